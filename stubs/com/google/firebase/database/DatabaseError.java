// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database), which Maven Central doesn't
// serve.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
