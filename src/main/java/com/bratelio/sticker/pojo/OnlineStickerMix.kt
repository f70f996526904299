package com.bratelio.sticker.pojo

import com.bratelio.sticker.moudle.maker.Material

/**
 * A template sticker shown with a text written into it: the template's sticker data, its text
 * material, and the text (the searched keyword) that goes into that material.
 */
class OnlineStickerMix(template: OnlineSticker, material: Material, mixText: String) : OnlineSticker() {
    init {
        id = template.id
        shortId = template.shortId
        original = template.original
        thumb = template.thumb
        anim = template.anim
        isHD = template.isHD
        authorId = template.authorId
        templateId = template.templateId
        strategy = template.strategy
        extras = template.extras
        this.material = material
        this.mixText = mixText
    }
}
