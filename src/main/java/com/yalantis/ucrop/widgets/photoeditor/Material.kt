/*
 * Describes one editor material: its kind string, a placement Region, optional text and TextStyle,
 * and a uri. It can be passed as Parcelable or Serializable. writeToParcel and MaterialCreator
 * must keep the same field order: tid, material, region, text, a 0/1 flag for textStyle, then uri.
 */
package com.yalantis.ucrop.widgets.photoeditor

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Material(
    var tid: String? = "",
    var material: String,
    var region: Region,
    var text: String? = null,
    var textStyle: TextStyle? = null,
    var uri: String? = null
) : Serializable, Parcelable {

    /**
     * Builds new Region and TextStyle instances, so replacing fields on the clone's nested objects
     * leaves this material's unchanged. Values held inside TextStyle are passed through as they
     * are.
     */
    fun cloneMaterial(): Material {
        val style = textStyle?.run {
            TextStyle(fontFamily, fontSize, align, textColor, textBgColor, stroke, strokeWidth, textShadow)
        }
        val cloneMaterialRegion = region.run{
            Region(cx,cy,scale,rotation)
        }
        return Material(tid, material, cloneMaterialRegion, text, style, uri)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tid)
        dest.writeString(material)
        region.writeToParcel(dest, flags)
        dest.writeString(text)
        // A 0/1 marker is written before the optional style, so the reader knows whether TextStyle
        // data follows.
        if (textStyle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            textStyle!!.writeToParcel(dest, flags)
        }
        dest.writeString(uri)
    }

    class MaterialCreator : Parcelable.Creator<Material> {
        override fun createFromParcel(parcel: Parcel): Material {
            // The arguments are read in the same order writeToParcel wrote them. The material
            // string uses !!, so a null in that position throws.
            return Material(
                parcel.readString(), parcel.readString()!!,
                Region.CREATOR.createFromParcel(parcel), parcel.readString(),
                if (parcel.readInt() == 0) null else TextStyle.CREATOR.createFromParcel(parcel),parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Material?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val MATERIAL_TEXT = "text"
        const val MATERIAL_EMOJI = "emoji"
        const val MATERIAL_MEME = "meme"
        const val MATERIAL_MEME_ONLINE = "meme_online"
        const val MATERIAL_XMAS = "xmas"

        @JvmField
        val CREATOR: Parcelable.Creator<Material> = MaterialCreator()
    }
}
