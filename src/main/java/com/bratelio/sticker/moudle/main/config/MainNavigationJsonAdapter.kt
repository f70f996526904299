/*
 * Converts MainNavigation to and from a JSON object with "name" and "hotStyle" keys for Moshi.
 * fromJson accepts the keys in any order, skips unknown keys and throws on explicit nulls. mask0
 * tracks whether "hotStyle" was present, so fromJson can call the constructor directly or use the
 * cached reflective defaults constructor. toJson always writes both keys.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MainNavigationJsonAdapter(moshi: Moshi) : JsonAdapter<MainNavigation>() {

    private val nameAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java, emptySet(),
            "name"
        )
    private val hotStyleAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "hotStyle")

    /**
     * Index order here must match the when branches in fromJson: 0 is "name", 1 is "hotStyle".
     */
    private val options:
            JsonReader.Options
            = JsonReader.Options.of("name", "hotStyle")

    override fun toString(): kotlin.String =
            buildString(36) {
                append("GeneratedJsonAdapter(").append("MainNavigation").append(')')
            }

    override fun fromJson(reader: JsonReader): MainNavigation {
        var name: kotlin.String? = null
        var hotStyle: kotlin.Int = 0
        reader.beginObject()
        // Only bit 1 (value 2), for "hotStyle", is ever cleared; "name" has no default and so no
        // bit here.
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here; an absent "name" throws later through
                // missingProperty.
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name", "name", reader)
                1 -> {
                    hotStyle = hotStyleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hotStyle", "hotStyle", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // {"name":"a","hotStyle":2} gives -1 and -3 = -3, so the direct call runs. {"name":"a"}
        // leaves -1 and goes reflective, where hotStyle falls back to its default 0.
        return if (mask0 == 0xfffffffd.toInt()) {
            MainNavigation(
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    hotStyle = hotStyle
            )
        } else {
            // Reused after the first lookup; the mask argument tells it which parameters take
            // their defaults.
            val localConstructor: Constructor<MainNavigation> = this.constructorRef ?:
            MainNavigation::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(
                    name ?: throw Util.missingProperty("name", "name", reader),
                    hotStyle,
                    mask0,
                    null)
        }
    }

    /**
     * Volatile, so the stored constructor is visible to other threads; concurrent callers may at
     * worst look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<MainNavigation>? = null
    override fun toJson(writer: JsonWriter, value_: MainNavigation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("hotStyle")
        hotStyleAdapter.toJson(writer, value_.hotStyle)
        writer.endObject()
    }
}
