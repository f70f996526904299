/*
 * Converts TagConfig to and from a JSON object with the keys "enable", "tags", "type" and "key".
 * Unlike the Tag adapter it enforces nothing: any field may be absent or null, and either way it
 * becomes null in the result. Nested tag objects are read and written by the List<Tag> adapter
 * obtained from Moshi, so each element goes through whatever adapter Moshi resolves for Tag.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TagConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TagConfig>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must keep this same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "tags",
      "type", "key")

  private val enableAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enable")

  private val tagListAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "tags")

  /**
   * This one String adapter serves both the "type" and the "key" fields.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  override fun fromJson(reader: JsonReader): TagConfig {
    var enable: Boolean? = null
    var tags: List<Tag>? = null
    var type: String? = null
    var key: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice in the object, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          enable = enableAdapter.fromJson(reader)
        }
        1 -> {
          tags = tagListAdapter.fromJson(reader)
        }
        2 -> {
          type = stringAdapter.fromJson(reader)
        }
        3 -> {
          key = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TagConfig(
        enable = enable,
        tags = tags,
        type = type,
        key = key
    )
  }

  override fun toJson(writer: JsonWriter, value_: TagConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is written even when its value is null; Moshi's writer then emits null or drops
    // the pair, depending on its serializeNulls setting.
    writer.name("enable")
    enableAdapter.toJson(writer, value_.enable)
    writer.name("tags")
    tagListAdapter.toJson(writer, value_.tags)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TagConfig").append(')') }
}
