/*
 * Converts ZalroVexRecommendStyle to and from JSON with Moshi. fromJson reads the four known keys
 * in any order and skips unknown ones. It records in a bit mask which keys appeared. writeValue
 * emits all four keys in a fixed order, and toJson just forwards to it. When a key is missing, the
 * object is built through Kotlin's synthetic defaults constructor, which is looked up by
 * reflection once and kept in constructorRef.
 */
package com.bratelio.sticker.moudle.recommend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ZalroVexRecommendStyleJsonAdapter(moshi: Moshi) :
    JsonAdapter<ZalroVexRecommendStyle>() {
    /**
     * Set on the first parse with a missing key and reused after that. Volatile makes a value
     * written by one thread visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<ZalroVexRecommendStyle>? = null

    /**
     * selectName returns an index into this list, so cases 0 to 3 in fromJson must stay in this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "enable", "bg", "buttonNormal", "buttonAd"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "enable"
    )
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "bg"
    )

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ZalroVexRecommendStyle").append(')')
    }

    override fun fromJson(reader: JsonReader): ZalroVexRecommendStyle {
        var enable = false
        var bg: String? = null
        var buttonNormal: String? = null
        var buttonAd: String? = null
        // Starts with all bits set. Each key found clears its own bit, from bit 0 for enable to
        // bit 3 for buttonAd.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed together with its value, so the reader ends up on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for enable raises an exception instead of falling back to false.
                    enable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enable", "enable", reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    bg = stringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    buttonNormal = stringAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    buttonAd = stringAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
            }
        }
        reader.endObject()
        if (mask == 0xfffffff0.toInt()) {
            // Every field was present, so the primary constructor can be called directly.
            return ZalroVexRecommendStyle(enable, bg, buttonNormal, buttonAd)
        } else {
            // Example: if only enable and bg are present, mask ends as 0xfffffffc. Bits 2 and 3
            // are still set, so the defaults constructor uses null for buttonNormal and buttonAd.
            // The trailing Int and marker parameters match that synthetic constructor's signature.
            val localConstructor: Constructor<ZalroVexRecommendStyle> =
                constructorRef ?: ZalroVexRecommendStyle::class.java.getDeclaredConstructor(
                    Boolean::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            return localConstructor.newInstance(enable, bg, buttonNormal, buttonAd, mask, null)
        }
    }

    fun writeValue(writer: JsonWriter,value: ZalroVexRecommendStyle?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("enable")
        booleanAdapter.toJson(writer, value.getEnable())

        writer.name("bg")
        stringAdapter.toJson(writer, value.getBg())

        writer.name("buttonNormal")
        stringAdapter.toJson(writer, value.getButtonNormal())

        writer.name("buttonAd")
        stringAdapter.toJson(writer, value.getButtonAd())

        writer.endObject()
    }

    override fun toJson(writer: JsonWriter, value_: ZalroVexRecommendStyle?) {
        writeValue(writer, value_)
    }
}
