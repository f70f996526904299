/*
 * Pairs a feed entry with the view type that holders check.
 */
package app.feed2

open class FeedItem(
    val item: Any,
    val viewType: Int,
    val position: Int? = null
) {
    companion object

    fun matchesType(type: Int): Boolean {
        return viewType == type
    }
}
