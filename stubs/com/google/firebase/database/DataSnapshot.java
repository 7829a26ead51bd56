// Stand-in for Firebase Realtime Database: see README.md, "Stand-ins (stubs/)".
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's DataSnapshot: a copy of a node of the in-memory tree.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String segment : FirebaseDatabase.segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        String[] segments = FirebaseDatabase.segments(path);
        return new DataSnapshot(segments[segments.length - 1], node);
    }

    /** The children, in the order of their keys. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
