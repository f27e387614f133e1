/*
 * Stand-in for Firebase Realtime Database (not served here). The in-memory tree never fails a read.
 */
package com.google.firebase.database;

/**
 * Empty here, unlike Firebase's, which carries an error code and message.
 */
public class DatabaseError {
}
