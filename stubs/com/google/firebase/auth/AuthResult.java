// Stand-in for Firebase Authentication's AuthResult (com.google.firebase.auth), which Maven Central doesn't serve.
// The stand-in FirebaseAuth never signs in, so it never gives one.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();

    AuthCredential getCredential();
}
