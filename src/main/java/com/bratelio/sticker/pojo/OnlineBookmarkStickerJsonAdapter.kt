/*
 * Converts OnlineBookmarkSticker to and from a JSON object with the keys id, original and thumb.
 * Writing emits all three keys in order and throws if the object itself is null. Reading skips
 * unknown keys and rejects a JSON null id. It records in a mask which of original and thumb
 * appeared, and the mask picks between direct construction and the cached reflective
 * default-argument constructor.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OnlineBookmarkStickerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmarkSticker>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id",
	    "original", "thumb")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "original")

    @Volatile
    private var constructorRef: Constructor<OnlineBookmarkSticker>? = null

    override fun toJson(writer: JsonWriter, value_: OnlineBookmarkSticker?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("original")
        this.nullableStringAdapter.toJson(writer, value_.original)
        writer.name("thumb")
        this.nullableStringAdapter.toJson(writer, value_.thumb)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(43)
                .append("GeneratedJsonAdapter(").append("OnlineBookmarkSticker").append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): OnlineBookmarkSticker {
        // Only original and thumb clear bits (bits 1 and 2), the two properties with defaults;
        // reading id leaves bit 0 set.
        var mask0: Int = -1
        var id: String? = null
        var original: String? = null
        var thumb: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null)
                    {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    original = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 ->
                {
                    thumb = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 means bits 1 and 2 were both cleared. For example, JSON with only id and
        // thumb leaves the mask at 0xfffffffb, so the reflective path runs and original gets its
        // default. On either path, an absent id throws Util.missingProperty.
        if (mask0 == 0xfffffff9.toInt()) {
            return OnlineBookmarkSticker (
                id = id ?: throw Util.missingProperty("id", "id", reader),
                original = original,
                thumb = thumb
            )
        }

        // The types match the default-argument constructor: three String parameters, the Int mask
        // and the marker. The reference is cached after the first lookup.
        val localConstructorRef = this.constructorRef ?:
	        OnlineBookmarkSticker::class.java.getDeclaredConstructor(String::class.java,
		    String::class.java, String::class.java, Int::class.java,
		    Util.DEFAULT_CONSTRUCTOR_MARKER,
	    ).also { this.constructorRef = it }

        return localConstructorRef.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            original,
            thumb,
            mask0,
            null,
        )
    }
}
