/*
 * Carries optional launch details for opening a pack's detail view and moves them across Android
 * Parcels. All five constructor values default to null, except pushIsAnim, which defaults to -1;
 * @JvmOverloads lets Java callers pass only a leading subset. Parcels are read by position, so
 * writeToParcel and Creator.createFromParcel must keep the same field order. equals, hashCode and
 * toString cover the same five fields, including the two private ones.
 */
package com.bratelio.sticker.opener

import android.os.Parcel
import android.os.Parcelable

class OpenPackDetailParams @JvmOverloads constructor(
    val externalSource: String? = null,
    val pushParentLabel: String? = null,
    val pushIsAnim: Int = -1,
    private val explicitPushStyle: String? = null,
    private val eventType: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenPackDetailParams) return false
        return externalSource == other.externalSource &&
            pushParentLabel == other.pushParentLabel &&
            pushIsAnim == other.pushIsAnim &&
            explicitPushStyle == other.explicitPushStyle &&
            eventType == other.eventType
    }

    override fun hashCode(): Int {
        var result = externalSource?.hashCode() ?: 0
        result = 31 * result + (pushParentLabel?.hashCode() ?: 0)
        result = 31 * result + pushIsAnim.hashCode()
        result = 31 * result + (explicitPushStyle?.hashCode() ?: 0)
        result = 31 * result + (eventType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OpenPackDetailParams(externalSource=$externalSource, pushParentLabel=$pushParentLabel, pushIsAnim=$pushIsAnim, explicitPushStyle=$explicitPushStyle, eventType=$eventType)"
    }

    /**
     * Writes the fields in constructor order. Adding, removing or reordering one here needs the
     * same change in createFromParcel, or later values land in the wrong parameters.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(externalSource)
        dest.writeString(pushParentLabel)
        dest.writeInt(pushIsAnim)
        dest.writeString(explicitPushStyle)
        dest.writeString(eventType)
    }

    class Creator : Parcelable.Creator<OpenPackDetailParams> {
        override fun createFromParcel(parcel: Parcel): OpenPackDetailParams {
            return OpenPackDetailParams(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<OpenPackDetailParams?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenPackDetailParams> = Creator()
    }
}
