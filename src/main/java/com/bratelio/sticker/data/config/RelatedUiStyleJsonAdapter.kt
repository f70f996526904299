/*
 * Converts RelatedUiStyle to and from a JSON object with a single integer key, "sd". fromJson
 * records in a bitmask whether that key was read. If it was, fromJson calls the ordinary
 * constructor; if not, it calls a cached reflective constructor so the class applies its own
 * default. toJson always writes the key.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

internal class RelatedUiStyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RelatedUiStyle>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "sd")

    /**
     * The constructor lookup is cached after first use. Volatile makes the stored reference
     * visible to other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RelatedUiStyle>? = null

    override fun fromJson(reader: JsonReader): RelatedUiStyle? {
        // This starts at 0 only so that it is non-null. When "sd" is absent, the mask tells the
        // constructor to ignore this value.
        var sd: Int? = 0
        // Each set bit means "use the default" for one parameter; -1 sets them all until keys are
        // read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sd = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sd", "sd", reader)
                    // Clearing bit 0 gives 0xfffffffe and marks sd as supplied. If the key
                    // repeats, the bit is cleared again and the last value wins.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RelatedUiStyle(
                sd = sd!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructorRef = this.constructorRef
            if (localConstructorRef == null) {
                localConstructorRef = RelatedUiStyle::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructorRef
            }
            return localConstructorRef.newInstance(sd, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RelatedUiStyle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sd")
        intAdapter.toJson(writer, value_.sd)
        writer.endObject()
    }

    /**
     * 36 is the exact length: 21 characters of prefix, 14 of class name and 1 for ')'.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("RelatedUiStyle").append(')')
            } }
