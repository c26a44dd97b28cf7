// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase.auth), which Maven Central doesn't serve.
// The sign-in service isn't rebuilt: no provider flow is ever pending, and every sign-in fails.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in keeps no state per app, so every app shares one instance.
     */
    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /**
     * Null: no provider sign-in is ever in flight.
     */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return Tasks.forException(new Exception("Sign-in with " + provider.getProviderId() + " is not available"));
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        return Tasks.forException(new Exception("Sign-in with a custom token is not available"));
    }
}
