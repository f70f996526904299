/*
 * Mutable holder for one titled bookmark section and its nullable list of item strings.
 */
package app.mine2

class CollectionSection {
    var title: String = ""
    var items: List<String>? = null
}
