// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): a provider's credential.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    public String getProvider() {
        return provider;
    }

    /** The provider's ID token (a JWT) that names the account. */
    String getIdToken() {
        return idToken;
    }
}
