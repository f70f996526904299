// Stand-in for com.fyber.inneractive.sdk.activities.InneractiveBaseActivity, the full-screen ad activity of an ad SDK that Maven Central does not
// serve; only its type is used (to tell ad activities apart), so it shows nothing.
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

public class InneractiveBaseActivity extends Activity {
}
