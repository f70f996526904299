/*
 * Maps MainSearchByImageConfig to and from a JSON object with a boolean "isOpen" and a string
 * "iconUrl". Reading clears a mask bit for each key found. With both keys present it calls the
 * constructor; otherwise it passes the mask to a reflective constructor, looked up once and
 * cached, which substitutes the class defaults for whatever was missing. Writing always emits both
 * keys.
 */
package com.bratelio.sticker.moudle.main.component

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class MainSearchByImageConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MainSearchByImageConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isOpen", "iconUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "isOpen")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "iconUrl")

  @Volatile
  private var constructorRef: Constructor<MainSearchByImageConfig>? = null

  override fun fromJson(reader: JsonReader): MainSearchByImageConfig? {
    var isOpen: Boolean? = false
    // This stays null when "iconUrl" is absent. That null reaches the reflective constructor, but
    // bit 1 of the mask makes the constructor use the default "" instead.
    var iconUrl: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          isOpen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOpen", "isOpen", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          // An explicit JSON null is rejected here, so iconUrl can be null only on the path where
          // the mask marks it as missing.
          iconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconUrl", "iconUrl", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

      }
    }
    reader.endObject()
    // Example: {"isOpen":true} gives mask 0xfffffffe, so the object is built reflectively with
    // isOpen true and iconUrl "".
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MainSearchByImageConfig(
          isOpen = isOpen!!,
          iconUrl = iconUrl!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructorRef = this.constructorRef
      if (localConstructorRef == null) {
        localConstructorRef = MainSearchByImageConfig::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructorRef
      }
      return localConstructorRef.newInstance(isOpen, iconUrl, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: MainSearchByImageConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isOpen")
    booleanAdapter.toJson(writer, value_.isOpen)
    writer.name("iconUrl")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.endObject()
  }

  /**
   * 45 is the exact output length: 21 + 23 + 1.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("MainSearchByImageConfig").append(')')
      } }
