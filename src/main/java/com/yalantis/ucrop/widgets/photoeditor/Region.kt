/*
 * Holds a material's placement: center point, scale and rotation. These are parcelled as four
 * floats in declaration order. RegionCreator reads them back in that same order, so reordering
 * either side breaks the round trip.
 */
package com.yalantis.ucrop.widgets.photoeditor

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Region(
    val cx: Float,
    val cy: Float,
    val scale: Float,
    val rotation: Float,
) : Serializable, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(cx)
        dest.writeFloat(cy)
        dest.writeFloat(scale)
        dest.writeFloat(rotation)
    }

    class RegionCreator : Parcelable.Creator<Region> {
        override fun createFromParcel(parcel: Parcel): Region {
            // Kotlin evaluates the arguments left to right, matching the write order cx, cy,
            // scale, rotation.
            return Region(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<Region?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Region> = RegionCreator()
    }
}
