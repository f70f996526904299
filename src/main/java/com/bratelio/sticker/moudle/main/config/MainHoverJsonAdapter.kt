/*
 * Converts MainHover to and from a JSON object with "name" and "fixed" keys for Moshi. fromJson
 * reads the keys in any order, skips unknown ones and rejects explicit nulls. It records in mask0
 * whether "fixed" appeared, then either calls the constructor directly or goes through a
 * reflective defaults constructor cached in constructorRef. toJson always writes both keys.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MainHoverJsonAdapter(moshi: Moshi) : JsonAdapter<MainHover>() {

    private val nameAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java, emptySet(),
            "name"
        )
    private val fixedAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.java, emptySet(),
            "fixed"
        )

    /**
     * Index order here must match the when branches in fromJson: 0 is "name", 1 is "fixed".
     */
    private val options:
            JsonReader.Options
            = JsonReader.Options.of("name", "fixed")

    override fun toString(): kotlin.String =
            buildString(31) {
                append("GeneratedJsonAdapter(").append("MainHover").append(')')
            }

    override fun fromJson(reader: JsonReader): MainHover {
        var name: kotlin.String? = null
        var fixed: kotlin.Boolean = false
        reader.beginObject()
        // All bits start set, and clearing bit 1 (value 2) marks "fixed" as read, so a bit still
        // set means that parameter takes its default.
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here, while an absent "name" throws later as a
                // missing property.
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name", "name", reader)
                1 -> {
                    fixed = fixedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "fixed", "fixed", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // 0xfffffffd is -3. {"name":"a","fixed":true} gives -1 and -3 = -3, so the direct call
        // runs; {"name":"a"} leaves -1 and takes the reflective path.
        return if (mask0 == 0xfffffffd.toInt()) {
            MainHover(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                fixed = fixed
            )
        } else {
            // Looked up once and stored; the mask passed in tells that constructor which arguments
            // to replace with defaults.
            val localConstructor: Constructor<MainHover> = this.constructorRef ?:
            MainHover::class.java.getDeclaredConstructor(String::class.java,
                    Boolean::class.javaPrimitiveType, Any::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(
                    name ?: throw Util.missingProperty("name", "name", reader),
                    fixed,
                    null,
                    mask0,
                    null)
        }
    }

    /**
     * Volatile, so a constructor stored by one thread is seen by others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MainHover>? = null
    override fun toJson(writer: JsonWriter, value_: MainHover?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("fixed")
        fixedAdapter.toJson(writer, value_.fixed)
        writer.endObject()
    }
}
