package com.bratelio.sticker.pojo

import com.bratelio.sticker.moudle.maker.Material
import com.calrolin.common.data.ModelParser
import java.io.Serializable

/** A sticker known only by the path or url of its image, with an optional text material. */
class VirtualSticker(var path: String?) : ModelParser(), Serializable {
    var material: Material? = null
}
