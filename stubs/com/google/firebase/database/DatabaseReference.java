// Stand-in for Firebase Realtime Database: see README.md, "Stand-ins (stubs/)".
package com.google.firebase.database;

import java.util.Map;

/**
 * Stand-in for Firebase's DatabaseReference: writes go to the in-memory tree of FirebaseDatabase.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /** The path may hold "/". */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public DatabaseReference push() {
        return child(database.nextKey());
    }

    /** Replaces the value here; null removes it. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    /** Merges: the named children are replaced, the others stay. */
    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            child(entry.getKey()).setValue(entry.getValue());
        }
    }
}
