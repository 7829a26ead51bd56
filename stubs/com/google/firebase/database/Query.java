// Stand-in for Firebase Realtime Database: see README.md, "Stand-ins (stubs/)".
package com.google.firebase.database;

/**
 * Stand-in for Firebase's Query: a path in the in-memory tree of FirebaseDatabase.
 */
public class Query {

    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public String getKey() {
        String[] segments = FirebaseDatabase.segments(path);
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

    /** The whole tree is local already. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    /** Called now and after each change under this path, until it is removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        database.deliver(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }
}
