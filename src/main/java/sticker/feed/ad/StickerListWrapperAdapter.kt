/*
 * Wraps the sticker feed adapter so that items are tagged after every setItems call. It first sets
 * mark to 1 on online items that the spread helper's diy setting selects, caching each decision by
 * item key. It then collects the online items and gives the first redDotCount of them a red-dot
 * markType, unless their pack is already recorded as used or the item was shown. StickerViewHolder
 * reads both flags when binding and uses the tab values below to pick its red-dot view and tap
 * behaviour.
 */
package sticker.feed.ad

import android.view.LayoutInflater
import app.feed.OnlineStickerItem
import app.spread.SdSpreadHelper
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.pojo.OnlineSticker
import db.ListItem
import filter.HiddenPackFilter
import logging.Logger

class StickerListWrapperAdapter(
    layoutInflater: LayoutInflater,
    onItemAction: StickerFeedAdapter.StickerClickListener
) :
    StickerFeedAdapter(layoutInflater, onItemAction) {
    private var tab: Tab? = null
    /**
     * Both tab values are lazy, so they are fixed at their first read; setTab has to run before
     * any holder reads them, and 0 is used when no tab is set.
     */
    val tabStartValue by lazy {
        tab?.redDotTapBehavior ?: 0
    }
    val tabEndValue by lazy {
        tab?.redDotStyle ?: 0
    }
    private val randomValue by lazy {
        (1..2).random()
    }
    private var listItems: List<ListItem>? = null


    override fun setItems(newItems: List<ListItem>?) {
        super.setItems(newItems)

        applyCachedState()

        updateListItems()
    }


    fun setTab(tab: Tab?) {
        this.tab = tab
    }

    private fun applyCachedState() {
        val clearDiy = SdSpreadHelper.getSpreadDiy()
        val diyEnabled = clearDiy != null && SdSpreadHelper.isDiyEnabled()
        if (!diyEnabled) {
            return
        }
        items?.forEach { item ->
            if (item !is OnlineStickerItem) {
                return@forEach
            }
            if (item.content == null) {
                return@forEach
            }
            // A stored flag is reused, so an item's mark stays the same across reloads; only keys
            // with no stored flag are decided and then cached. mark is only ever set to 1 here,
            // never cleared.
            val cached = SdSpreadHelper.getDiyFlag(item.cacheKey)

            if (cached == null) {
                val diy = SdSpreadHelper.shouldSpreadForKey(clearDiy, item.cacheKey)
                if (diy) {
                    item.mark = 1
                }
                SdSpreadHelper.cacheDiyFlag(item.cacheKey, diy)
            } else if (cached == true) {
                item.mark = 1
            }
        }
    }

    private fun markNewItems() {
        if (listItems == null) {
            return
        }
        val dot = tab?.redDotCount ?: 0
        if (dot < 1) {
            return
        }

        // Counting happens before filtering: with redDotCount 3, only the first three online items
        // are candidates, so if one of them is used, two get a dot and no later item does.
        listItems?.take(dot)
            ?.filter {
                val item = it as OnlineStickerItem
                val sticker = item.content as? OnlineSticker ?: return@filter false
                val packId = sticker.id
                !HiddenPackFilter.isUsed(packId) && !item.isShown
            }
            ?.let { list ->
                list.forEach {
                    (it as OnlineStickerItem).markType = 1
                }
            }
    }

    private fun updateListItems() {
        // When items is null or empty, listItems keeps the list from the previous call, and
        // markNewItems still runs on it.
        if (!items.isNullOrEmpty()) {
            listItems = items?.filter {
                it is OnlineStickerItem
            }
            Logger.log("StickerWrapAdapt", "listItem size = ${listItems!!.size}")
            Logger.log("StickerWrapAdapt", "listItem = $listItems")

        }
        markNewItems()
    }
}
