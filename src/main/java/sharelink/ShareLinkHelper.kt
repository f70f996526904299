package sharelink

import android.util.Pair

/** Links that open a sticker or a pack in the app (the deep links the app itself handles). */
object ShareLinkHelper {
    enum class ShareLinkType(val path: String) {
        STICKER("s"), PACK("p"), BOOKMARK("b");

        /** The utm_campaign of a short link to it: "sticker", "pack" or "bookmark". */
        fun campaign(): String = name.lowercase()
    }

    private const val HOST = "https://getsticker.com/"

    @JvmStatic
    fun isValidLink(link: String?): Boolean = link != null && link.startsWith(HOST)

    /** first tells whether a link was built; without an id the second is empty. */
    @JvmStatic
    fun buildLink(type: ShareLinkType, id: String?, shortId: String?): Pair<Boolean, String> {
        val key = if (id.isNullOrBlank()) shortId else id
        if (key.isNullOrBlank()) {
            return Pair(false, "")
        }
        return Pair(true, HOST + type.path + "/" + key)
    }

    /** The link under the short id alone; empty without one. */
    @JvmStatic
    fun getShortLink(type: ShareLinkType, shortId: String?): String =
        if (shortId.isNullOrBlank()) "" else HOST + type.path + "/" + shortId
}
