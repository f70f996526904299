// Stand-in for com.applovin.adview.AppLovinFullscreenActivity, the full-screen ad activity of an ad SDK that Maven Central does not
// serve; only its type is used (to tell ad activities apart), so it shows nothing.
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
