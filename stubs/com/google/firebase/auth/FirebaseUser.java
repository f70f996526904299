// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): a signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public abstract class FirebaseUser {
    /** No auth server answers here, so the token request fails. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forException(new IllegalStateException("Firebase Auth is not available"));
    }

    /** No auth server answers here, so deleting the account fails. */
    public Task<Void> delete() {
        return Tasks.forException(new IllegalStateException("Firebase Auth is not available"));
    }
}
