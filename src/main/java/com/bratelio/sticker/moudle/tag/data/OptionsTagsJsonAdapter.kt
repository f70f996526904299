/*
 * Reads and writes OptionsTags as a JSON object whose only known key, "tags", holds a list of
 * strings converted by Moshi's List<String> adapter. fromJson walks the object's names, keeps the
 * last "tags" value seen and skips any other name together with its value; toJson always writes
 * exactly that one field.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OptionsTagsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OptionsTags>() {
  /**
   * selectName returns 0 for "tags" and -1 for any other name, which is what the two when branches
   * in fromJson expect.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tags")

  private val tagsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "tags")

  override fun fromJson(reader: JsonReader): OptionsTags {
    var tags: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tags = tagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
            "tags", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null for "tags" already failed above with unexpectedNull; an object without
    // the key reaches here and fails with missingProperty, so {} is rejected.
    return OptionsTags(
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OptionsTags?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("OptionsTags").append(')') }
}
