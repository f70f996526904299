/*
 * Converts ToolsMakerAdConfig to and from a JSON object with seven named fields. toJson always
 * writes all seven in a fixed order. fromJson matches keys through an options table and records
 * which keys it read in a bitmask. If every key was read, it calls the constructor directly;
 * otherwise it uses the Kotlin defaults constructor, so absent keys take the data class defaults.
 * That reflective constructor is looked up once and cached in a volatile field shared by all
 * calls.
 */
package com.bratelio.sticker.moudle.maker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [ToolsMakerAdConfig].
 */
public class ToolsMakerAdConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ToolsMakerAdConfig>() {
  /**
   * The position of each name here is the case number that selectName returns in fromJson, so this
   * order must match the when branches and mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "interstitialEnable",
      "interstitialBegin",
      "interstitialRate",
      "makePackInterstitialEnable",
      "templateToSimpleMaker",
      "simpleMakerAiCropRewardCount",
      "diyMakerRandomRewardCount")

  /**
   * One adapter serves all three Boolean properties, and the Int adapter below serves all four Int
   * properties.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "interstitialEnable")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "interstitialBegin")

  /**
   * Volatile makes a constructor found on one thread visible to others; two first calls racing
   * only repeat the lookup.
   */
  @Volatile
  private var constructorCache: Constructor<ToolsMakerAdConfig>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ToolsMakerAdConfig").append(')')
  }

  override fun toJson(writer: JsonWriter, value_: ToolsMakerAdConfig?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Properties are written even when they equal their defaults, so the output always has all
      // seven keys.
      writer.beginObject()
      writer.name("interstitialEnable")
      booleanAdapter.toJson(writer, value_.interstitialEnable)
      writer.name("interstitialBegin")
      intAdapter.toJson(writer, value_.interstitialBegin)
      writer.name("interstitialRate")
      intAdapter.toJson(writer, value_.interstitialRate)
      writer.name("makePackInterstitialEnable")
      booleanAdapter.toJson(writer, value_.makePackInterstitialEnable)
      writer.name("templateToSimpleMaker")
      booleanAdapter.toJson(writer, value_.templateToSimpleMaker)
      writer.name("simpleMakerAiCropRewardCount")
      intAdapter.toJson(writer, value_.simpleMakerAiCropRewardCount)
      writer.name("diyMakerRandomRewardCount")
      intAdapter.toJson(writer, value_.diyMakerRandomRewardCount)
      writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ToolsMakerAdConfig {
      // These start values are only placeholders: interstitialRate starts at 0 although the class
      // default is 2, so unread fields must go through the defaults constructor.
      var interstitialEnable: Boolean? = false
      var interstitialBegin: Int? = 0
      var interstitialRate: Int? = 0
      var makePackInterstitialEnable: Boolean? = false
      var templateToSimpleMaker: Boolean? = false
      var simpleMakerAiCropRewardCount: Int? = 0
      var diyMakerRandomRewardCount: Int? = 0
      // All bits start set; reading the key at options index i clears bit i, and any bit still set
      // later means "use the default".
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown keys are skipped name and value together, so extra JSON fields are
                  // ignored.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  // An explicit JSON null throws through unexpectedNull instead of falling back to
                  // the default; a repeated key simply overwrites the earlier value.
                  interstitialEnable =
                      booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interstitialEnable",
                          "interstitialEnable", reader)
                  // 0xFFFFFFFE clears bit 0; the later branches clear bits 1 to 6 in the same way.
                  mask0 = mask0 and 0xFFFFFFFE.toInt()
              }
              1 -> {
                  interstitialBegin =
                      intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interstitialBegin",
                          "interstitialBegin", reader)
                  mask0 = mask0 and 0xFFFFFFFD.toInt()
              }
              2 -> {
                  interstitialRate =
                      intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interstitialRate",
                          "interstitialRate", reader)
                  mask0 = mask0 and 0xFFFFFFFB.toInt()
              }
              3 -> {
                  makePackInterstitialEnable =
                      booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("makePackInterstitialEnable",
                          "makePackInterstitialEnable", reader)
                  mask0 = mask0 and 0xFFFFFFF7.toInt()
              }
              4 -> {
                  templateToSimpleMaker =
                      booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templateToSimpleMaker",
                          "templateToSimpleMaker", reader)
                  mask0 = mask0 and 0xFFFFFFEF.toInt()
              }
              5 -> {
                  simpleMakerAiCropRewardCount =
                      intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("simpleMakerAiCropRewardCount",
                          "simpleMakerAiCropRewardCount", reader)
                  mask0 = mask0 and 0xFFFFFFDF.toInt()
              }
              6 -> {
                  diyMakerRandomRewardCount =
                      intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diyMakerRandomRewardCount",
                          "diyMakerRandomRewardCount", reader)
                  mask0 = mask0 and 0xFFFFFFBF.toInt()
              }
          }
      }
      reader.endObject()
      // 0xFFFFFF80 has only the low seven bits clear, meaning every key was read. For example,
      // JSON missing only interstitialRate leaves bit 2 set, giving 0xFFFFFF84, so the reflective
      // branch runs and interstitialRate becomes 2.
      if (mask0 == 0xFFFFFF80.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          return ToolsMakerAdConfig(
              interstitialEnable = interstitialEnable as Boolean,
              interstitialBegin = interstitialBegin as Int,
              interstitialRate = interstitialRate as Int,
              makePackInterstitialEnable = makePackInterstitialEnable as Boolean,
              templateToSimpleMaker = templateToSimpleMaker as Boolean,
              simpleMakerAiCropRewardCount = simpleMakerAiCropRewardCount as Int,
              diyMakerRandomRewardCount = diyMakerRandomRewardCount as Int
          )
      } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<ToolsMakerAdConfig> = this.constructorCache ?:
                  ToolsMakerAdConfig::class.java.getDeclaredConstructor(
              Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorCache = it }
          // For every set bit in mask0, the constructor ignores the passed placeholder and uses
          // the default. The trailing null fills the marker parameter.
          return localConstructor.newInstance(
              interstitialEnable,
              interstitialBegin,
              interstitialRate,
              makePackInterstitialEnable,
              templateToSimpleMaker,
              simpleMakerAiCropRewardCount,
              diyMakerRandomRewardCount,
              mask0,
              /* DefaultConstructorMarker */ null
          )
      }
  }
}
