/*
 * Builds a bookmark named after the activity's pack name, with the current user as author. It
 * passes that bookmark and the sticker lists to the activity's static builder and returns what the
 * builder gives back.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkAuthorInfo

class CreateBookmarkCoroutine(
  private val activity: MineCollectionDetailActivity,
  private val activeList: List<*>,
  private val originActiveList: List<*>,
  private val mainStickerUrl: String?,
  private val isNew: Boolean
) {
    /**
     * @return 用当前包名和用户构造书签后交给 activity 构建的结果
     */
    suspend fun invoke(): Any? {
         // A null pack name gives the bookmark an empty name instead of failing.
         val packName = activity.packName ?: ""
         var sp = OnlineBookmark(
             name = packName,
             authorInfo = OnlineBookmarkAuthorInfo(
                 UserCenter.getInstance().currentUser.name
             )
         )
         // The builder's result is passed back unchanged as Any?, so callers must check its type
         // themselves.
         return MineCollectionDetailActivity.Companion.buildStickerPackStatic(
             activity,
             sp,
             activeList,
             originActiveList,
             mainStickerUrl,
             isNew
         )
    }
}
