/*
 * Holds optional user profile answers and merges newer, partial submissions into them.
 */
package com.bratelio.sticker.pojo

data class UserSubmitInfo (var sex:Int?,
                           var age:Int?,
                           var favorTags:List<String>?) {
    fun checkAndFillInfo(userSubmitInfo: UserSubmitInfo) {
        // Non-null incoming values replace current ones; nulls keep what is already stored.
        sex = userSubmitInfo.sex ?: sex
        age = userSubmitInfo.age ?: age
        favorTags = userSubmitInfo.favorTags ?: favorTags
    }
    fun isInfoEmpty():Boolean {
        return sex == null && age == null && favorTags.isNullOrEmpty()
    }
}
