// Stand-in for Firebase's Realtime Database client, which is not served here: the database is
// the JSON file that the system property database.json names, laid out as a database export.
package com.google.firebase.database;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    /** path is slash-separated from the root, such as "delhi/1700000000000". */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
