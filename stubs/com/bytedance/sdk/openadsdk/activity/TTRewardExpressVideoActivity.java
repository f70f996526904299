// Stand-in for com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity, the full-screen ad activity of an ad SDK that Maven Central does not
// serve; only its type is used (to tell ad activities apart), so it shows nothing.
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTRewardExpressVideoActivity extends Activity {
}
