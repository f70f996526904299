/*
 * Decides whether a push targets a sticker or a pack, and stores that result in the push_type
 * extra. Only "sticker" and "pack" are accepted when reading or writing the extra.
 * getTypeFromIntent tries the deep_link extra first, then the intent's data URI, then the suffix
 * of the link_type extra, and the first non-empty answer wins.
 */
package app.push;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import java.util.List;

public abstract class PushType {
    public static String getPushType(Intent intent) {
        if (intent == null) {
            return null;
        }
        String stringExtra = intent.getStringExtra("push_type");
        // Any other stored value, null included, is reported as null.
        if (!TextUtils.equals("sticker", stringExtra) && !TextUtils.equals("pack", stringExtra)) {
            return null;
        }
        return stringExtra;
    }

    public static void setPushType(Intent intent, String str) {
        if (intent == null) {
            return;
        }
        // Other values are dropped without notice, leaving any earlier push_type extra in place.
        if (TextUtils.equals("sticker", str) || TextUtils.equals("pack", str)) {
            intent.putExtra("push_type", str);
        }
    }

    /**
     * Accepts a Uri, or a non-empty String parsed as a Uri; any other type, including a missing
     * extra (null), gives null.
     */
    public static String getTypeFromData(Object obj) {
        if (obj instanceof Uri) {
            return getTypeFromUri((Uri) obj);
        }
        if (obj instanceof String) {
            String str = (String) obj;
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            return getTypeFromUri(Uri.parse(str));
        }
        return null;
    }

    public static String getTypeFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String typeFromData;
        BaseBundle extras = intent.getExtras();
        // deep_link is read untyped because it may hold either a Uri or a String; an empty result
        // falls through to the intent data.
        if (extras != null && !TextUtils.isEmpty(typeFromData = getTypeFromData(extras.get("deep_link")))) {
            return typeFromData;
        }
        String typeFromUri = getTypeFromData(intent.getData());
        if (!TextUtils.isEmpty(typeFromUri)) {
            return typeFromUri;
        }
        // link_type is consulted only when extras exist and neither URI yielded a type.
        if (extras == null) {
            return null;
        }
        return getTypeFromLinkType(extras.getString("link_type"));
    }

    private static String getTypeFromLinkType(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // For example, "abc_short_s" gives sticker, "abc_short_p" gives pack, and "abc_short"
        // gives null.
        if (str.endsWith("_short_s")) {
            return "sticker";
        }
        if (str.endsWith("_short_p")) {
            return "pack";
        }
        return null;
    }

    /**
     * Requires at least two path segments with a non-empty second one, and the first segment then
     * picks the type. For example, /s/123 gives sticker, /p/123 gives pack, and /s alone gives
     * null.
     */
    private static String getTypeFromUri(Uri uri) {
        List<String> pathSegments;
        if (uri == null || (pathSegments = uri.getPathSegments()) == null) {
            return null;
        }
        if (pathSegments.size() >= 2) {
            String segment = pathSegments.get(1);
            if (TextUtils.isEmpty(segment)) {
                return null;
            }
            // The variable is reused to read the first segment once the second has been checked.
            segment = pathSegments.get(0);
            if (TextUtils.equals("s", segment)) {
                return "sticker";
            }
            if (TextUtils.equals("p", segment)) {
                return "pack";
            }
            return null;
        }
        return null;
    }
}
