// Stand-in for Google Sign-In's sign-in screen (com.google.android.gms:play-services-auth, not on
// Maven Central): the device has one placeholder Google account (no real account, nothing leaves
// the machine), which it picks at once and answers with, its ID token made here.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unsigned JWT ({"alg":"none"}) naming the account, as Google's ID token does.
        String claims = "{\"sub\":\"100000000000000000001\",\"name\":\"Placeholder User\",\"email\":\"user@example.com\"}";
        String idToken = "eyJhbGciOiJub25lIn0."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".";
        setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount", idToken));
        finish();
    }
}
