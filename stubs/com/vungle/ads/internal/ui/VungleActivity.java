// Stand-in for com.vungle.ads.internal.ui.VungleActivity, the full-screen ad activity of an ad SDK that Maven Central does not
// serve; only its type is used (to tell ad activities apart), so it shows nothing.
package com.vungle.ads.internal.ui;

import android.app.Activity;

public class VungleActivity extends Activity {
}
