/*
 * Reads and writes SearchTabConfigRC as a JSON object with the keys tabs and default. fromJson
 * walks the object's names and decodes the known keys with the nested list and string adapters. It
 * skips any other key, then fills absent keys with the same defaults the data class uses. toJson
 * writes both keys for a non-null value.
 */
package com.bratelio.sticker.moudle.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchTabConfigRCJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchTabConfigRC>() {
    /**
     * The order matters: selectName returns 0 for tabs and 1 for default.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tabs", "default")

    private val tabsAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "tabs",
        )

    private val defaultAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "default")

    override fun fromJson(reader: JsonReader): SearchTabConfigRC {
        var tabs: List<String>? = null
        var default: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here instead of falling back to the default.
                0 -> tabs = tabsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabs", "tabs", reader)
                1 -> default = defaultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("default", "default", reader)
                else -> {
                    // Unknown names, such as an extra version key, are skipped with their values
                    // so reading continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key takes its default, so {"tabs":["Pack"]} gives default All.
        return SearchTabConfigRC(
            tabs = tabs ?: listOf("All", "Sticker", "Pack"),
            default = default ?: "All",
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SearchTabConfigRC?,
    ) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("tabs")
        tabsAdapter.toJson(writer, value.tabs)
        writer.name("default")
        defaultAdapter.toJson(writer, value.default)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(39)
            .append("GeneratedJsonAdapter(")
            .append("SearchTabConfigRC")
            .append(')')
            .toString()
}
