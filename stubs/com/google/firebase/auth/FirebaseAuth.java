/*
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here. Nobody is signed in
 * until signIn, a call that only this stand-in has, names a user.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signIn(String displayName) {
        currentUser = new FirebaseUser(displayName);
    }
}
