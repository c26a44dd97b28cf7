// Stand-in for Firebase Authentication's OAuthCredential (com.google.firebase.auth), which Maven Central doesn't serve.
package com.google.firebase.auth;

public abstract class OAuthCredential extends AuthCredential {
    public abstract String getAccessToken();
}
