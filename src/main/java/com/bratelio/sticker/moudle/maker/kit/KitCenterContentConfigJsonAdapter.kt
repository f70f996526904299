/*
 * Converts KitCenterContentConfig to and from JSON with Moshi, using one shared List<String>
 * adapter for both fields. fromJson walks the object once and matches names by their position in
 * options. Any field that is absent is filled from a default-constructed KitCenterContentConfig.
 * toJson always writes tabs and then headers.
 */
package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class KitCenterContentConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KitCenterContentConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tabs", "headers")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tabs")

  override fun fromJson(reader: JsonReader): KitCenterContentConfig {
    var tabs: List<String>? = null
    var headers: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns an index into options, so 0 is tabs and 1 is headers. A name outside
      // options yields -1.
      when (reader.selectName(options)) {
        // An explicit JSON null for a field throws instead of falling back to the default, while
        // an absent field does fall back.
        0 -> tabs = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tabs", "tabs", reader)
        1 -> headers = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("headers", "headers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KitCenterContentConfig(
        tabs = tabs ?: KitCenterContentConfig().tabs,
        headers = headers ?: KitCenterContentConfig().headers)
  }

  override fun toJson(writer: JsonWriter, value_: KitCenterContentConfig?) {
    // A null value throws; wrapping the adapter in nullSafe handles null before this method is
    // reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tabs")
    listOfStringAdapter.toJson(writer, value_.tabs)
    writer.name("headers")
    listOfStringAdapter.toJson(writer, value_.headers)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("KitCenterContentConfig").append(')') }
}
