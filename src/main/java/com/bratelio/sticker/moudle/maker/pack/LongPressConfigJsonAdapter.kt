package com.bratelio.sticker.moudle.maker.pack

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LongPressConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LongPressConfig>() {
    /**
     * The order of these names sets the indexes in fromJson: 0 is enable, 1 is duration.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "duration")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "enable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
         "duration")

    /**
     * 37 is the exact length of "GeneratedJsonAdapter(LongPressConfig)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LongPressConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): LongPressConfig {
        var enable: Boolean? = null
        var duration: Int? = null
        reader.h()
        while (reader.o()) {
            when (reader.D0(options)) {
                -1 -> {
                    reader.U0()
                    reader.a1()
                }
                // An explicit JSON null throws here instead of being treated as absent.
                0 -> enable = booleanAdapter.fromJson(reader) ?: throw Util.x("enable", "enable",
                    reader)
                1 -> duration = intAdapter.fromJson(reader) ?: throw Util.x("duration", "duration",
                        reader)
            }
        }
        reader.l()
        // A key that never appeared throws, because neither field has a default.
        return LongPressConfig(
            enable = enable ?: throw Util.o("enable", "enable", reader),
            duration = duration ?: throw Util.o("duration", "duration", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LongPressConfig?) {
        // Null values are rejected; callers must wrap the adapter with nullSafe() to write them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.h()
        writer.r("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.r("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.m()
    }
}
