/*
 * After each submitted list, keeps only its PackItem entries and sets redDot to 1 on those among
 * the first redDotCount whose pack identifier HiddenPackFilter.isUsed reports as unused. The Tab
 * given by setTab supplies that count and also backs offset and limit. Those two are read lazily,
 * so setTab must come before their first access.
 */
package app.list

import android.view.LayoutInflater
import app.bratevex.PackItem
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.pojo.OnlineStickerPack
import filter.HiddenPackFilter
import logging.Logger
import id.ItemAdapter
import kotlin.random.Random

class PackListWrapperAdapter(
    layoutInflater: LayoutInflater,
    onItemClickListener: ItemAdapter.OnItemClickListener<*>
) : ListWrapperAdapter(layoutInflater, onItemClickListener) {

    private var filteredItems: List<PackItem>? = null

    /**
     * Read from tab.redDotTapBehavior on first access and then cached, so a later setTab does not
     * change it, and a null tab at that moment fixes it at 0; limit works the same way from
     * redDotStyle.
     */
    private val offsetLazy = lazy { readTabOffset() }
    val offset: Int
        get() = offsetLazy.value

    private val limitLazy = lazy { readTabLimit() }
    val limit: Int
        get() = limitLazy.value

    private val randomLazy = lazy { pickRandomCount() }

    private var tab: Tab? = null

    private fun pickRandomCount() = IntRange(1, 2).random(Random)

    private fun readTabOffset() = tab?.redDotTapBehavior ?: 0
    private fun readTabLimit() = tab?.redDotStyle ?: 0

    private fun applyPackFilter() {
        if (filteredItems == null) return
        val takeCount = tab?.redDotCount ?: 0
        // A count below 1, including a null tab, leaves every item unmarked.
        if (takeCount < 1) return
        // Takes the first takeCount items before filtering, so used packs still use up slots: with
        // count 3 and the second pack used, only the first and third get redDot 1.
        filteredItems?.take(takeCount)?.filter {
            !HiddenPackFilter.isUsed((it.data as OnlineStickerPack).getIdentifier())
        }?.map { item ->
            item.redDot = 1
        }
    }

    private fun updateFilteredItems() {

        // A null or empty list leaves filteredItems as it was after the previous submit, and
        // applyPackFilter still runs on it.
        if (null != this.items && this.items.isNotEmpty()) {
            filteredItems = this.items.filterIsInstance<PackItem>()
            Logger.debug("PackListWrapperAdapter", "listItem size = ${filteredItems?.size}")
            Logger.debug("PackListWrapperAdapter", "listItem = ${filteredItems}")
        }
        applyPackFilter()
    }

    override fun submitList(list: List<Any?>?) {
        super.submitList(list)
        updateFilteredItems()
    }

    fun setTab(tab: Tab?) {
        this.tab = tab
    }

}
