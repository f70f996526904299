/*
 * Converts MainTab to and from a JSON object with "stickers" and "packs" list keys for Moshi. Both
 * keys are optional and may be JSON null, so fromJson never throws on them. mask0 records which
 * keys appeared, and that choice decides between the direct constructor and the cached reflective
 * defaults constructor. toJson writes both keys every time.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MainTabJsonAdapter(moshi: Moshi) : JsonAdapter<MainTab>() {

    /**
     * One list adapter serves both fields; "stickers" is only the label given to it.
     */
    private val listAdapter: JsonAdapter<List<Tab>> =
        moshi.adapter<List<Tab>>(
                Types.newParameterizedType(MutableList::class.java, Tab::class.java),
                emptySet(), "stickers")

    private val options:
            JsonReader.Options
            = JsonReader.Options.of("stickers", "packs")

    override fun toString(): kotlin.String =
            buildString(29) {
                append("GeneratedJsonAdapter(").append("MainTab").append(')')
            }

    override fun fromJson(reader: JsonReader): MainTab {
        var stickers: kotlin.collections.List<Tab>? = null
        var packs: kotlin.collections.List<Tab>? = null
        reader.beginObject()
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null is accepted and stored as null; reading the key clears bit 0 (value
                // 1).
                0 -> {
                    stickers = listAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    packs = listAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // 0xfffffffc is -4. Both keys give -1 and -2 and -3 = -4, so the direct call runs; only
        // "stickers" gives -2 and goes reflective, so packs gets its default null.
        return if (mask0 == 0xfffffffc.toInt()) {
            MainTab(
                    stickers = stickers,
                    packs = packs
            )
        } else {
            // Looked up once and stored in the volatile field below; the mask selects which lists
            // take their defaults.
            val localConstructor: Constructor<MainTab> = this.constructorRef ?:
            MainTab::class.java.getDeclaredConstructor(List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(
                    stickers,
                    packs,
                    mask0,
                    null)
        }
    }

    @Volatile
    private var constructorRef: Constructor<MainTab>? = null
    override fun toJson(writer: JsonWriter, value_: MainTab?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stickers")
        // Both keys are written even when a list is null.
        listAdapter.toJson(writer, value_.stickers)
        writer.name("packs")
        listAdapter.toJson(writer, value_.packs)
        writer.endObject()
    }
}
