/*
 * Carries optional launch details for opening a sticker's detail view, moves them across Parcels,
 * and derives a push style in resolvePushStyle. The seven constructor values default to null,
 * except pushIsAnim, which defaults to -1. An explicit style always takes precedence over one
 * derived from externalSource and pushIsAnim. Writing and reading share one positional order, with
 * a presence flag placed before the optional Item.
 */
package com.bratelio.sticker.opener

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.bratelio.serverAnalysis.Item

class OpenStickerDetailParams @JvmOverloads constructor(
    val externalSource: String? = null,
    val pushParentLabel: String? = null,
    val pushIsAnim: Int = -1,
    val strategy: String? = null,
    val serverAnalysisItem: Item? = null,
    private val explicitPushStyle: String? = null,
    private val searchType: String? = null
) : Parcelable {
    /**
     * Returns explicitPushStyle when it is non-empty; otherwise it maps externalSource to a style,
     * treating only pushIsAnim == 1 as animated. For example, "push_wa" with pushIsAnim 1 gives
     * "wa_anim", while "push" with the default -1 gives "static". A null or empty source, or any
     * source other than the four handled here, yields null.
     */
    fun resolvePushStyle(): String? {
        if (!TextUtils.isEmpty(explicitPushStyle)) {
            return explicitPushStyle
        }
        if (!TextUtils.isEmpty(externalSource)) {
            if ("push" == externalSource) {
                return if (pushIsAnim == 1) "anim" else "static"
            }
            if ("push_wa" == externalSource || "WASession" == externalSource) {
                return if (pushIsAnim == 1) "wa_anim" else "wa_static"
            }
            if ("Inapp" == externalSource) {
                return if (pushIsAnim == 1) "anim" else "static"
            }
        }
        return null
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenStickerDetailParams) return false
        return externalSource == other.externalSource &&
            pushParentLabel == other.pushParentLabel &&
            pushIsAnim == other.pushIsAnim &&
            strategy == other.strategy &&
            serverAnalysisItem == other.serverAnalysisItem &&
            explicitPushStyle == other.explicitPushStyle &&
            searchType == other.searchType
    }

    /**
     * Combines all seven fields with the 31 multiplier, counting null as 0, so objects that are
     * equal under equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = externalSource?.hashCode() ?: 0
        result = 31 * result + (pushParentLabel?.hashCode() ?: 0)
        result = 31 * result + pushIsAnim.hashCode()
        result = 31 * result + (strategy?.hashCode() ?: 0)
        result = 31 * result + (serverAnalysisItem?.hashCode() ?: 0)
        result = 31 * result + (explicitPushStyle?.hashCode() ?: 0)
        result = 31 * result + (searchType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OpenStickerDetailParams(externalSource=$externalSource, pushParentLabel=$pushParentLabel, pushIsAnim=$pushIsAnim, strategy=$strategy, serverAnalysisItem=$serverAnalysisItem, explicitPushStyle=$explicitPushStyle, searchType=$searchType)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(externalSource)
        dest.writeString(pushParentLabel)
        dest.writeInt(pushIsAnim)
        dest.writeString(strategy)
        // Writes 1 before the Item and 0 when it is absent. createFromParcel reads this flag in
        // the same slot, right after strategy, to decide whether Item data follows.
        if (serverAnalysisItem == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            serverAnalysisItem.writeToParcel(dest, flags)
        }
        dest.writeString(explicitPushStyle)
        dest.writeString(searchType)
    }

    class Creator : Parcelable.Creator<OpenStickerDetailParams> {
        override fun createFromParcel(parcel: Parcel): OpenStickerDetailParams {
            return OpenStickerDetailParams(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Item.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<OpenStickerDetailParams?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenStickerDetailParams> = Creator()
    }
}
