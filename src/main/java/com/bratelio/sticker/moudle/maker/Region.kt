/*
 * Holds a layer's placement: a center point cx, cy, a scale factor and a rotation. writeToParcel
 * emits the four floats in constructor order, and RegionCreator reads them back in that same
 * order, so the two sides must change together.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Region(val cx: Float, val cy: Float, val scale: Float, val rotation: Float) :
    Serializable, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeFloat(cx)
            it.writeFloat(cy)
            it.writeFloat(scale)
            it.writeFloat(rotation)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Region> = RegionCreator()
    }

    class RegionCreator : Parcelable.Creator<Region> {
        override fun createFromParcel(parcel: Parcel): Region = parcel.run {
            Region(readFloat(), readFloat(), readFloat(), readFloat())
        }

        override fun newArray(size: Int) = arrayOfNulls<Region>(size)

    }
}
