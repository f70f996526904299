/*
 * Reads and writes NotiStickers as a JSON object with a single stickers array using Moshi. The
 * array goes through a List<NotiSticker> adapter resolved from Moshi. Every other name, including
 * a pack's id, is skipped.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotiStickersJsonAdapter(moshi: Moshi) : JsonAdapter<NotiStickers>() {
    /**
     * selectName returns 0 only for stickers, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stickers")

    private val stickersAdapter: JsonAdapter<List<NotiSticker>> = moshi.adapter(Types.newParameterizedType(List::class.java, NotiSticker::class.java), kotlin.collections.emptySet(), "stickers")

    override fun fromJson(reader: JsonReader): NotiStickers {
        var stickers: List<NotiSticker>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null array fails here at once, while an empty array [] gives an empty
                // list.
                0 -> stickers = stickersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickers",
                    "stickers", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This always builds the base NotiStickers class, even when the input is shaped like a
        // NotiPack.
        return NotiStickers(
            stickers = stickers ?: throw Util.missingProperty("stickers", "stickers", reader)
        )
    }

    /**
     * Only stickers is written, so a NotiPack passed here loses its id in the output.
     */
    override fun toJson(writer: JsonWriter, value: NotiStickers?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stickers")
        stickersAdapter.toJson(writer, value.stickers)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("NotiStickers").append(')') }
}
