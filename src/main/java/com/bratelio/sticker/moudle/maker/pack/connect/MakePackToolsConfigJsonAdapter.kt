/*
 * Converts MakePackToolsConfig to and from JSON. Because "headers" has a Kotlin default, reading
 * tracks in a bit mask whether the key appeared. When it did, the primary constructor is called
 * directly. When it did not, the adapter calls, by reflection, the constructor that takes the mask
 * and lets Kotlin fill in the default. That constructor is looked up once and cached.
 */
package com.bratelio.sticker.moudle.maker.pack.connect

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class MakePackToolsConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MakePackToolsConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("headers")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "headers")

    @Volatile
    private var constructorRef: Constructor<MakePackToolsConfig>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("MakePackToolsConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): MakePackToolsConfig {
        var headers: List<String>? = null
        // Bit 0 is cleared once "headers" was read; otherwise the default value is used
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    headers = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headers",
                        "headers", reader)
                    // Clears bit 0, turning -1 into -2; the -2 test below relies on this exact
                    // value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"headers":["A"]} gives mask -2 and headers ["A"]. {} leaves the mask at -1, so
        // the default five headers are used.
        return if (mask0 == -2) {
            MakePackToolsConfig(

                headers = headers as List<String>,
            )
        } else {
            // The constructor takes the values, the int mask and a marker. A set bit tells Kotlin
            // to ignore the passed null and use the default. The field is volatile, so a reference
            // cached by one thread is seen by others; a race only repeats the lookup.
            val localConstructor: Constructor<MakePackToolsConfig> = this.constructorRef ?:
                    MakePackToolsConfig::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                headers,
                mask0,
                null
            )
        }
    }

    /**
     * Writes only the "headers" key; a null value is rejected instead of being written as JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: MakePackToolsConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headers")
        listOfStringAdapter.toJson(writer, value_.headers)
        writer.endObject()
    }
}
