/*
 * Builds the fixed "no style" maker style list by parsing an embedded JSON array with Gson. Each
 * element goes through MakerStyleTypeAdapter, and the list is checked by ListValidator before it
 * is returned.
 */
package com.yalantis.ucrop.widgets.photoeditor

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import webp.ListValidator
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.moudle.maker.data.MakerStyleTypeAdapter

object NoStyle {
    private fun parseMakerStyles(json: String): List<MakerStyleEntity> {
        val gson = GsonBuilder().registerTypeAdapter(
            MakerStyleEntity::class.java,
            MakerStyleTypeAdapter()
        ).create()
        // The TypeToken keeps the List element type at runtime, which a plain class literal loses
        // to erasure.
        val typeOf = object : TypeToken<List<MakerStyleEntity?>?>() {}.type
        val list = gson.fromJson<List<MakerStyleEntity>>(json, typeOf)
        ListValidator.validateElements(list)
        return list
    }

    @JvmStatic
    fun buildResults(): List<MakerStyleEntity> {
        // The single entry's content is an escaped JSON string for a centered text material with a
        // default region and text style.
        val json =
            """[{"id":"no_style","content":"{\"material\":\"text\",\"text\":\"\",\"region\":{\"scale\":1,\"cx\":256,\"cy\":256,\"rotation\":0},\"textStyle\":{\"fontSize\":52,\"fontFamily\":\"Anton\",\"align\":\"center\",\"textColor\":{\"mode\":\"solid\",\"colors\":[\"#ffffff\"]},\"stroke\":\"#000000\",\"strokeWidth\":1,\"textShadow\":{\"dx\":0,\"dy\":0,\"color\":\"#00000000\",\"radius\":0}}}","thumb":"https://img.stickers.example/stickerStyles/ff7a19c484f2081cb8af61480d77cee5.webp"}]"""
        return parseMakerStyles(json)
    }
}
