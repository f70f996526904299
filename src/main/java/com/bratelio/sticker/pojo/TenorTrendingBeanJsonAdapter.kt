/*
 * Reads and writes TenorTrendingBean as a JSON object with the keys results and next. The results
 * list is decoded element by element through the TenorTrendingResult adapter that Moshi supplies,
 * and next is read as a string. fromJson clears one mask bit per key seen. It uses the direct
 * constructor when both keys appeared, and otherwise the cached default-argument constructor.
 * toJson writes both keys in the same order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TenorTrendingBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TenorTrendingBean>() {
    /**
     * Index 0 is results and 1 is next, matching the when branches and the mask bits 0x1 and 0x2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("results", "next")

    private val nullableListOfTenorTrendingResultAdapter: JsonAdapter<List<TenorTrendingResult>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TenorTrendingResult::class.java),
            emptySet(), "results")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "next")

    @Volatile
    private var constructorRef: Constructor<TenorTrendingBean>? = null

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("TenorTrendingBean").append(')') }

    override fun fromJson(reader: JsonReader): TenorTrendingBean {
        var results: List<TenorTrendingResult>? = null
        var next: String? = null
        // Example: {"next":"x"} clears only bit 1, leaving 0xfffffffd, which is not the
        // all-present value, so results falls back to its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    results = nullableListOfTenorTrendingResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    next = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }

            }
        }
        reader.endObject()
        // Every field was present: no defaults needed.
        if (mask0 == 0xfffffffc.toInt()) {
            // 0xfffffffc is -1 with bits 0 and 1 cleared, so both keys were read.
            return TenorTrendingBean(
                results = results,
                next = next
            )
        } else {
            // The parameter list must match the synthetic constructor (List, String, the Int mask,
            // then the marker); it is looked up once and cached for later calls.
            val localConstructor: Constructor<TenorTrendingBean> = this.constructorRef ?:
            TenorTrendingBean::class.java.getDeclaredConstructor(List::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                results,
                next,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TenorTrendingBean?) {
        if (value == null) {
            // Throws instead of writing null; wrapping this adapter with nullSafe() allows a null
            // value.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        nullableListOfTenorTrendingResultAdapter.toJson(writer, value.results)
        writer.name("next")
        nullableStringAdapter.toJson(writer, value.next)
        writer.endObject()
    }
}
