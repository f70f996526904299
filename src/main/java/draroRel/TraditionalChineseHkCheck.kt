/*
 * Condition that holds when the default locale's language is zh and its full language tag is
 * exactly zh-Hant-HK.
 */
package draroRel

import condition.Condition
import java.util.Locale

class TraditionalChineseHkCheck : Condition {
    override fun check(): Boolean {
        val lang = Locale.getDefault().language
        val tag = Locale.getDefault().toLanguageTag()
        // Because the tag must match exactly, a zh locale with any extra or different subtag
        // fails.
        return if ("zh" == lang) {
            "zh-Hant-HK" == tag
        } else {
            false
        }
    }
}
