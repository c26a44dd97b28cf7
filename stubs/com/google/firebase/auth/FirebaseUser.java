// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase.auth), which Maven Central doesn't serve.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getEmail();
}
