/*
 * Describes a fill: mode is solid or gradient, direction is an integer kept as given, and colors
 * holds color strings. gradientColor and solidColor build the two modes; solidColor always wraps
 * exactly one color with direction 0. The parcel form is mode, direction, then the string list,
 * and StyledColorCreator reads them back in that order.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class StyledColor(
    val mode: String? = MODE_GRADIENT,
    val direction: Int = 0,
    val colors: List<String>
) : Serializable, Parcelable {
    companion object {
        const val MODE_SOLID = "solid"
        const val MODE_GRADIENT = "gradient"
        @JvmField
        val CREATOR: Parcelable.Creator<StyledColor> = StyledColorCreator()

        @JvmStatic
        fun gradientColor(type: Int, colors: List<String>): StyledColor {
            return StyledColor(MODE_GRADIENT, type, colors)
        }

        @JvmStatic
        fun solidColor(color: String): StyledColor {
            return StyledColor(MODE_SOLID, 0, listOf(color))
        }
    }

    class StyledColorCreator : Parcelable.Creator<StyledColor> {
        override fun createFromParcel(parcel: Parcel): StyledColor = parcel.run {
            val mode = readString()
            val direction = readInt()
            // The `!!` throws if the list read back from the parcel is null.
            StyledColor(mode, direction, createStringArrayList()!!)
        }

        override fun newArray(size: Int) = arrayOfNulls<StyledColor>(size)

    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(mode)
            it.writeInt(direction)
            it.writeStringList(colors)
        }
    }
}
