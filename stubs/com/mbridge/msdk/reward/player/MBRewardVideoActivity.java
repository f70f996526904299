// Stand-in for com.mbridge.msdk.reward.player.MBRewardVideoActivity, the full-screen ad activity of an ad SDK that Maven Central does not
// serve; only its type is used (to tell ad activities apart), so it shows nothing.
package com.mbridge.msdk.reward.player;

import android.app.Activity;

public class MBRewardVideoActivity extends Activity {
}
