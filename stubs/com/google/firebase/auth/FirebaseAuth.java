// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves: users are made and kept on the device for the process, nothing reaches a server. An
// anonymous sign-in makes a user with a new uid; a Google credential signs in the user that its
// account is linked to (made on first use), the account's name and photo taken from its ID token.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /** The users that a provider's account is linked to, by provider and account id. */
    private final Map<String, FirebaseUser> linked = new ConcurrentHashMap<>();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** As Firebase: an anonymous user already signed in stays; any other is signed out for a new one. */
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = currentUser;
        if (user == null || !user.isAnonymous()) {
            user = currentUser = newUser();
        }
        return Tasks.forResult(result(user));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            UserInfo account = account(credential);
            FirebaseUser user = linked.get(key(account));
            if (user == null) {
                user = newUser();
                user.link(account);
                linked.put(key(account), user);
            }
            currentUser = user;
            return Tasks.forResult(result(user));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public void signOut() {
        currentUser = null;
    }

    /** Links the account of the credential to the user; fails when the account is linked to another user. */
    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        try {
            UserInfo account = account(credential);
            if (linked.putIfAbsent(key(account), user) != null) {
                throw new IllegalStateException("This credential is already associated with a different user account.");
            }
            user.link(account);
            return Tasks.forResult(result(user));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Deletes the user: its links go, and it is signed out if it is the current one. */
    void delete(FirebaseUser user) {
        linked.values().removeIf(user::equals);
        if (currentUser == user) currentUser = null;
    }

    /** The provider's account that the credential's ID token (a JWT) names. */
    private static UserInfo account(AuthCredential credential) throws Exception {
        String[] parts = String.valueOf(credential.getIdToken()).split("\\.");
        if (parts.length < 2) throw new IllegalArgumentException("The supplied auth credential is malformed.");
        JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        return new FirebaseUser.ProviderInfo(claims.getString("sub"), credential.getProvider(),
                claims.optString("name", null), claims.optString("picture", null));
    }

    private static FirebaseUser newUser() {
        return new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
    }

    /** The key of a provider's account in linked. */
    private static String key(UserInfo account) {
        return account.getProviderId() + ":" + account.getUid();
    }

    private static AuthResult result(FirebaseUser user) {
        return () -> user;
    }
}
