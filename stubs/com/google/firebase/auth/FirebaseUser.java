// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): a signed-in user, kept
// on the device (see FirebaseAuth). Anonymous until a provider's account is linked to it.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final List<UserInfo> providerData = new CopyOnWriteArrayList<>();
    private volatile String displayName;
    private volatile Uri photoUrl;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAnonymous() {
        return providerData.isEmpty();
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    /** An ID token made on the device: an unsigned JWT ({"alg":"none"}) naming the user, valid for an hour. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        String claims = "{\"sub\":\"" + uid + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
        String payload = Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return Tasks.forResult(new GetTokenResult("eyJhbGciOiJub25lIn0." + payload + "."));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.getDisplayName() != null) displayName = request.getDisplayName();
        if (request.getPhotoUri() != null) photoUrl = request.getPhotoUri();
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        FirebaseAuth.getInstance().delete(this);
        return Tasks.forResult(null);
    }

    void link(UserInfo account) {
        providerData.add(account);
    }

    /** A user's account at one provider. */
    static final class ProviderInfo implements UserInfo {
        private final String uid, providerId, displayName, photoUrl;

        ProviderInfo(String uid, String providerId, String displayName, String photoUrl) {
            this.uid = uid;
            this.providerId = providerId;
            this.displayName = displayName;
            this.photoUrl = photoUrl;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public Uri getPhotoUrl() {
            return photoUrl == null ? null : Uri.parse(photoUrl);
        }
    }
}
