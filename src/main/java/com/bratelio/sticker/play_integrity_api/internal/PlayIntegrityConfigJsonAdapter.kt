/*
 * Reads and writes PlayIntegrityConfig JSON with the keys enable, cloud_project_number and
 * rollout, and hands each value to a Moshi adapter. fromJson records in a bit mask which keys
 * appeared. When all three appear, it calls the primary constructor directly. Otherwise it calls
 * the Kotlin synthetic defaults constructor through reflection, passing the mask so that missing
 * properties take their declared defaults. That constructor is cached in a volatile field, so
 * later calls skip the reflective lookup.
 */
package com.bratelio.sticker.play_integrity_api.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PlayIntegrityConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayIntegrityConfig>() {

    /**
     * The index order here must match the when branches in fromJson: 0 is enable, 1 is
     * cloud_project_number and 2 is rollout.
     */
    private val options = JsonReader.Options.of(
        "enable",
        "cloud_project_number",
        "rollout"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "remoteEnabled")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "remoteCloudProjectNumber")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "remoteRollout")

    @Volatile
    private var constructorRef: Constructor<PlayIntegrityConfig>? = null

    override fun fromJson(reader: JsonReader): PlayIntegrityConfig {
        // These starting values only fill parameters whose mask bit stays set, and the defaults
        // constructor replaces them with the declared defaults.
        var enabled = false
        var cloudProjectNumber: String? = null
        var rollout = 0F

        reader.beginObject()
        // Each cleared bit marks a property read from JSON; set bits fall back to defaults.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // remote config do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null throws rather than falling back to the default. Only a
                    // missing key gets the default.
                    enabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "remoteEnabled",
                            "enable",
                            reader
                        )
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    cloudProjectNumber = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "remoteCloudProjectNumber",
                            "cloud_project_number",
                            reader
                        )
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    rollout = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "remoteRollout",
                            "rollout",
                            reader
                        )
                    mask = mask and 0x4.inv()
                }
            }
        }

        reader.endObject()

        // 0xfffffff8 is -1 with the low three bits cleared, meaning every key was present. In that
        // case cloudProjectNumber was assigned a non-null value, so the !! cannot fail. A
        // duplicate key just clears the same bit again, and the last value wins.
        return if (mask == 0xfffffff8.toInt()) {
            PlayIntegrityConfig(
                remoteEnabled = enabled,
                remoteCloudProjectNumber = cloudProjectNumber!!,
                remoteRollout = rollout
            )
        } else {
            // Example: JSON holding only enable leaves the mask at 0xfffffffe. Bits 1 and 2 then
            // tell the constructor to use "" and 0.1F. The parameter list must mirror the class's
            // properties in order, followed by the Int mask and the marker type.
            val localConstructor = this.constructorRef ?: PlayIntegrityConfig::class.java
                .getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }

            localConstructor.newInstance(
                enabled,
                cloudProjectNumber,
                rollout,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PlayIntegrityConfig?) {
        // A null value is rejected here, so nullable values need the adapter wrapped with
        // nullSafe().
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        // Writes the raw property values, not the trimmed or clamped ones, so a rollout of 1.5 is
        // written back as 1.5.
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.remoteEnabled)
        writer.name("cloud_project_number")
        stringAdapter.toJson(writer, value_.remoteCloudProjectNumber)
        writer.name("rollout")
        floatAdapter.toJson(writer, value_.remoteRollout)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("PlayIntegrityConfig").append(')')
        }
    }
}
