/*
 * Holds a text shadow's offset, blur radius and color string, and lets it travel either as a
 * Java-serialized object or as a Parcel written field by field.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TextShadow(
    val dx: Float = 0f,
    val dy: Float = 0f,
    val radius: Float = 0f,
    val color: String = "",
) : Serializable, Parcelable {
    class ParcelCreator : Parcelable.Creator<TextShadow> {
        /**
         * Reads dx, dy, radius, then color, the same order writeToParcel writes them, so changing
         * either order alone scrambles restored values.
         */
        override fun createFromParcel(parcel: Parcel): TextShadow {
            return TextShadow(
                dx = parcel.readFloat(),
                dy = parcel.readFloat(),
                radius = parcel.readFloat(),
                color = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<TextShadow?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(dx)
        dest.writeFloat(dy)
        dest.writeFloat(radius)
        dest.writeString(color)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextShadow> = ParcelCreator()
    }
}
