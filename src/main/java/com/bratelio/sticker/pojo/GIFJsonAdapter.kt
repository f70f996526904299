/*
 * Converts GIF to and from a JSON object with the keys url, dims, preview and size. fromJson reads
 * known keys through the nullable delegate adapters, skips all other keys, and clears one mask bit
 * per key it sees. A complete key set builds GIF directly. A partial set goes through the cached
 * synthetic defaults constructor, which uses the mask to choose the defaults. toJson emits the
 * four keys in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class GIFJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GIF>() {
    /**
     * Indices 0 to 3 follow this order and select the matching when branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "dims", "preview", "size")

    /**
     * Shared by url and preview, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * dims is read as a list of boxed Long values.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
            "dims")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

    /**
     * Volatile, so a constructor looked up by one thread is seen by other threads; concurrent
     * first calls may each perform the lookup.
     */
    @Volatile

    private var constructorRef: Constructor<GIF>? = null

    override fun toJson(writer: JsonWriter, value_: GIF?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("dims")
        nullableListOfLongAdapter.toJson(writer, value_.dims)
        writer.name("preview")
        nullableStringAdapter.toJson(writer, value_.preview)
        writer.name("size")
        nullableLongAdapter.toJson(writer, value_.size)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(25) {
            append("GeneratedJsonAdapter(").append("GIF").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): GIF {
        var url: String? = null
        var dims: List<Long>? = null
        var preview: String? = null
        var size: Long? = null
        // Each cleared bit marks a property read from JSON; set bits fall back to defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped with their values instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is accepted here and still clears the bit, so the property
                    // is set to null rather than defaulted.
                    url = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    dims = this.nullableListOfLongAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    preview = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    size = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four low bits are cleared, so every key was present. An object with
        // only url leaves 0xfffffffe, and dims, preview and size then take their defaults.
        return if (mask == 0xfffffff0.toInt()) {
            GIF(
                url = url,
                dims = dims,
                preview = preview,
                size = size,
            )
        } else {
            // The parameter types must match GIF's properties in declaration order, followed by
            // the Int mask and the marker type. Adding a property changes this lookup.
            val localConstructor: Constructor<GIF> = this.constructorRef ?:
                GIF::class.java.getDeclaredConstructor(String::class.java, List::class.java, String::class.java,
                    Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(
                url,
                dims,
                preview,
                size,
                mask,
                null
            )
        }
    }
}
