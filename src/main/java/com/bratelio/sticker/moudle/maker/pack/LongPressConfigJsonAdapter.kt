/*
 * Converts LongPressConfig to and from a JSON object with the keys "enable" and "duration".
 * Reading matches each name against the options table by index and collects the values into
 * nullable locals. Only once the object is closed does it check that both values are present and
 * build the instance. Writing always emits both keys in a fixed order.
 */
package com.bratelio.sticker.moudle.maker.pack

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LongPressConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LongPressConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "duration")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "enable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
         "duration")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LongPressConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): LongPressConfig {
        var enable: Boolean? = null
        var duration: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "enable" and 1 is "duration". Unknown keys are skipped, and a repeated
            // key keeps its last value. Example: {"enable":true,"duration":500,"x":1} gives
            // LongPressConfig(true, 500).
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable",
                    reader)
                1 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration",
                        reader)
            }
        }
        reader.endObject()
        // A key that is absent fails here; a key present with a JSON null has already failed
        // inside the loop.
        return LongPressConfig(
            enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LongPressConfig?) {
        // A null value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.endObject()
    }
}
