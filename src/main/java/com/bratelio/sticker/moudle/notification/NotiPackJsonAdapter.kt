/*
 * Reads and writes NotiPack as a JSON object with id and stickers fields using Moshi. fromJson
 * matches names against a prebuilt Options table, hands each value to a sub-adapter taken from the
 * Moshi instance, and builds the object only after endObject. toJson writes both fields in a fixed
 * order.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotiPackJsonAdapter(moshi: Moshi) : JsonAdapter<NotiPack>() {
    /**
     * The order of these names fixes the selectName results: 0 is id, 1 is stickers and -1 is any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "stickers")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "id")

    private val stickersAdapter: JsonAdapter<List<NotiSticker>> = moshi.adapter(Types.newParameterizedType(List::class.java, NotiSticker::class.java), kotlin.collections.emptySet(), "stickers")

    override fun fromJson(reader: JsonReader): NotiPack {
        var id: String? = null
        var stickers: List<NotiSticker>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for id fails here at once. An absent id fails later, when
                // the object is constructed.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> stickers = stickersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickers",
                    "stickers", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties are required, and a missing one throws a JsonDataException that names
        // it. If a key repeats, the last value read wins.
        return NotiPack(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            stickers = stickers ?: throw Util.missingProperty("stickers", "stickers", reader)
        )
    }

    /**
     * Null values are rejected here. Wrapping the adapter with nullSafe() writes null as a JSON
     * null instead.
     */
    override fun toJson(writer: JsonWriter, value: NotiPack?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("stickers")
        stickersAdapter.toJson(writer, value.stickers)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("NotiPack").append(')') }
}
