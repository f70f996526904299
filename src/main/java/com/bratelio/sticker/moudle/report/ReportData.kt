/*
 * Describes one reportable item (a sticker, pack, bookmark, user or GIF) by its id, short id,
 * share link, validity flag and numeric type. Companion factories build it from each source
 * object. It passes between screens as a Parcelable, whose write order must match its read order.
 * getTypeLabel turns the type code into a display label. getShareLink turns it into a link,
 * building and storing one when no usable link is held.
 */
package com.bratelio.sticker.moudle.report

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.brand.GifProvider
import app.deeplink.DeepLinkManager
import com.calrolin.uc.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import sharelink.ShareLinkHelper

/**
 * shareLink is a var because getShareLink overwrites it with a built link for the sticker, pack
 * and bookmark types.
 */
class ReportData(
    val id: String,
    private val shortId: String?,
    private var shareLink: String?,
    private val valid: Boolean,
    // 1 sticker, 2 pack, 4 bookmark, 5 user, 6 GIF (Tenor/Klipy)
    private val reportType: Int
) : Parcelable {

    companion object Factory {
        fun fromSticker(onlineSticker: OnlineSticker): ReportData {
            return ReportData(
                onlineSticker.id,
                onlineSticker.shortId,
                onlineSticker.shareLink,
                onlineSticker.isValid,
                1
            )
        }

        fun fromStickerPack(onlineStickerPack: OnlineStickerPack): ReportData {
            return ReportData(
                onlineStickerPack.identifier,
                onlineStickerPack.shortId,
                onlineStickerPack.shareLink,
                onlineStickerPack.isValid,
                2
            )
        }

        fun fromBookmark(onlineBookmark: OnlineBookmark): ReportData {
            // A bookmark starts with an empty link, so getShareLink builds its link on first use.
            return ReportData(onlineBookmark.id, onlineBookmark.shortId, "", false, 4)
        }

        fun fromUser(user: User): ReportData {
            // A user with a null id gets an empty string, because id cannot be null.
            return ReportData(user.id ?: "", "", "", false, 5)
        }

        fun fromTenor(tenorId: String, shareLink: String?): ReportData {
            return ReportData(tenorId, "", shareLink, false, 6)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ReportData> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality and hashCode use all five fields, so a link stored by getShareLink changes both of
     * them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportData) return false

        if (id != other.id) return false
        if (shortId != other.shortId) return false
        if (shareLink != other.shareLink) return false
        if (valid != other.valid) return false
        if (reportType != other.reportType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (shortId?.hashCode() ?: 0)
        result = 31 * result + (shareLink?.hashCode() ?: 0)
        result = 31 * result + valid.hashCode()
        result = 31 * result + reportType
        return result
    }

    override fun toString(): String {
        return "ReportData(id=$id, shortId=$shortId, shareLink=$shareLink, valid=$valid, reportType=$reportType)"
    }

    /**
     * This field order must match createFromParcel, and valid is stored as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(shortId)
        dest.writeString(shareLink)
        dest.writeInt(if (valid) 1 else 0)
        dest.writeInt(reportType)
    }

    fun getTypeLabel() = when (reportType) {
        1 -> "Sticker"
        2 -> "Pack"
        4 -> "Bookmark"
        5 -> "User"
        // The label is decided at call time from the current GIF provider and is not stored.
        6 -> if (GifProvider.isKlipyProvider()) "Klipy" else "Tenor"
        else -> {
            "Unknown"
        }
    }

    fun getShareLink(): String {
        // The checks run in order. First, a Klipy GIF with a non-blank stored link returns that
        // link unchanged. Next, any stored link that contains the deep-link path is kept. Only
        // after both is a link built from the type.
        if (reportType == 6 && GifProvider.isKlipyProvider()) {
            if(!shareLink.isNullOrBlank()){
                return shareLink ?: ""
            }
        }
        if (!TextUtils.isEmpty(shareLink) && DeepLinkManager.containsNlPath(shareLink!!)) {
            return shareLink!!
        }
        // Sticker, pack and bookmark links come from ShareLinkHelper and are stored in shareLink.
        // A GIF report returns a tenor view URL built from id without storing it. Users and
        // unknown types get an empty string.
        shareLink = when (reportType) {
            1 -> {
                ShareLinkHelper.buildLink(ShareLinkHelper.ShareLinkType.STICKER, id, shortId).second
            }
            2 -> {
                ShareLinkHelper.buildLink(ShareLinkHelper.ShareLinkType.PACK, id, shortId).second
            }
            4 -> {
                ShareLinkHelper.buildLink(ShareLinkHelper.ShareLinkType.BOOKMARK, id, shortId).second
            }
            6 -> {
                return "https://tenor.com/view/$id"
            }
            else -> {
                return ""
            }
        }
        return shareLink ?: ""
    }

    fun getReportType() = reportType

    class ParcelCreator : Parcelable.Creator<ReportData> {
        override fun createFromParcel(parcel: Parcel): ReportData {
            return ReportData(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ReportData?> {
            return arrayOfNulls(size)
        }

    }
}
