/*
 * Room row for a locally stored sticker pack, keyed by id, that is also Parcelable so it can be
 * passed in Intents and Bundles. Five columns are stored and parceled. stickerPack is memory-only:
 * @Ignore keeps it out of the table and writeToParcel skips it, so it is null after a database
 * read or unparceling. path locates the pack under the app's files directory by name.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.pack

import core.AppContext
import com.bratelio.sticker.pojo.StickerPack
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import java.io.File

@Entity(tableName = "mine_local_pack", primaryKeys = ["id"])
@Keep
class MineLocalPack(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "anim") val anim: Int = -1,
    @ColumnInfo(name = "createTime") val createTime: Long = 0,
    @ColumnInfo(name = "updateTime") val updateTime: Long = 0,
) : Parcelable {
    @Ignore
    var stickerPack: StickerPack? = null

    /**
     * Only 1 counts as animated; the default -1 and any other value read as not animated.
     */
    fun isAnim() = anim == 1
    /**
     * Recomputed on each access; a name of p1 gives the files directory followed by /p1.
     */
    val path: String
        get() = File(AppContext.getContext().filesDir, name).absolutePath

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel: id, name, anim, createTime,
     * updateTime.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(anim)
        dest.writeLong(createTime)
        dest.writeLong(updateTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MineLocalPack> {
            // The !! throws if id or name was read back as null.
            override fun createFromParcel(parcel: Parcel): MineLocalPack {
                return MineLocalPack(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<MineLocalPack?> {
                return arrayOfNulls(size)
            }
        }
    }
}
