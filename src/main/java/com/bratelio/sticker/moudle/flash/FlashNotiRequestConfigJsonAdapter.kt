/*
 * Converts FlashNotiRequestConfig to and from a JSON object with two integer fields, num and
 * style. fromJson matches each key by its index in options and parses both fields with one shared
 * Int adapter. It skips unknown keys and requires both fields to be present and non-null. toJson
 * writes the two fields in a fixed order.
 */
package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class FlashNotiRequestConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FlashNotiRequestConfig>() {
  /**
   * The position of each name here is the index that selectName returns: 0 means num and 1 means
   * style, so the order must match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("num", "style")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "num")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("FlashNotiRequestConfig").append(')') }

  public override fun fromJson(reader: JsonReader): FlashNotiRequestConfig {
    var num: Int? = null
    var style: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unrecognized key gives -1; for example, in {"num":3,"extra":1,"style":2} the extra pair
      // is skipped and the rest parse normally.
      when (reader.selectName(options)) {
        // An explicit JSON null, such as "num":null, throws here instead of leaving the field
        // unset.
        0 -> num = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("num",
            "num", reader)
        1 -> style = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style",
            "style", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key throws after the whole object has been read; for example, {"num":3} fails on
    // style.
    return FlashNotiRequestConfig(
        num = num ?: throw Util.missingProperty("num", "num", reader),
        style = style ?: throw Util.missingProperty("style", "style", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FlashNotiRequestConfig?): Unit {
    if (value_ == null) {
      // Null is rejected outright; callers that need null must wrap this adapter with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("num")
    intAdapter.toJson(writer, value_.num)
    writer.name("style")
    intAdapter.toJson(writer, value_.style)
    writer.endObject()
  }
}
