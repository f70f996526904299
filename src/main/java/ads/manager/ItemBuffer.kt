/*
 * Holds a private set of arbitrary objects that clear() empties.
 */
package ads.manager

class ItemBuffer {
    private val items = mutableSetOf<Any>()

    fun clear() {
        items.forEach {
        }
        items.clear()
    }

    companion object
}
