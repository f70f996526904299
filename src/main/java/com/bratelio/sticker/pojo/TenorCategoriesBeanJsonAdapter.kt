/*
 * Converts TenorCategoriesBean to and from JSON with Moshi, handing the locale string and the tag
 * list to adapters obtained once from the Moshi instance. Reading tracks which of the two keys
 * appeared in a bit mask. It then builds the object either directly or through the Kotlin defaults
 * constructor, so absent keys keep their declared defaults. Writing always emits both keys.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TenorCategoriesBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TenorCategoriesBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("locale", "tags")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "locale")

    private val listOfTenorCategoriesTagAdapter: JsonAdapter<List<TenorCategoriesTag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TenorCategoriesTag::class.java),
      emptySet(), "tags")

    @Volatile
    private var constructorRef: Constructor<TenorCategoriesBean>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TenorCategoriesBean").append(')')
    }

    override fun fromJson(reader: JsonReader): TenorCategoriesBean {
        var locale: String? = null
        var tags: List<TenorCategoriesTag>? = null
        // Each set bit means that field was not seen: bit 0 is locale and bit 1 is tags, and
        // starting at -1 marks every field as missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    locale = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt() }
                1 -> {
                    // A tags key that is present but null throws instead of taking the empty
                    // default, because the property is non-null.
                    tags = listOfTenorCategoriesTagAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("tags", "tags", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared means both keys were read, so the plain constructor is enough; for
        // input holding only tags the mask is 0xfffffffd, bit 0 stays set and locale falls back to
        // its default.
        if (mask0 == 0xfffffffc.toInt()) {
            return TenorCategoriesBean(
                locale = locale,
                tags = tags as List<TenorCategoriesTag>
            )
        } else {
            // The reflective lookup of the constructor that takes the mask and marker is cached in
            // the volatile field; concurrent first calls may each do the lookup and store the same
            // constructor.
            val localConstructor: Constructor<TenorCategoriesBean> = constructorRef ?:
                    TenorCategoriesBean::class.java.getDeclaredConstructor(String::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { constructorRef = it }
            return localConstructor.newInstance(
                locale,
                tags,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TenorCategoriesBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("locale")
        nullableStringAdapter.toJson(writer, value_.locale)
        writer.name("tags")
        listOfTenorCategoriesTagAdapter.toJson(writer, value_.tags)
        writer.endObject()
    }
}
