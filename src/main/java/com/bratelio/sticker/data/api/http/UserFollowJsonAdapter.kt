/*
 * Converts between JSON objects and UserFollow with Moshi. fromJson reads each key by its position
 * in options, sends id and name through the non-null string adapter and the other two through the
 * nullable one, and builds the object only after the whole JSON object is consumed. toJson writes
 * all four keys in a fixed order and emits null for absent optional fields.
 */
package com.bratelio.sticker.data.api.http

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserFollowJsonAdapter(moshi: Moshi) : JsonAdapter<UserFollow>() {
    /**
     * selectName returns indices 0 to 3 in this key order, so the when branches in fromJson must
     * stay in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "desc", "photoUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "desc")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("UserFollow").append(')')
    }

    override fun fromJson(reader: JsonReader): UserFollow {
        var id: String? = null
        var name: String? = null
        var desc: String? = null
        var photoUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for id or name fails here, while a missing key is caught
                // later by missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> desc = nullableStringAdapter.fromJson(reader)
                3 -> photoUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserFollow(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            desc = desc,
            photoUrl = photoUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserFollow?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("photoUrl")
        nullableStringAdapter.toJson(writer, value_.photoUrl)
        writer.endObject()
    }

}
