/*
 * Reads and writes PermissionResumeRequestConfig as a JSON object with six string keys. The
 * snake_case names confirm_title, cancel_title and display_times map to camelCase properties.
 * Unlike the mask-based adapters, fromJson keeps no record of which keys appeared, and any missing
 * key is passed to the constructor as null. toJson writes all six keys in a fixed order.
 */
package com.calrolin.permission.dialog

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PermissionResumeRequestConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PermissionResumeRequestConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "image", "confirm_title",
        "cancel_title", "display_times")

    /**
     * One String adapter handles all six keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): PermissionResumeRequestConfig {
        reader.beginObject()
        var title: String? = null
        var subtitle: String? = null
        var image: String? = null
        var confirmTitle: String? = null
        var cancelTitle: String? = null
        // display_times is held as a string, not a number, both when it is read and when it is
        // written.
        var displayTimes: String? = null
        // Keys may come in any order. Unknown keys are skipped, and a repeated key overwrites the
        // earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> title = stringAdapter.fromJson(reader)

                1 -> subtitle = stringAdapter.fromJson(reader)

                2 -> image = stringAdapter.fromJson(reader)

                3 -> confirmTitle = stringAdapter.fromJson(reader)

                4 -> cancelTitle = stringAdapter.fromJson(reader)

                5 -> displayTimes = stringAdapter.fromJson(reader)

            }
        }
        reader.endObject()
        // An empty object {} produces a config whose six properties are all null.
        return PermissionResumeRequestConfig(
            title= title,
            subtitle= subtitle,
            image= image,
            confirmTitle= confirmTitle,
            cancelTitle= cancelTitle,
            displayTimes= displayTimes
        )
    }

    override fun toJson(writer: JsonWriter, value_: PermissionResumeRequestConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        stringAdapter.toJson(writer, value_.subtitle)
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.name("confirm_title")
        stringAdapter.toJson(writer, value_.confirmTitle)
        writer.name("cancel_title")
        stringAdapter.toJson(writer, value_.cancelTitle)
        writer.name("display_times")
        stringAdapter.toJson(writer, value_.displayTimes)
        writer.endObject()
    }

    /**
     * 51 = 21 for the prefix + 29 for the class name + 1 for ')'.
     */
    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("PermissionResumeRequestConfig")
            append(')') }
}
