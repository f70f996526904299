/*
 * Reads and writes FeatureFrequencyConfig with Moshi and tracks which of its three keys appeared,
 * so that missing ones fall back to the data class defaults. fromJson gathers values into locals
 * and clears one mask bit for each key it sees. If every key arrived, it calls the primary
 * constructor; otherwise it calls the Kotlin defaults constructor, which it finds by reflection
 * and caches in constructorRef. toJson always writes all three keys.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FeatureFrequencyConfigJsonAdapter(moshi: Moshi) : JsonAdapter<FeatureFrequencyConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "intervalDays", "limit")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "intervalDays")

    @Volatile
    private var constructorRef: Constructor<FeatureFrequencyConfig>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FeatureFrequencyConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): FeatureFrequencyConfig {
        var enable = false
        // These zeros are placeholders; when a key is missing its mask bit stays set and the
        // defaults constructor replaces the value with 1.
        var intervalDays = 0
        var limit = 0
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enable", "enable", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    intervalDays = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("intervalDays", "intervalDays", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    limit = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limit", "limit", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // Starting from -1 (all bits set) and clearing bits 0, 1 and 2 leaves binary ...11111000,
        // which is -8, so this branch runs only when all three keys were read.
        if (mask == -8) {
            return FeatureFrequencyConfig(enable, intervalDays, limit)
        }
        // Bits still set in the mask mark properties missing from the JSON; the synthetic
        // defaults constructor fills those in.
        val constructor = constructorRef ?: FeatureFrequencyConfig::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The trailing null fills the marker parameter. For example, JSON holding only enable
        // leaves mask at -2, so bits 1 and 2 stay set and intervalDays and limit both become 1.
        return constructor.newInstance(
            enable,
            intervalDays,
            limit,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeatureFrequencyConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("intervalDays")
        intAdapter.toJson(writer, value_.intervalDays)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.endObject()
    }
}
