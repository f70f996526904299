/*
 * A meme candidate pairs an online sticker with the text material chosen for it. It also holds
 * editable caption text, an optional rendered bitmap and an optional next candidate that links it
 * to a partner. Equality and hashing cover all five fields, so two candidates match only when
 * their chains of next partners match as well.
 */
package meme2

import android.graphics.Bitmap
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.OnlineSticker

class MemeCandidate(
    val sticker: OnlineSticker,
    var text: String,
    val material: Material,
    var bitmap: Bitmap?,
    var next: MemeCandidate?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemeCandidate) return false

        if (sticker != other.sticker) return false
        if (text != other.text) return false
        if (material != other.material) return false
        if (bitmap != other.bitmap) return false
        // This comparison recurses down the next chain, and the same holds for the hash below.
        if (next != other.next) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sticker.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + material.hashCode()
        result = 31 * result + (bitmap?.hashCode() ?: 0)
        result = 31 * result + (next?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The output shows the text and whether a partner is attached, not the partner itself.
        return "text -> $text, another -> ${next != null}"
    }
}
