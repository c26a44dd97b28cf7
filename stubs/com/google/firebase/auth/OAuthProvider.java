// Stand-in for Firebase Authentication's OAuthProvider (com.google.firebase.auth), which Maven Central doesn't serve.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public final class OAuthProvider {
    private final String providerId;
    private final List<String> scopes;

    private OAuthProvider(String providerId, List<String> scopes) {
        this.providerId = providerId;
        this.scopes = scopes;
    }

    /**
     * Firebase binds this builder to the default FirebaseAuth; this stub uses none and needs no
     * initialized app.
     */
    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public String getProviderId() {
        return providerId;
    }

    public static final class Builder {
        private final String providerId;
        private List<String> scopes = new ArrayList<>();

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes = new ArrayList<>(scopes);
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId, scopes);
        }
    }
}
