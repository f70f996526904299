/*
 * Converts TenorSearchBean to and from JSON, delegating the results list and the next string to
 * child adapters obtained from Moshi once, at construction. Reading records in a bit mask which of
 * the two keys appeared. When both appeared, the data class constructor is called directly.
 * Otherwise the synthetic defaults constructor is looked up once, cached and invoked, so missing
 * keys take their Kotlin defaults. Writing always emits both keys.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TenorSearchBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TenorSearchBean>() {
    /**
     * Key order fixes selectName's indexes: 0 for results, 1 for next, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("results", "next")

    private val listOfTenorSearchResultAdapter: JsonAdapter<List<TenorSearchResult>> =
        moshi.adapter<List<TenorSearchResult>>(Types.newParameterizedType(List::class.java,
            TenorSearchResult::class.java), emptySet(), "results")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "next")

    /**
     * Volatile so a constructor cached by one thread is seen by others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TenorSearchBean>? = null

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("TenorSearchBean").append(')')
        }

    override fun fromJson(reader: JsonReader): TenorSearchBean {
        var results: List<TenorSearchResult>? = null
        var next: String? = null
        // Starts as all ones; clearing bit 0 marks results as read, and clearing bit 1 marks next
        // as read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    results = listOfTenorSearchResultAdapter.fromJson(reader)
                    if (results == null) {
                        // A JSON null for results is rejected rather than replaced by the
                        // empty-list default.
                        throw Util.unexpectedNull("results", "results", reader)
                    }
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    next = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with both low bits cleared, so this matches only when both keys were
        // read.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TenorSearchBean(
                results = results!!,
                next = next
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TenorSearchBean> =
                this.constructorRef ?:
                    (TenorSearchBean::class.java.getDeclaredConstructor(List::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it })
            // Example: with only next present, mask0 is -3, so bit 0 stays set and the constructor
            // substitutes the empty-list default for the null results.
            return localConstructor.newInstance(
                results,
                next,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value`: TenorSearchBean?) {
        // Nulls are refused here; wrapping the adapter with nullSafe() writes them as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        listOfTenorSearchResultAdapter.toJson(writer, value.results)
        writer.name("next")
        nullableStringAdapter.toJson(writer, value.next)
        writer.endObject()
    }
}
