/*
 * Reads and writes TenorSearchSuggestion as a JSON object whose single key, results, holds a list
 * of strings. fromJson tracks in a one-bit mask whether results appeared. If it did, the object is
 * built directly; if not, the cached Kotlin default-argument constructor builds it. toJson writes
 * the one key back.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TenorSearchSuggestionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TenorSearchSuggestion>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "results")

    @Volatile
    private var constructorRef: Constructor<TenorSearchSuggestion>? = null

    /**
     * 43 is the exact length of GeneratedJsonAdapter(TenorSearchSuggestion): 21 + 21 + 1.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("TenorSearchSuggestion").append(')') }

    override fun fromJson(reader: JsonReader): TenorSearchSuggestion {
        var results: List<String>? = null
        // Bit 0 stays set unless results is read; skipped unknown keys leave it untouched.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    results = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

            }
        }
        reader.endObject()
        // Every field was present: no defaults needed.
        if (mask0 == 0xfffffffe.toInt()) {
            // 0xfffffffe is -1 with only bit 0 cleared, meaning results was present, even as JSON
            // null.
            return TenorSearchSuggestion(
                results = results
            )
        } else {
            // Reached for {} or an object with only other keys: the mask stays -1, so results
            // takes its default, null; the constructor is looked up once and kept in
            // constructorRef.
            val localConstructor: Constructor<TenorSearchSuggestion> = this.constructorRef ?:
            TenorSearchSuggestion::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                results,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TenorSearchSuggestion?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A null list still emits this key unless the writer drops nulls.
        writer.name("results")
        nullableListOfStringAdapter.toJson(writer, value.results)
        writer.endObject()
    }
}
