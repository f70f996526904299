/*
 * Reads and writes StickerOperationStyleConfig as a JSON object with integer keys "sp" and "sd",
 * using one Int adapter for both. fromJson clears one mask bit for each key it reads. If both keys
 * were read, it calls the constructor directly. Otherwise it passes the mask to a lazily cached
 * reflective constructor, so missing fields take the class defaults of 0. toJson writes both keys
 * every time.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class StickerOperationStyleConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StickerOperationStyleConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sp", "sd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "sp")

    @Volatile
    private var constructorRef: Constructor<StickerOperationStyleConfig>? = null

    override fun fromJson(reader: JsonReader): StickerOperationStyleConfig? {
        var sp: Int? = 0
        var sd: Int? = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // The result is the key's index in options (0 for "sp", 1 for "sd"), or -1 for any
            // other key, whose name and value are then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    sp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sp", "sp", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    // A JSON null for either key raises an error naming the field; it does not
                    // fall back to the default.
                    sd = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sd", "sd", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"sp":3,"sd":5} clears bits 0 and 1, giving 0xfffffffc and the direct call.
        // {"sp":3} leaves 0xfffffffe, so the reflective path runs and sd becomes 0.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return StickerOperationStyleConfig(
                sp = sp!!,
                sd = sd!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructorRef = this.constructorRef
            if (localConstructorRef == null) {
                localConstructorRef =
                    StickerOperationStyleConfig::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef = localConstructorRef
            }
            // The arguments follow the lookup's parameter order: the two field values, then the
            // mask, then null for the marker parameter.
            return localConstructorRef.newInstance(sp, sd, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: StickerOperationStyleConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sp")
        intAdapter.toJson(writer, value_.sp)

        writer.name("sd")
        intAdapter.toJson(writer, value_.sd)
        writer.endObject()
    }

    /**
     * 49 = 21 for the prefix + 27 for the class name + 1 for ')'.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("StickerOperationStyleConfig")
        append(')')
    }
}
