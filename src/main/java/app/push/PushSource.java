/*
 * Reads and writes the push_source string extra on intents, and maps raw source strings or extras
 * to a normalised origin label. The resolve methods accept exact names or prefixed variants, and
 * getSourceFromExtras checks only which keys are present.
 */
package app.push;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

public abstract class PushSource {
    public static String getPushSource(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("push_source");
    }

    public static boolean isPushRecall(String str) {
        return TextUtils.equals("push_recall", str);
    }

    public static void setPushSource(Intent intent, String str) {
        // A null intent or an empty value leaves the intent untouched, so an existing push_source
        // extra is never cleared here.
        if (intent == null || TextUtils.isEmpty(str)) {
            return;
        }
        intent.putExtra("push_source", str);
    }

    /**
     * For example, "push_recall_short_x" gives "push_recall", "push_short_x" gives "push", and
     * anything else gives null.
     */
    public static String resolveSource(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (TextUtils.equals("push_recall", str) || str.startsWith("push_recall_short_")) {
            return "push_recall";
        }
        if (TextUtils.equals("push", str) || str.startsWith("push_short_")) {
            return "push";
        }
        return null;
    }

    public static String getSourceFromExtras(Intent intent) {
        if (intent == null) {
            return null;
        }
        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        // from_recall takes precedence when FCM keys are also present; only the presence of each
        // key is checked, never its value.
        if (extras.containsKey("from_recall")) {
            return "push_recall";
        }
        if (extras.containsKey("google.message_id") || extras.containsKey("push")) {
            return "fcm";
        }
        return null;
    }

    /**
     * Matches the same strings as resolveSource but maps the push family to "fcm", the label
     * getSourceFromExtras uses; null or empty input gives null.
     */
    public static String resolveSourceKey(String str) {
        if (TextUtils.equals("push_recall", str) || (!TextUtils.isEmpty(str) && str.startsWith("push_recall_short_"))) {
            return "push_recall";
        }
        if (TextUtils.equals("push", str) || (!TextUtils.isEmpty(str) && str.startsWith("push_short_"))) {
            return "fcm";
        }
        return null;
    }
}
