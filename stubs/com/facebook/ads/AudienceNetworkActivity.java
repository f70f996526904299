// Stand-in for com.facebook.ads.AudienceNetworkActivity, the full-screen ad activity of an ad SDK that Maven Central does not
// serve; only its type is used (to tell ad activities apart), so it shows nothing.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
