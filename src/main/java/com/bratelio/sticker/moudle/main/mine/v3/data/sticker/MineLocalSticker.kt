/*
 * Room row for a locally stored sticker, keyed by id, that is also Parcelable and a ModelParser.
 * Nine columns are stored and parceled in the same order. The image file lives under the app's
 * files directory at name. The generate and is methods give fixed answers for local stickers. Both
 * URIs come from the same path, and the sticker id is the row id. Every other generate method
 * returns an empty string or zero, and every is flag returns false.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.sticker

import core.AppContext
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.utils.parseUri
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import java.io.File

@Entity(tableName = "mine_local_sticker", primaryKeys = ["id"])
@Keep
class MineLocalSticker(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "anim") val anim: Int = -1,
    @ColumnInfo(name = "classification") val classification: String? = "",
    @ColumnInfo(name = "templateId") val templateId: String? = "",
    @ColumnInfo(name = "bgId") val bgId: String? = "",
    @ColumnInfo(name = "styleTid") val styleTid: String? = "",
    @ColumnInfo(name = "createTime") val createTime: Long = 0,
    @ColumnInfo(name = "updateTime") val updateTime: Long = 0,
) : ModelParser(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only 1 counts as animated; the default -1 reads as not animated.
     */
    fun isAnim() = anim == 1
    val path: String
        get() = File(AppContext.getContext().filesDir, name).absolutePath

    /**
     * Returns the same URI as generateStickerUri, since both parse path.
     */
    fun generateSecondUri(): Uri {
        return path.parseUri()
    }
    fun generateStickerUri(): Uri {
        return path.parseUri()
    }

    fun generateStickerId(): String {
        return id
    }

    fun generateSaveId() = ""

    fun generateAuthName() = ""

    fun generateCreateTime() = 0L

    fun generateShortId() = ""

    fun isTemplateSticker() = false

    fun isZalroVex() = false

    fun isDiyFlag() = false

    fun isStyleDiy() = false

    /**
     * Nullable strings are written as they are, so a null classification comes back as null and
     * not as the empty default.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(anim)
        dest.writeString(classification)
        dest.writeString(templateId)
        dest.writeString(bgId)
        dest.writeString(styleTid)
        dest.writeLong(createTime)
        dest.writeLong(updateTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MineLocalSticker> {
            override fun createFromParcel(parcel: Parcel): MineLocalSticker {
                // Reads fields in the order writeToParcel wrote them; the !! throws if id or name
                // is null.
                return MineLocalSticker(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<MineLocalSticker?> {
                return arrayOfNulls(size)
            }
        }
    }
}
