package app.diversion

/**
 * A partner app promoted at a place of the app ("Hover", ...): its package, display style, and
 * whether the promotion is switched on.
 */
class DiversionInfo(val androidId: String?, val style: Int, val action: DiversionAction)

/** first: the place name; second: whether the promotion is switched on there. */
class DiversionAction(val first: String, val second: Boolean) {
    fun isEnabled(): Boolean = second
}
