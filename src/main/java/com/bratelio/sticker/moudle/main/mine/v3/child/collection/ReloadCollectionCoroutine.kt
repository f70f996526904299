/*
 * Reloading the collection here only refreshes the activity's title.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

class ReloadCollectionCoroutine(
  private val activity: MineCollectionDetailActivity
) {
    suspend fun invoke(): Unit = activity.updateTitle()
}
