/*
 * Converts JSON objects to and from TenorSearchResult with Moshi, mapping keys such as h1_title,
 * media_formats and source_id onto the Kotlin properties. The value adapters are fetched from the
 * Moshi instance once, at construction, and shared between fields of the same type. fromJson
 * records in a bitmask which keys it saw. If every key was seen, it calls the primary constructor
 * directly. Otherwise it calls the Kotlin default-argument constructor, found by reflection and
 * cached in constructorRef. toJson names all fifteen keys in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TenorSearchResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TenorSearchResult>() {
    /**
     * Each name's position here is the index that selectName returns, so the when branches in
     * fromJson must follow this exact order; media_formats, for example, is index 3 and fills
     * media.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "h1_title",
        "media_formats", "bg_color", "created", "itemurl", "url", "tags", "flags", "shares",
        "hasaudio", "hascaption", "source_id", "composite")

    /**
     * Shared by all seven string fields, not only id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableTenorTrendingMediaAdapter: JsonAdapter<TenorTrendingMedia?> =
        moshi.adapter(TenorTrendingMedia::class.java, emptySet(), "media")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "created")

    /**
     * Also used for flags; elements go through Moshi's untyped reader, so JSON numbers inside
     * these lists arrive as Double and objects as maps.
     */
    private val nullableListOfNullableAnyAdapter: JsonAdapter<List<Any?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
            "tags")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "shares")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasaudio")

    /**
     * composite is read untyped, so its shape is whatever the JSON holds: maps, lists, strings,
     * doubles, booleans or null.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "composite")

    @Volatile
    private var constructorRef: Constructor<TenorSearchResult>? = null

    /**
     * 39 is the exact length of GeneratedJsonAdapter(TenorSearchResult): 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("TenorSearchResult").append(')') }

    override fun fromJson(reader: JsonReader): TenorSearchResult {
        var id: String? = null
        var title: String? = null
        var h1Title: String? = null
        var media: TenorTrendingMedia? = null
        var bgColor: String? = null
        var created: Double? = null
        var itemurl: String? = null
        var url: String? = null
        var tags: List<Any?>? = null
        var flags: List<Any?>? = null
        var shares: Long? = null
        var hasaudio: Boolean? = null
        var hascaption: Boolean? = null
        var sourceID: String? = null
        var composite: Any? = null
        // Bit n stands for option index n; all bits start set (-1) and a bit is cleared when its
        // key is read, so a set bit among the low fifteen after the loop means that key never
        // appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order; a repeated key overwrites the earlier value and clears
            // the same bit again.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed together with its whole value so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property gets null rather
                    // than its default.
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    h1Title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    media = nullableTenorTrendingMediaAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    bgColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    created = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    itemurl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    tags = nullableListOfNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    flags = nullableListOfNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    shares = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    hasaudio = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    hascaption = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    sourceID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    composite = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }

            }
        }
        reader.endObject()
        // Every field was present: no defaults needed.
        if (mask0 == 0xffff8000.toInt()) {
            // 0xffff8000 is -1 with bits 0 through 14 cleared, the only value reached when all
            // fifteen keys were read.
            return TenorSearchResult(
                id = id,
                title = title,
                h1Title = h1Title,
                media = media,
                bgColor = bgColor,
                created = created,
                itemurl = itemurl,
                url = url,
                tags = tags,
                flags = flags,
                shares = shares,
                hasaudio = hasaudio,
                hascaption = hascaption,
                sourceID = sourceID,
                composite = composite
            )
        } else {
            // The lookup must list the fifteen property types in declaration order, boxed for
            // nullable numbers and booleans, then the Int mask and the marker; changing a property
            // of TenorSearchResult means changing this list and the newInstance arguments
            // together.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TenorSearchResult> = this.constructorRef ?:
            TenorSearchResult::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, TenorTrendingMedia::class.java,
                String::class.java, Double::class.javaObjectType, String::class.java,
                String::class.java, List::class.java, List::class.java, Long::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Kotlin's synthetic constructor uses the default for each parameter whose mask bit is
            // set; JSON with only id and url gives -1 & ~0x1 & ~0x80 = 0xffffff7e, so the other
            // thirteen properties take their defaults, and the trailing null fills the marker
            // slot.
            return localConstructor.newInstance(
                id,
                title,
                h1Title,
                media,
                bgColor,
                created,
                itemurl,
                url,
                tags,
                flags,
                shares,
                hasaudio,
                hascaption,
                sourceID,
                composite,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TenorSearchResult?) {
        if (value == null) {
            // Null is rejected here; callers that need a JSON null must use the nullSafe() wrapper
            // named in the message.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whether null properties appear in the output depends on the writer's serializeNulls
        // setting; the names match options, so fromJson reads this output back.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("h1_title")
        nullableStringAdapter.toJson(writer, value.h1Title)
        writer.name("media_formats")
        nullableTenorTrendingMediaAdapter.toJson(writer, value.media)
        writer.name("bg_color")
        nullableStringAdapter.toJson(writer, value.bgColor)
        writer.name("created")
        nullableDoubleAdapter.toJson(writer, value.created)
        writer.name("itemurl")
        nullableStringAdapter.toJson(writer, value.itemurl)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("tags")
        nullableListOfNullableAnyAdapter.toJson(writer, value.tags)
        writer.name("flags")
        nullableListOfNullableAnyAdapter.toJson(writer, value.flags)
        writer.name("shares")
        nullableLongAdapter.toJson(writer, value.shares)
        writer.name("hasaudio")
        nullableBooleanAdapter.toJson(writer, value.hasaudio)
        writer.name("hascaption")
        nullableBooleanAdapter.toJson(writer, value.hascaption)
        writer.name("source_id")
        nullableStringAdapter.toJson(writer, value.sourceID)
        writer.name("composite")
        nullableAnyAdapter.toJson(writer, value.composite)
        writer.endObject()
    }
}
