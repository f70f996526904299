/*
 * Converts GalleryEditorEmptyConfig to and from a JSON object with the keys image, imageRatio,
 * title, subtitle and action. fromJson accepts the keys in any order and records which ones
 * appeared in a bitmask. It then calls the primary constructor, or, when keys are missing, the
 * Kotlin default-arguments constructor, which it finds by reflection and caches. toJson writes all
 * five keys in a fixed order.
 */
package com.bratelio.sticker.moudle.maker.gallery

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GalleryEditorEmptyConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GalleryEditorEmptyConfig>() {
    /**
     * selectName returns a name's index in this order, so the when branches in fromJson depend on
     * it; it returns -1 for an unknown name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image", "imageRatio",
        "title", "subtitle", "action")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "image")

    private val floatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "imageRatio")

    @Volatile
    private var constructorRef: Constructor<GalleryEditorEmptyConfig>? = null

    override fun fromJson(reader: JsonReader): GalleryEditorEmptyConfig {
        reader.beginObject()

        var image: String? = null
        var imageRatio: Float? = null
        var title: String? = null
        var subtitle: String? = null
        var action: String? = null
        // Starts with all bits set, and reading a key clears its bit (image 0x1 through action
        // 0x10); a bit still set later means that parameter takes its default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key has both its name and its whole value skipped, so extra
                    // fields are ignored.
                    reader.skipName()
                    reader.skipValue();
                }
                0 -> {
                    image = stringAdapter.fromJson(reader)
                    mask = mask and 0x0001.inv()
                }
                1 -> {
                    imageRatio = floatAdapter.fromJson(reader)
                    mask = mask and 0x0002.inv()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    mask = mask and 0x0004.inv()
                }
                3 -> {
                    subtitle = stringAdapter.fromJson(reader)
                    mask = mask and 0x0008.inv()
                }
                4 -> {
                    action = stringAdapter.fromJson(reader)
                    mask = mask and 0x0010.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the low five bits cleared, meaning every key was present. Example:
        // JSON with only title gives mask 0xfffffffb, so the default path builds image=null,
        // imageRatio=0f, subtitle=null, action=null. An explicit JSON null for imageRatio still
        // clears its bit and yields null, not 0f.
        if (mask == 0xffffffe0.toInt()) {
            return GalleryEditorEmptyConfig(
                image, imageRatio, title, subtitle, action
            )
        } else {
            // The reflective lookup runs only while constructorRef is null; the trailing Int and
            // marker parameters receive the mask and a null.
            val localConstructor: Constructor<GalleryEditorEmptyConfig> =
                this.constructorRef ?: GalleryEditorEmptyConfig::class.java.getDeclaredConstructor(
                    String::class.java, Float::class.javaObjectType, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                image, imageRatio,
                title, subtitle, action, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GalleryEditorEmptyConfig?) = writeConfig(writer, value)

    fun writeConfig(writer: JsonWriter, value: GalleryEditorEmptyConfig?) {
        // A null value throws instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value.image)
        writer.name("imageRatio")
        floatAdapter.toJson(writer, value.imageRatio)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        stringAdapter.toJson(writer, value.subtitle)
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    /**
     * Capacity 46 is exactly the length of "GeneratedJsonAdapter(GalleryEditorEmptyConfig)".
     */
    override fun toString() = StringBuilder(46)
        .append("GeneratedJsonAdapter(")
        .append("GalleryEditorEmptyConfig")
        .append(')')
        .toString()
}
