/*
 * Maps a JSON object from a Tenor trending response to TenorTrendingResult and back, reading the
 * "media_formats" key into the media property. Each of the ten known keys is read by a Moshi
 * adapter chosen for its type, and one String adapter serves url, itemurl, title and id. fromJson
 * tracks which keys arrived in mask0 and then calls either the primary constructor or the Kotlin
 * defaults constructor cached in constructorRef. toJson emits the keys in declaration order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TenorTrendingResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TenorTrendingResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tags", "url", "media_formats",
        "created", "shares", "itemurl", "composite", "hasaudio", "title", "id")

    /**
     * Tags go through Moshi's adapter for a List of Object, so each element is whatever that
     * adapter yields for its JSON value.
     */
    private val nullableListOfNullableAnyAdapter: JsonAdapter<List<Any>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(), "tags")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "url")

    /**
     * "media" is the Kotlin property name; options and toJson use the JSON key "media_formats" for
     * it.
     */
    private val nullableTenorTrendingMediaAdapter: JsonAdapter<TenorTrendingMedia?> =
            moshi.adapter(TenorTrendingMedia::class.java, emptySet(), "media")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "created")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "shares")

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "composite")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasaudio")

    @Volatile
    private var constructorRef: Constructor<TenorTrendingResult>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TenorTrendingResult").append(')')
    }

    override fun fromJson(reader: JsonReader): TenorTrendingResult {
        var tags: List<Any>? = null
        var url: String? = null
        var media: TenorTrendingMedia? = null
        var created: Double? = null
        var shares: Long? = null
        var itemurl: String? = null
        var composite: Any? = null
        var hasaudio: Boolean? = null
        var title: String? = null
        var id: String? = null
        // Bit n matches option index n, from tags as bit 0 to id as bit 9. All bits start set,
        // meaning "use default", and each matched key clears its bit whether its value is null or
        // not.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for names outside options; that branch discards the name and
            // its whole value, so unexpected fields do not fail parsing.
            when (reader.selectName(options)) {
                0 -> {
                    tags = nullableListOfNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and (1u.inv().toInt())
                }
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2u.inv().toInt())
                }
                2 -> {
                    media = nullableTenorTrendingMediaAdapter.fromJson(reader)
                    mask0 = mask0 and (4u.inv().toInt())
                }
                3 -> {
                    created = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (8u.inv().toInt())
                }
                4 -> {
                    shares = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (16u.inv().toInt())
                }
                5 -> {
                    itemurl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32u.inv().toInt())
                }
                6 -> {
                    composite = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and (64u.inv().toInt())
                }
                7 -> {
                    hasaudio = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (128u.inv().toInt())
                }
                8 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (256u.inv().toInt())
                }
                9 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (512u.inv().toInt())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with the low ten bits cleared, so every key was present. Example: an object
        // with only "url" and "id" leaves mask0 = -1 & ~2 & ~512 = -515, and the reflective path
        // runs.
        if (mask0 == -1024) {
            return TenorTrendingResult(
                tags = tags,
                url = url,
                media = media,
                created = created,
                shares = shares,
                itemurl = itemurl,
                composite = composite,
                hasaudio = hasaudio,
                title = title,
                id = id,
            )
        }
        @Suppress("UNCHECKED_CAST")
        var localConstructor: Constructor<TenorTrendingResult>? = this.constructorRef
        if (localConstructor == null) {
            // The parameters mirror the ten properties, then the int mask and the marker, which is
            // the shape Kotlin gives a constructor with default arguments; a mismatch throws
            // NoSuchMethodException on first use.
            localConstructor = TenorTrendingResult::class.java
                .getDeclaredConstructor(List::class.java, String::class.java, TenorTrendingMedia::class.java,
                        Double::class.javaObjectType, Long::class.javaObjectType, String::class.java,
                        Any::class.java, Boolean::class.javaObjectType, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // The trailing null fills the marker parameter. Set bits in mask0 make the constructor
        // substitute each missing property's default, which is null for all ten here.
        return localConstructor.newInstance(tags, url, media, created, shares, itemurl, composite,
            hasaudio, title, id, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TenorTrendingResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All ten keys are written every time. A null property reaches its adapter as null, and
        // whether the key then appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("tags")
        nullableListOfNullableAnyAdapter.toJson(writer, value_.tags)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("media_formats")
        nullableTenorTrendingMediaAdapter.toJson(writer, value_.media)
        writer.name("created")
        nullableDoubleAdapter.toJson(writer, value_.created)
        writer.name("shares")
        nullableLongAdapter.toJson(writer, value_.shares)
        writer.name("itemurl")
        nullableStringAdapter.toJson(writer, value_.itemurl)
        writer.name("composite")
        nullableAnyAdapter.toJson(writer, value_.composite)
        writer.name("hasaudio")
        nullableBooleanAdapter.toJson(writer, value_.hasaudio)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
