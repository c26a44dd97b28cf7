// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase.database), which Maven Central
// doesn't serve. The database isn't rebuilt: it holds no data, and its references deliver none.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    /**
     * The stand-in holds no data, so every app shares one instance.
     */
    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
