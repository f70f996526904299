/*
 * Describes one media item and flattens it into a Parcel so it can be passed between Android
 * components. writeToParcel and MediaFileCreator must handle the fields in the same order and with
 * the same types.
 */
package com.bratelio.sticker.moudle.maker.gallery

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MediaFile(
    val uri: Uri,
    val name: String,
    val id: Long,
    val path: String,
    val width: Int,
    val height: Int,
    val size: Long,
    val mimeType: String,
    val duration: Long?
): Parcelable {

    class MediaFileCreator : Parcelable.Creator<MediaFile> {
        override fun createFromParcel(parcel: Parcel): MediaFile {
            // Reads fields in exactly the order writeToParcel writes them. Each !! throws if the
            // uri or a string field comes back null.
            return MediaFile(
                parcel.readParcelable(MediaFile::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<MediaFile?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(name)
        dest.writeLong(id)
        dest.writeString(path)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeLong(size)
        dest.writeString(mimeType)
        // A leading int flag encodes the nullable duration: 0 means null and nothing follows, and
        // 1 means a long follows. For example, a duration of 1500 writes 1 and then 1500.
        if (duration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(duration)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaFile> = MediaFileCreator()
    }

}
