/*
 * Tab describes a sticker or pack tab and may hold nested child tabs. It is read from JSON by a
 * generated Moshi adapter and passed between Android components as a hand-written Parcelable. Its
 * hot marker stays pending until markSelected stores a flag under "tab_sticker_<key>_selected" in
 * AppContext (hotStyle 1) or KeyValueStore (hotStyle 2). writeToParcel and TabCreator must keep
 * the same field order.
 */
package com.bratelio.sticker.moudle.main.config

import core.AppContext

import storage.KeyValueStore

import logging.Logger

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Tab(
    val title : String,
    val key : String,
    val uiStyle: Int = 0,
    val  hotStyle: Int = 0,
    val isAnim: Boolean = false,
    val url: String? = "",
    val children: List<Tab>? = null,

    val redDotCount: Int = 0,
    val redDotTapBehavior : Int = 0,
    var redDotStyle : Int = 0 ,
    val activityTagTitle: String? = null,//标签标题
    val activityTag: String? = null,
    val waAction:Int = 0,
    val span: Int? = null
) : Parcelable{
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, toString and the
     * parcel; a parcelled Tab comes back as "sticker".
     */
    var type:String="sticker"

    /**
     * Does nothing once the tab is already selected or when hotStyle is not 1 or 2.
     */
    fun markSelected() {
        if (this.isHotPending() ){
            if (this.hotStyle == 1){
                AppContext.put("tab_sticker_${key}_selected", true)
            }else if (this.hotStyle == 2){
                KeyValueStore.getInstance().put("tab_sticker_${key}_selected", true)
            }
        }
    }

    fun isHotPending() : Boolean{
        if (hotStyle > 0) {
            if (this.hotStyle == 1){
                // A missing or non-Boolean stored value counts as unselected, so the tab stays
                // pending.
                val obg = AppContext.get("tab_sticker_${key}_selected")
                if (obg != null && (obg is Boolean)){
                    Logger.debug("TabConfig", "obg = $obg key = $key")
                    return !obg
                }else{
                    Logger.debug("TabConfig", "obg = true key = $key")
                    return true
                }
            }else if (hotStyle == 2){
                val isSelect = KeyValueStore.getInstance().getBoolean("tab_sticker_${key}_selected")
                return !isSelect
            }
        }else{
            return false
        }
        return false
    }
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism
         * requires.
         */
        @JvmField
        val CREATOR:Parcelable.Creator<Tab> =TabCreator()
    }
    class TabCreator : Parcelable.Creator<Tab>{
        /**
         * Reads values in exactly the order writeToParcel writes them, so any change to one must
         * be mirrored in the other.
         */
        override fun createFromParcel(parcel: Parcel): Tab {

            // The casts on the first two strings throw if title or key was written as null.
            return Tab(
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val tempList = mutableListOf<Tab>()
                    for (i in 0 until size){
                        tempList.add(Tab.CREATOR.createFromParcel(parcel))
                    }
                    tempList
                },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }
        override fun newArray(size: Int): Array<Tab?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.title)
        dest.writeString(this.key)
        dest.writeInt(this.uiStyle)
        dest.writeInt(this.hotStyle)
        dest.writeInt(if (this.isAnim) 1 else 0)
        dest.writeString(this.url)
        // Example: two children write 1, then 2, then each child's full field sequence in turn.
        if (this.children == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            val nums = this.children.size
            dest.writeInt(nums)
            for (tab in this.children){
                tab.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(this.redDotCount)
        dest.writeInt(this.redDotTapBehavior)
        dest.writeInt(this.redDotStyle)
        dest.writeString(this.activityTagTitle)
        dest.writeString(this.activityTag)
        dest.writeInt(this.waAction)
        // A presence flag keeps a null span distinct from any int value: null writes 0, and span 3
        // writes 1 then 3.
        if (this.span == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(span)
        }
    }
}
