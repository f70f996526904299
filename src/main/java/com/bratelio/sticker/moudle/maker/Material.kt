/*
 * Describes one layer of a sticker: its kind (one of the MATERIAL_ constants), a placement Region,
 * optional text with a TextStyle and an optional uri. The class is both Serializable and
 * Parcelable. writeToParcel and MaterialCreator must keep the same field order, including the 0/1
 * int flag written before the optional style. createDefault builds a randomly styled, empty text
 * layer, and clone returns a copy that owns new Region and TextStyle objects.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.calrolin.common.utils.randomUntil
import java.io.Serializable

@Keep
data class Material(
    var tid: String? = "",
    var material: String,
    var region: Region,
    var text: String? = null,
    var textStyle: TextStyle? = null,
    var uri: String? = null
) : Serializable, Parcelable {
    companion object {
        const val MATERIAL_TEXT = "text"
        const val MATERIAL_IMAGE = "image"
        const val MATERIAL_EMOJI = "emoji"
        const val MATERIAL_MEME = "meme"
        const val MATERIAL_MEME_ONLINE = "meme_online"
        const val MATERIAL_XMAS = "xmas"
        @JvmField
        val CREATOR: Parcelable.Creator<Material> = MaterialCreator()

        fun createDefault(): Material {
            // Picks the entry at a random index of TextStyle.colorStrs; each entry is itself a
            // list of color strings.
            val colors = TextStyle.colorStrs.let {
                it[0.randomUntil(it.size)]
            }
            // Chooses one of four looks; the value 3, and any other value, falls to the else
            // branch.
            val styleType = 0.randomUntil(4)
            // a single color is drawn solid, several colors as a gradient
            val scType = if (colors.size == 1) StyledColor.MODE_SOLID else StyledColor.MODE_GRADIENT
            val fontName = TextStyle.randomFontNameKey
            // The stroke starts white; branches 0 and 1 may switch it to black, and branches 2 and
            // 3 clear it.
            var strokeColor: String? = "#FFFFFF"
            val scColor: StyledColor
            val bgColor: StyledColor?
            val strokeSize: Float?
            when (styleType) {
                0 -> {
                    // colored text with a white stroke, black stroke on white text
                    scColor = StyledColor(scType, 0, colors)
                    // Example: colors ["#FFFFFF"] give solid white text with a black stroke of
                    // width 8, while any gradient keeps the white stroke.
                    if (colors.size == 1 && colors[0].equals("#FFFFFF", true)) {
                        strokeColor = "#000000"
                    }
                    strokeSize = 8F
                    bgColor = null
                }
                1 -> {
                    // colored text with a black stroke, white stroke on black text
                    scColor = StyledColor(scType, 0, colors)
                    // Only solid black text keeps the white default stroke; every other list,
                    // gradients included, gets a black stroke.
                    if (colors.size != 1 || !colors[0].equals("#000000", true)) {
                        strokeColor = "#000000"
                    }
                    strokeSize = 8F
                    bgColor = null
                }
                2 -> {
                    // colored text without stroke
                    scColor = StyledColor(scType, 0, colors)
                    strokeSize = null
                    bgColor = null
                    strokeColor = null
                }
                else -> {
                    // colors used as background, text in black or white
                    scColor = StyledColor(
                        colors = if (colors.size == 1 && colors[0].equals("#000000", true)) {
                            listOf("#FFFFFF")
                        } else {
                            listOf("#000000")
                        }
                    )
                    bgColor = StyledColor(scType, 0, colors)
                    strokeSize = null
                    strokeColor = null
                }
            }
            // Position, scale and rotation come from TextStyle.randomRegion, and tid and text
            // start as empty strings.
            val region = TextStyle.randomRegion
            return Material(
                "",
                MATERIAL_TEXT,
                region,
                "",
                TextStyle().apply {
                    fontFamily = fontName
                    align = "center"
                    textColor = scColor
                    stroke = strokeColor
                    strokeWidth = strokeSize
                    textBgColor = bgColor
                    textShadow = null
                }
            )
        }
    }

    class MaterialCreator : Parcelable.Creator<Material> {
        override fun createFromParcel(parcel: Parcel): Material = parcel.run {
            val tid = readString()
            // The `!!` throws if the parcel holds a null string at this spot.
            val mt = readString()!!
            // Region reads its own four floats from the same parcel, so it has to come right after
            // the type string.
            val region = Region.CREATOR.createFromParcel(parcel)
            val text = readString()
            val style =
                if (readInt() == 0) null else TextStyle.CREATOR.createFromParcel(parcel)
            val uri = readString()
            Material(tid, mt, region, text, style, uri)
        }

        override fun newArray(size: Int) = arrayOfNulls<Material>(size)
    }

    fun clone(): Material {
        // Rebuilds the style from its fields, so setting properties on the clone's TextStyle does
        // not change the original.
        val newStyle = textStyle?.let { ts -> TextStyle(
            ts.fontFamily,
            ts.fontSize,
            ts.align,
            ts.textColor,
            ts.textBgColor,
            ts.stroke,
            ts.strokeWidth,
            ts.textShadow
        ) }
        return Material(
            tid,
            material,
            Region(region.cx, region.cy, region.scale, region.rotation),
            text, newStyle, uri
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(tid)
            writeString(material)
            region.writeToParcel(dest, flags)
            writeString(text)
            if (textStyle == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // textStyle is a mutable property, so Kotlin cannot smart-cast it after the null
                // check, and `!!` is used instead.
                textStyle!!.writeToParcel(dest, flags)
            }
            writeString(uri)
        }
    }
}
