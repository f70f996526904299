// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): a user's profile at one provider.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getUid();

    String getProviderId();

    String getDisplayName();

    Uri getPhotoUrl();
}
