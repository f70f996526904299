/*
 * Cleans free text by dropping ISO control and zero-width characters, applying NFC normalization
 * and keeping at most 128 chars. It returns null when the input or any later stage is blank, or
 * when anything throws.
 */
package app.sticker.text

import java.text.Normalizer

object TextSanitizer {
    private const val MAX_LENGTH = 128

    private val INVISIBLE_CHARS = setOf(
        '\u200B',
        '\u200C',
        '\u200D',
        '\uFEFF'
    )

    fun sanitize(raw: String): String? {
        return try {
            if (raw.isBlank()) return null

            val sb = StringBuilder(raw.length)
            for (ch in raw) {
                if (Character.isISOControl(ch)) continue
                if (ch in INVISIBLE_CHARS) continue
                sb.append(ch)
            }

            val cleaned = sb.toString()
            // Input made only of zero-width or control characters, such as a lone U+200B, is empty
            // here and returns null.
            if (cleaned.isBlank()) return null

            val normalized = Normalizer.normalize(cleaned, Normalizer.Form.NFC).take(MAX_LENGTH)
            if (normalized.isBlank()) return null

            normalized
        } catch (e: Throwable) {
            null
        }
    }
}
