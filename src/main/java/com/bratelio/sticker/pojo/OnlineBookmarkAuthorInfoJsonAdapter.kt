package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Reads and writes OnlineBookmarkAuthorInfo JSON; keys other than "name", "id" and "avatar" are skipped. */
class OnlineBookmarkAuthorInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmarkAuthorInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "avatar")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): OnlineBookmarkAuthorInfo {
        var name: String? = null
        var id: String? = null
        var avatar: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nullableStringAdapter.fromJson(reader)
                1 -> id = nullableStringAdapter.fromJson(reader)
                2 -> avatar = nullableStringAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OnlineBookmarkAuthorInfo(name, id, avatar)
    }

    override fun toJson(writer: JsonWriter, value_: OnlineBookmarkAuthorInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.endObject()
    }
}
