// Stand-in for Firebase Realtime Database: see README.md, "Stand-ins (stubs/)".
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database: one tree kept in memory in this process, with only the
 * members that the app calls. Listeners are called on the main thread, as the real service does.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Query> listenerPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private long lastKeyTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** The value at path, deep-copied so that later writes do not change a snapshot. */
    synchronized Object read(String path) {
        Object node = root;
        for (String segment : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] segments = segments(path);
        if (segments.length == 0) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) copy(value));
            }
        } else {
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> node = root;
            for (int i = 0; i < segments.length - 1; i++) {
                parents.add(node);
                Object next = node.get(segments[i]);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>();
                    node.put(segments[i], next);
                }
                node = (TreeMap<String, Object>) next;
            }
            String last = segments[segments.length - 1];
            if (value == null) {
                node.remove(last);
                // Empty nodes do not exist.
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(segments[i]);
                    node = parents.get(i);
                }
            } else {
                node.put(last, copy(value));
            }
        }
        for (int i = 0; i < listeners.size(); i++) {
            String watched = listenerPaths.get(i).path;
            // Any write on, above or below a watched path posts a new snapshot, even if the data
            // there did not change; Firebase itself raises a value event only when the data at
            // that location changes.
            if (watched.isEmpty() || path.isEmpty() || (path + "/").startsWith(watched + "/") || (watched + "/").startsWith(path + "/")) {
                deliver(listenerPaths.get(i), listeners.get(i));
            }
        }
    }

    synchronized void addListener(Query query, ValueEventListener listener) {
        listenerPaths.add(query);
        listeners.add(listener);
    }

    synchronized void removeListener(ValueEventListener listener) {
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            listeners.remove(i);
            listenerPaths.remove(i);
        }
    }

    void deliver(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(query.getKey(), read(query.path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** A new child key: later keys sort after earlier ones. */
    synchronized String nextKey() {
        lastKeyTime = Math.max(lastKeyTime + 1, System.currentTimeMillis());
        return String.format("-%015d", lastKeyTime);
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            // A value that is not a Map, such as a bean, is stored and handed back as the same
            // object, whereas Firebase turns beans into maps of their properties when it stores
            // them.
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            if (entry.getValue() != null) {
                copy.put(entry.getKey(), copy(entry.getValue()));
            }
        }
        return copy;
    }
}
