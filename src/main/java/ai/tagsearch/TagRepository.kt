/*
 * Holds the tag configuration list parsed from the editor-choice header config and looks up
 * enabled tags in it. The config string is read and parsed only on the first access to tags, and
 * that result is kept for the life of the process. tagColors is a fixed palette of five colours.
 */
package ai.tagsearch

import android.graphics.Color
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.moudle.tag.data.TagConfig
import app.config2.ConfigLoader
import logging.Logger

object TagRepository {
    /**
     * The lazy delegate means a later change to the ConfigLoader value is not seen after the first
     * read.
     */
    private val tagsLazy = lazy { loadTags() }

    val tagColors = arrayListOf(
        Color.parseColor("#A79BFF"),
        Color.parseColor("#9FDAFF"),
        Color.parseColor("#FFD9F0"),
        Color.parseColor("#FF9AB5"),
        Color.parseColor("#757EF4")
    )

    val tags get() = tagsLazy.value

    private fun parseTagConfigs(str: String?): List<TagConfig> {
        if (str == null || str.isEmpty()) {
            return emptyList()
        }
        // Malformed JSON throws inside runCatching and becomes null. A JSON null makes fromJson
        // return null. Both end up as an empty list.
        return runCatching {
            val mt =
                Types.newParameterizedType(List::class.java, TagConfig::class.java)
            val adapter = Moshi.Builder().build()
                .adapter<List<TagConfig>>(mt)
            adapter.fromJson(str)
        }.getOrNull() ?: emptyList()
    }

    private fun loadTags(): List<TagConfig> {
        val str = ConfigLoader.getInstance().getEditorChoiceHeaderConfig()
        return parseTagConfigs(str)
    }

    fun findTag(type: String, pageKey: String?): TagConfig? {
        Logger.d("TagUtils", "pageKey = $pageKey")
        // A null or empty pageKey returns null before tags is touched. Otherwise the first entry
        // matching both type and key with enable exactly true wins, so entries with enable false
        // or null are skipped.
        return if (pageKey.isNullOrEmpty()) null else tags.firstOrNull {
            it.type == type && it.key == pageKey && it.enable == true
        }.also {
            Logger.d("TagUtils", "result = $it")
        }
    }

}
