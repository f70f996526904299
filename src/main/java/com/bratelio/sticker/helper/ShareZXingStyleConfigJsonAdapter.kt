/*
 * Converts ShareZXingStyleConfig to and from a JSON object with one style field. fromJson records
 * which fields appeared in a bit mask, then uses the plain constructor if style was present or
 * else a cached default-arguments constructor.
 */
package com.bratelio.sticker.helper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareZXingStyleConfigJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ShareZXingStyleConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("style")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "style")

  @Volatile
  private var constructorRef: Constructor<ShareZXingStyleConfig>? = null

  override fun fromJson(reader: JsonReader): ShareZXingStyleConfig {
    var style: Int? = 0
    reader.beginObject()
    // Bit 0 stands for style; all bits start set, and clearing one marks that field as read.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          style = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style", reader)
          // After reading style, mask is -1 and 0xfffffffe, which is 0xfffffffe.
          mask = mask and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown names are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask == 0xfffffffe.toInt()) {
      ShareZXingStyleConfig(
          style = style!!
      )
    } else {
      // The lookup runs once and is cached; concurrent callers at worst repeat it.
      val localConstructor = constructorRef ?: ShareZXingStyleConfig::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      // A set bit 0 in mask makes this constructor apply the default for style.
      localConstructor.newInstance(
          style,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ShareZXingStyleConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("style")
    intAdapter.toJson(writer, value.style)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ShareZXingStyleConfig").append(')')
    }
}
