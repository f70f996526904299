/*
 * Carries up to three optional URLs between Android components as a Parcelable, writing and
 * reading them in one fixed order.
 */
package com.bratelio.sticker.pojo

import android.os.Parcel
import android.os.Parcelable

data class StickerDetailPreLoadData(
    val url: String?,
    val secondUrl: String? = null,
    val itemUrl: String? = null
) : Parcelable {
    /**
     * Reads the strings in the same order writeToParcel writes them; reordering either side would
     * swap the fields, and a null that was written comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(secondUrl)
        parcel.writeString(itemUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerDetailPreLoadData> {
        override fun createFromParcel(parcel: Parcel): StickerDetailPreLoadData {
            return StickerDetailPreLoadData(parcel)
        }

        override fun newArray(size: Int): Array<StickerDetailPreLoadData?> {
            return arrayOfNulls(size)
        }
    }
}
