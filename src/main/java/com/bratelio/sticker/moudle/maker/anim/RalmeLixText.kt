/*
 * Holds the settings of one text overlay (text, color, border width, style code, font resource,
 * size and position) and passes them between components as a Parcelable. writeToParcel and CREATOR
 * must handle the fields in the same fixed order. The style and typeface are worked out again from
 * the stored code and font resource on every access. The companion builds a shared color palette
 * lazily from a resource array plus fixed gradient presets.
 */
package com.bratelio.sticker.moudle.maker.anim

import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.res.ResourcesCompat
import com.yalantis.ucrop.widgets.photoeditor.ColorItem
import com.stickerstudio.text.R
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import core.AppContext
import java.io.Serializable

class RalmeLixText(
    val text: String = "Hi",
    val color: Int = 17,
    val borderWidth: Int = 1,
    val styleFlag: Int = StyleEditText.EditStyle.STROKE_BLACK.getCode(),
    var fontResId: Int = R.font.lemonada,
    var textSize: Float = 52f,
    var position: Pair<Float, Float> = Pair(0f, 0f),
) : Serializable, Parcelable {

    companion object {
        private const val DEFAULT_TEXT_SIZE = 48f


        /**
         * The list is built once, on first access, and needs AppContext to already hold a
         * context.
         */
        val markColors: List<ColorItem>
            get() = markColorsLazy.value


        // Solid colors from resources, with the gradient presets inserted after the first two entries
        private val markColorsLazy = lazy {
            val colors = mutableListOf<ColorItem>()
            val colorArray: TypedArray = AppContext.getContext().resources.obtainTypedArray(R.array.text_mark_color_array)
            // The count comes from reading the same array as strings, so the loop covers exactly
            // the typed array's entries.
            val length: Int = AppContext.getContext().resources.getStringArray(R.array.text_mark_color_array).size
            for (i in 0 until length) {
                val colorString = colorArray.getString(i)
                colors.add(ColorItem(colorString))
            }
            // The typed array is released here, so it must not be read after this line.
            colorArray.recycle()

            // Inserting at index 2 needs at least two resource colors, or addAll throws. With 5
            // resource colors, the list is resources 0 and 1, then the 6 presets, then resources 2
            // to 4, for 11 in total.
            colors.addAll(2, mutableListOf<ColorItem>().also {
                it.add(ColorItem("#5900FF", "#FF006D"))
                it.add(ColorItem("#00BEFF", "#00FF2D"))
                it.add(ColorItem("#F5FF00","#FF0000"))
                it.add(ColorItem("#FF5B00", "#0042FF"))
                it.add(ColorItem("#32C5FF","#B620E0","#F7B500"))
                it.add(ColorItem("#B620E0","#6236FF","#0091FF","#6DD400","#F7B500","#FA6400","#E02020"))
            })

            colors
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RalmeLixText> = object : Parcelable.Creator<RalmeLixText> {
            // The reads follow writeToParcel's order: one string, four ints, one float, then the
            // serialized pair. The !! throws if the text was written as null.
            override fun createFromParcel(source: Parcel): RalmeLixText =
                RalmeLixText(
                    source.readString()!!,
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readFloat(),
                    source.readSerializable() as Pair<Float, Float>
                )

            override fun newArray(size: Int): Array<RalmeLixText?> = arrayOfNulls(size)
        }

        private const val DEFAULT_MIN_TEXT_SIZE = 22f

        private val defaultRectsLazy = lazy {
            arrayListOf(
                android.graphics.Rect(0, 40, 512, 168),
                android.graphics.Rect(0, 344, 512, 472),
                android.graphics.Rect(0, 40, 512, 220),
                android.graphics.Rect(0, 292, 512, 472))
        }
    }

    val style: StyleEditText.EditStyle get() = StyleEditText.EditStyle.fromCode(styleFlag)

    /**
     * Falls back to Typeface.DEFAULT when the font cannot be loaded.
     */
    val typeface: Typeface get() = ResourcesCompat.getFont(AppContext.getContext(), fontResId) ?: Typeface.DEFAULT

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text)
        writeInt(color)
        writeInt(borderWidth)
        writeInt(styleFlag)
        writeInt(fontResId)
        writeFloat(textSize)
        // Kotlin's Pair implements Serializable, so the cast holds and readSerializable gets the
        // pair back.
        writeSerializable(position as Serializable)
    }
}
