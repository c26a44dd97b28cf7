// Stand-in for Firebase Authentication's AuthCredential (com.google.firebase.auth), which Maven Central doesn't serve:
// the type that AuthResult.getCredential() gives.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
