package com.bratelio.sticker.pojo

import com.bratelio.sticker.moudle.maker.Material
import com.calrolin.common.data.ModelParser
import java.io.Serializable

/** A sticker known only by the path or url of its image, with an optional text material. */
class VirtualSticker(var path: String?) : ModelParser(), Serializable {
    var material: Material? = null
    /** A second image of the sticker (Tenor's other format). */
    var secondPath: String? = null
    /** The page of the item on its source (Tenor). */
    var itemUrl: String? = null
    var tenorId: String? = null
    /** The id the sticker goes by (its app copy is id + ".webp"): its Tenor id. */
    val id: String? get() = tenorId
}
