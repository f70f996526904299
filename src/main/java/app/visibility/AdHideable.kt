package app.visibility

/** Something whose ads are hidden while it is not visible to the user. */
interface AdHideable {
    val isVisibleToUser: Boolean
}
