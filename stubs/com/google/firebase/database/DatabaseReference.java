/*
 * Stand-in for Firebase Realtime Database (not served here): a path into the in-memory tree.
 * setValue stores what Firebase would: a bean's properties, or a list's items under "0", "1", ...
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    // Like Firebase, a read skips the stored properties that the class lacks.
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Takes the key as one segment with no checks, unlike Firebase, which splits a slash path into
     * segments and rejects keys holding . # $ [ or ].
     */
    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /**
     * Returns nothing here, unlike Firebase, whose setValue returns a Task that tells when the
     * write has finished.
     */
    public void setValue(Object value) {
        database.write(path, toTree(MAPPER.convertValue(value, Object.class)));
    }

    /** The listener is called later on the main thread with the data as it is then. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(database.read(path)));
            }
        });
    }

    private static Object toTree(Object value) {
        if (value instanceof List) {
            Map<String, Object> node = new LinkedHashMap<>();
            List<?> items = (List<?>) value;
            for (int i = 0; i < items.size(); i++) {
                node.put(Integer.toString(i), items.get(i));
            }
            value = node;
        }
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toTree(entry.getValue());
            if (child != null) {
                node.put(entry.getKey().toString(), child);
            }
        }
        return node.isEmpty() ? null : node;
    }
}
