/*
 * Converts TenorTrendingMedia to and from a JSON object with the optional keys "gif" and
 * "nanogif", handing each value to the adapter Moshi supplies for GIF or NanoGIF. fromJson records
 * which keys appeared in a bit mask and then picks between the plain constructor and a defaults
 * constructor found by reflection. toJson writes both keys in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TenorTrendingMediaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TenorTrendingMedia>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gif", "nanogif")

    private val nullableGIFAdapter: JsonAdapter<GIF?> = moshi.adapter(GIF::class.java,
        emptySet(), "gif")

    private val nullableNanoGIFAdapter: JsonAdapter<NanoGIF?> =
            moshi.adapter(NanoGIF::class.java, emptySet(), "nanogif")

    @Volatile
    private var constructorRef: Constructor<TenorTrendingMedia>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TenorTrendingMedia").append(')')
    }

    override fun fromJson(reader: JsonReader): TenorTrendingMedia {
        var gif: GIF? = null
        var nanogif: NanoGIF? = null
        // Starts with every bit set: bit 0 is gif and bit 1 is nanogif, and a set bit asks the
        // defaults constructor to use that property's default. A key clears its bit even when its
        // JSON value is null, and a repeated key just overwrites the earlier value.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    gif = nullableGIFAdapter.fromJson(reader)
                    mask = mask and (1u.inv().toInt())
                }
                1 -> {
                    nanogif = nullableNanoGIFAdapter.fromJson(reader)
                    mask = mask and (2u.inv().toInt())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, so both keys were present and the ordinary
        // constructor is enough; with only "gif" present the mask is -2 and the reflective path
        // runs.
        if (mask == -4) {
            return TenorTrendingMedia(
                gif = gif,
                nanogif = nanogif,
            )
        }
        @Suppress("UNCHECKED_CAST")
        var localConstructor: Constructor<TenorTrendingMedia>? = this.constructorRef
        if (localConstructor == null) {
            localConstructor = TenorTrendingMedia::class.java
                .getDeclaredConstructor(GIF::class.java, NanoGIF::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(gif, nanogif, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: TenorTrendingMedia?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("gif")
        nullableGIFAdapter.toJson(writer, value_.gif)
        writer.name("nanogif")
        nullableNanoGIFAdapter.toJson(writer, value_.nanogif)
        writer.endObject()
    }
}
