/*
 * Holds one sticker's id, content Uri, animation flag and downloaded flag, and makes it Parcelable
 * by hand. writeToParcel writes id, uri, isAnim and isDownloaded in that order.
 * SimpleStickerCreator, exposed as the CREATOR field Android looks up, reads them back in the same
 * order, so the two sides must change together.
 */
package com.bratelio.sticker.moudle.detail

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.calrolin.common.data.ModelParser

data class SimpleSticker(val id: String?, val uri: Uri, val isAnim: Boolean,
    var isDownloaded: Boolean = false
) : ModelParser(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(uri, flags)
        // Booleans are written as 1 or 0, and reading treats any non-zero int as true.
        dest.writeInt(if (isAnim) 1 else 0)
        dest.writeInt(if (isDownloaded) 1 else 0)
    }
    class SimpleStickerCreator : Parcelable.Creator<SimpleSticker> {
        override fun createFromParcel(parcel: Parcel): SimpleSticker {
            return SimpleSticker(
                parcel.readString(),
                parcel.readParcelable<Uri>(SimpleSticker::class.java.classLoader) as Uri,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int): Array<SimpleSticker?> {
            return arrayOfNulls<SimpleSticker>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleSticker> = SimpleStickerCreator()
    }
}
