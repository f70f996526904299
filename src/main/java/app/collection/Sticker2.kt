/*
 * Sticker value object whose thumbnail can change after creation.
 */
package app.collection

data class Sticker2(val id: String, val anim: Int, var thumbnail: String) {
    override fun toString(): String {
        return "Sticker(id=$id, anim=$anim, thumbnail=$thumbnail)"
    }
}
