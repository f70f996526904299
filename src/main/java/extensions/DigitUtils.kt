package extensions

/** Numerals of any script (Arabic-Indic, Persian, ...) as ASCII digits. */
object DigitUtils {
    fun convert(numStr: String?): String? {
        if (numStr == null) return null
        val sb = StringBuilder(numStr.length)
        for (ch in numStr) {
            val digit = Character.digit(ch, 10)
            sb.append(if (digit >= 0 && !ch.isLetter()) '0' + digit else ch)
        }
        return sb.toString()
    }
}
