package webp

/** Checks a parsed list before use: every element must be present. */
object ListValidator {
    @JvmStatic
    fun validateElements(list: List<*>?) {
        list?.forEachIndexed { i, e -> requireNotNull(e) { "element $i is null" } }
    }
}
