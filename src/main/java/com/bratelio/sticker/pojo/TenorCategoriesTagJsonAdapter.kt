/*
 * Converts TenorCategoriesTag to and from JSON with Moshi, using one nullable string adapter for
 * all four keys. Reading skips unknown keys and clears one mask bit for each known key it sees. It
 * then uses the direct constructor when all four keys appeared, or the Kotlin defaults constructor
 * otherwise. Writing emits all four keys in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TenorCategoriesTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TenorCategoriesTag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("searchterm", "path", "image",
        "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "searchterm")

    @Volatile
    private var constructorRef: Constructor<TenorCategoriesTag>? = null

    override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TenorCategoriesTag").append(')')
    }

    override fun fromJson(reader: JsonReader): TenorCategoriesTag {
        var searchterm: String? = null
        var path: String? = null
        var image: String? = null
        var name: String? = null
        // Bits 0 to 3 stand for searchterm, path, image and name in option order; a bit still set
        // after the loop marks that field as absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    searchterm = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt() }
                1 -> {
                    path = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
          }
                2 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four low bits were cleared; for JSON holding only name and path the
        // mask ends as 0xfffffff5, so searchterm and image take their null defaults.
        if (mask0 == 0xfffffff0.toInt()) {
            return TenorCategoriesTag(
                searchterm = searchterm,
                path = path,
                image = image,
                name = name
            )
        } else {
            // Looked up once by reflection with the four strings, the int mask and the marker
            // type, then cached; the trailing null is passed for the marker argument.
            val localConstructor: Constructor<TenorCategoriesTag> = constructorRef ?:
                    TenorCategoriesTag::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                searchterm,
                path,
                image,
                name,
                mask0,
                null
            )
        }
    }

    /**
     * A null value is rejected; callers that need null output wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: TenorCategoriesTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("searchterm")
        nullableStringAdapter.toJson(writer, value_.searchterm)
        writer.name("path")
        nullableStringAdapter.toJson(writer, value_.path)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
