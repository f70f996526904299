package condition

/** A check that decides whether a feature applies here. */
interface Condition {
    fun check(): Boolean
}
