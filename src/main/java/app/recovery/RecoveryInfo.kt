package app.recovery

import org.json.JSONObject

/** The recall dialog's remote settings ("diversion_app"): its texts, link and show limits. */
class RecoveryInfo(
    val version: Int,
    val maxColdShowCount: Int,
    val title: String,
    val body: String,
    val buttonText: String,
    val link: String?,
    val cancelable: Boolean,
) {
    companion object {
        /** Null when the text is no JSON object. */
        fun parse(json: String): RecoveryInfo? = runCatching {
            val o = JSONObject(json)
            RecoveryInfo(
                o.optInt("version", 1),
                o.optInt("maxColdShowCount", 1),
                o.optString("title"),
                o.optString("body"),
                o.optString("buttonText"),
                o.optString("link").ifEmpty { null },
                o.optBoolean("cancelable", true),
            )
        }.getOrNull()
    }
}
