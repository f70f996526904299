// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves: no sign-in service is reachable, so there is never a signed-in user.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
