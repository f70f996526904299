/*
 * Reads and writes NotiType with Moshi. fromJson records in a bitmask which optional properties
 * appeared. If both appeared, it calls the primary constructor directly. Otherwise it calls the
 * Kotlin synthetic defaults constructor through reflection, so that absent properties take their
 * declared defaults. The reflected constructor is looked up once and cached in a volatile field.
 */
package com.bratelio.sticker.moudle.notification

import notification.NotificationType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotiTypeJsonAdapter(moshi: Moshi) : JsonAdapter<NotiType>()  {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "notiStickers",
        "notiPack")

    private val typeAdapter: JsonAdapter<NotificationType> = moshi.adapter(NotificationType::class.java,
        kotlin.collections.emptySet(), "type")

    private val nullableNotiStickersAdapter: JsonAdapter<NotiStickers?> = moshi.adapter(NotiStickers::class.java,
            kotlin.collections.emptySet(), "notiStickers")

    private val nullableNotiPackAdapter: JsonAdapter<NotiPack?> = moshi.adapter(NotiPack::class.java,
        kotlin.collections.emptySet(), "notiPack")

    /**
     * Filled on first use. If several threads race, each may look up the constructor, but they all
     * store an equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<NotiType>? = null

    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("NotiType").append(')') }

    override fun fromJson(reader: JsonReader): NotiType {
        var type: NotificationType? = null
        var notiStickers: NotiStickers? = null
        var notiPack: NotiPack? = null
        // All bits start set. Bit 1 (value 2) stands for notiStickers and bit 2 (value 4) for
        // notiPack, and a cleared bit means the JSON supplied that property.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // type has no default, so a JSON null for it fails at once.
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    notiStickers = nullableNotiStickersAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit JSON null, so a null value counts as
                    // supplied and the default is not used.
                    mask0 = mask0 and (2).inv()
                }
                2 -> {
                    notiPack = nullableNotiPackAdapter.fromJson(reader)
                    mask0 = mask0 and (4).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both optional properties were present, so no defaults are needed.
        if (mask0 == -7) {
            return NotiType(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                notiStickers = notiStickers,
                notiPack = notiPack
            )
        } else {
            // The synthetic constructor takes the three properties, the mask and a marker
            // parameter, and it substitutes the default for each parameter whose mask bit is still
            // set.
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<NotiType> = this.constructorRef ?:
            NotiType::class.java.getDeclaredConstructor(NotificationType::class.java,
                NotiStickers::class.java, NotiPack::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // For example, {"type":…,"notiPack":{…}} leaves mask0 at -5 with bit 1 still set, so
            // notiStickers takes its default null. Bit 0 stays set as well, but type has no
            // default and is still checked here.
            return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                notiStickers,
                notiPack,
                mask0,
                null
            )
        }
    }

    /**
     * Rejects a null NotiType. Otherwise it always writes all three names in a fixed order, and
     * null payloads go through the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value: NotiType?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("notiStickers")
        nullableNotiStickersAdapter.toJson(writer, value.notiStickers)
        writer.name("notiPack")
        nullableNotiPackAdapter.toJson(writer, value.notiPack)
        writer.endObject()
    }
}
