package filter

import android.content.Context

/**
 * Ids of packs and stickers whose red "new" mark was tapped; their mark is not shown again.
 * Kept across launches.
 */
object HiddenPackFilter {
    private const val PREFS = "hidden_pack_filter"
    private const val KEY_IDS = "used_ids"

    private fun prefs() = core.AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun ids(): Set<String> = prefs().getStringSet(KEY_IDS, emptySet()) ?: emptySet()

    @JvmStatic
    fun markUsed(id: String?) {
        if (id.isNullOrEmpty()) return
        prefs().edit().putStringSet(KEY_IDS, ids() + id).apply()
    }

    @JvmStatic
    fun isUsed(id: String?): Boolean = id != null && id in ids()

    /** Marks a pack by its identifier. */
    @JvmStatic
    fun hide(id: String) = markUsed(id)
}
