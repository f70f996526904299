/*
 * Navigation entry with a hot marker that lasts until the entry is first selected. isHotPending
 * stays true until markSelected stores true under "tab_sticker_<name>_selected". The flag goes in
 * AppContext when hotStyle is 1 and in KeyValueStore when it is 2.
 */
package com.bratelio.sticker.moudle.main.config

import core.AppContext

import storage.KeyValueStore

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainNavigation(
    val name : String,
    val hotStyle: Int = 0, //1 记录在 AppContext 2 记录在 KeyValueStore
) {
    fun markSelected() {
        if (this.isHotPending()){
           if (hotStyle == 1){
               AppContext.put("tab_sticker_${name}_selected", true)
           }else if (hotStyle == 2){
               KeyValueStore.getInstance().put("tab_sticker_${name}_selected", true)
           }
        }
    }
    /**
     * Any hotStyle other than 1 or 2, including the default 0, gives false.
     */
    fun isHotPending() : Boolean{
        if (hotStyle > 0){
            if (hotStyle == 1){
                val obg = AppContext.get("tab_sticker_${name}_selected")
                // A missing or non-Boolean stored value counts as not yet selected, so the marker
                // stays pending.
                if (obg != null && (obg is Boolean)){
                    return !obg
                }else{
                    return true
                }
            }else if (hotStyle == 2){
                val isSelect = KeyValueStore.getInstance().getBoolean("tab_sticker_${name}_selected")
                return !isSelect
            }
        }else{
            return false
        }
        return false

    }
}
