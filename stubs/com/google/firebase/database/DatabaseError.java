// Stand-in for Firebase Realtime Database: see README.md, "Stand-ins (stubs/)".
package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseError: the in-memory tree never cancels a read. */
public class DatabaseError {
}
