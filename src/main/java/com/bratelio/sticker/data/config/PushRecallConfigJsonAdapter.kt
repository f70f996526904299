/*
 * Reads and writes PushRecallConfig with Moshi and records in a bit mask which of its two keys
 * appeared. When both are present, fromJson uses the primary constructor. Otherwise it passes the
 * mask to the Kotlin defaults constructor, looked up once by reflection and cached, so missing
 * fields get their declared defaults. toJson writes both keys.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PushRecallConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PushRecallConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "delay")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "delay")

    /**
     * Holds the reflected constructor after its first lookup, so later partial objects skip
     * reflection.
     */
    @Volatile
    private var constructorRef: Constructor<PushRecallConfig>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PushRecallConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): PushRecallConfig {
        var count = 0
        // Placeholder zero, replaced by the default of 10000 when delay is absent.
        var delay: Long = 0
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("count", "count", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    delay = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("delay", "delay", reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is ...11111100, or -4, meaning both count and delay were
        // read.
        if (mask == -4) {
            return PushRecallConfig(count, delay)
        }
        // Bits still set in the mask mark properties missing from the JSON; the synthetic
        // defaults constructor fills those in.
        val constructor = constructorRef ?: PushRecallConfig::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // For example, {"count":5} leaves mask at -2; bit 1 stays set, so delay becomes 10000
        // while count keeps 5. The final null fills the marker parameter.
        return constructor.newInstance(
            count,
            delay,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushRecallConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("delay")
        longAdapter.toJson(writer, value_.delay)
        writer.endObject()
    }
}
