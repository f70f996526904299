/*
 * Reads and writes NotiSticker as a JSON object with id and uri fields using Moshi. id is
 * nullable, so either an absent key or a JSON null leaves it null. uri must be present and
 * non-null, and unknown names are skipped.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotiStickerJsonAdapter(moshi: Moshi) : JsonAdapter<NotiSticker>() {
    /**
     * selectName returns 0 for id, 1 for uri and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "uri")

    private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
        "id")

    private val uriAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        kotlin.collections.emptySet(), "uri")

    override fun fromJson(reader: JsonReader): NotiSticker {
        var id: String? = null
        var uri: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id has no null check, so a JSON null is stored as null.
                0 -> id = idAdapter.fromJson(reader)
                1 -> uri = uriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing uri throws only after the whole object has been read. For example, {"id":"a"}
        // fails here, while {"uri":"u"} gives a sticker with id null.
        return NotiSticker(
            id = id,
            uri = uri ?: throw Util.missingProperty("uri", "uri", reader)
        )
    }

    /**
     * Rejects a null NotiSticker. A null id is handed to the String adapter, and whether it
     * appears as a JSON null depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: NotiSticker?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("uri")
        uriAdapter.toJson(writer, value.uri)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("NotiSticker").append(')') }
}
