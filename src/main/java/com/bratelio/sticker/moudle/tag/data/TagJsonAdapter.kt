/*
 * Converts Tag to and from JSON, with one key per constructor parameter. fromJson holds each field
 * in a nullable local, requires the three non-null strings, and records in a bit mask which of the
 * four defaulted parameters appeared. If all four appeared it calls the constructor directly;
 * otherwise it reflectively calls Kotlin's defaults constructor, passing the mask so that missing
 * parameters get their declared defaults.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TagJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Tag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("imagUrl", "text",
      "tag", "backgroudcolor", "isSuperTag", "bigImageUrl", "childTags")

  /**
   * Shared by the three required string fields; a JSON null read through it is turned into an
   * error in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "imagUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "backgroudcolor")

  /**
   * Uses the boxed Boolean type so that a JSON null can be held.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isSuperTag")

  private val tagListAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "childTags")

  @Volatile
  private var constructor: Constructor<Tag>? = null

  override fun fromJson(reader: JsonReader): Tag {
    var imagUrl: String? = null
    var text: String? = null
    var tag: String? = null
    var backgroudcolor: String? = null
    var isSuperTag: Boolean? = null
    var bigImageUrl: String? = null
    var childTags: List<String>? = null
    // Starts with all 32 bits set; bit n stands for constructor parameter n. Bits 3 to 6 are
    // cleared as the optional keys backgroudcolor, isSuperTag, bigImageUrl and childTags are read,
    // and a key present with a null value still clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null value throws here immediately, whereas a missing key is only detected after the
          // whole object has been read.
          imagUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imagUrl",
              "imagUrl", reader)
        }
        1 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
              reader)
        }
        2 -> {
          tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        }
        3 -> {
          backgroudcolor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          isSuperTag = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          bigImageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          childTags = tagListAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff87 is -1 with bits 3 to 6 (0x78) cleared, meaning all four optional keys were
    // present. For example, JSON with only backgroudcolor and isSuperTag leaves mask0 at
    // 0xffffffe7, so the reflective branch runs.
    if (mask0 == 0xffffff87.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Tag(
          imagUrl = imagUrl ?: throw Util.missingProperty("imagUrl", "imagUrl", reader),
          text = text ?: throw Util.missingProperty("text", "text", reader),
          tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
          backgroudcolor = backgroudcolor,
          isSuperTag = isSuperTag,
          bigImageUrl = bigImageUrl,
          childTags = childTags
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructor ?: Tag::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
      // The trailing mask tells the defaults constructor which parameters to replace with their
      // defaults; the final null fills the marker parameter slot.
      return localConstructor.newInstance(
          imagUrl ?: throw Util.missingProperty("imagUrl", "imagUrl", reader),
          text ?: throw Util.missingProperty("text", "text", reader),
          tag ?: throw Util.missingProperty("tag", "tag", reader),
          backgroudcolor,
          isSuperTag,
          bigImageUrl,
          childTags,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Tag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven names are written; for null values, whether the pair appears in the output depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("imagUrl")
    stringAdapter.toJson(writer, value_.imagUrl)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.name("backgroudcolor")
    nullableStringAdapter.toJson(writer, value_.backgroudcolor)
    writer.name("isSuperTag")
    booleanAdapter.toJson(writer, value_.isSuperTag)
    writer.name("bigImageUrl")
    nullableStringAdapter.toJson(writer, value_.bigImageUrl)
    writer.name("childTags")
    tagListAdapter.toJson(writer, value_.childTags)
    writer.endObject()
  }

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Tag").append(')') }
}
