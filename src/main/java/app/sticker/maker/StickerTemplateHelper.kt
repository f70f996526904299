/*
 * Counts the materials whose kind is "text" and clears the text of every material on a copy of the
 * template. The result is (count, copy), falling back to the input when the copy is null, which
 * happens only for a null input. If any Throwable is raised, the count reached so far is returned
 * together with the input template.
 */
package app.sticker.maker

import logging.Logger
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.StickerTemplate
import com.bratelio.sticker.utils.StringUtils

object StickerTemplateHelper {

    // 统计文字素材数量，并返回清除文字后的模板副本
    @JvmStatic
    fun generateStickerTemplateWithoutText(template: StickerTemplate?): Pair<Int, StickerTemplate?> {
        var styleCount = 0
        return try {
            val copyTemplate = template?.copy()
            copyTemplate?.materials?.forEach {
                if (StringUtils.isEqual(it.material, "text")) {
                    styleCount++
                }
                it.text = null
            }
            Logger.log("StickerHelper", "generateStickerTemplateWithoutText styleCount = $styleCount")
            // For a null template, the result is (0, null).
            Pair(styleCount, copyTemplate ?: template)
        } catch (e: Throwable) {
            Logger.log("StickerHelper", "generateStickerTemplateWithoutText styleCount = $styleCount")
            // The count may be partial here, since it holds whatever was counted before the throw.
            Pair(styleCount, template)
        }
    }

}
