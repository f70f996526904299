/*
 * RecyclerView adapter for the related-packs list under a pack's detail header, mixing pack cards
 * with feed ad items. setHeaderView supplies the header, appendPacks swaps in a new pack list with
 * ads inserted by FeedAdHelper, and binding an unloaded ad item starts its load through the
 * AdManager singleton with a per-item AdLoadListener. The listeners act only while the active flag
 * is set, so markActive must be called for loaded ads to show, and release unregisters the
 * listeners and destroys the ad wrappers. Pack rows use one of two layouts picked by remote
 * config, and binding follows the holder's binding type.
 */
package com.bratelio.sticker.moudle.detail

import app.feed.FeedAdItem
import aderror.AdError2
import ads.listener.AdRequestListener
import adlistener.AdListener2
import ads.manager.AdManager
import ads.AdInfo
import ads.AdWrapper
import adutil.AdRenderer
import analytics.EventTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.brand.UserFollowHelper
import com.calrolin.common.utils.ThreadUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.BaseRecyclerAdapter
import db.HeaderItem
import com.bratelio.sticker.feed.FeedItemsHolder
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import app.config.ConfigValues
import app.config.StickerItemViewHolder
import app.ui.binding2.ItemCardBinding2
import databinding.ItemCompactBinding
import db.ListItem
import logging.Logger
import app.config2.RemoteConfigKey
import storage.KeyValueStore
import app.tools.FeedAdHelper
import extensions.DigitUtils
import ui.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean

class PackRelatedAdapter(layoutInflater: LayoutInflater) : BaseRecyclerAdapter(layoutInflater) {
    private var headerView: View? = null

    /**
     * Call this before the header holder is created, because createHeaderViewHolder builds
     * FeedItemsHolder from headerView; setting headerItem gives the base adapter a header entry to
     * show.
     */
    fun setHeaderView(view: View) {
        headerView = view
        headerItem = HeaderItem(FeedItemsHolder.HEADER)
    }

    private var onPackClick: ((OnlineStickerPack) -> Unit)? = null
    /**
     * Every listener handed to AdManager is kept here so clearAdListeners can unregister it from
     * the singleton.
     */
    private val adListeners = HashSet<AdRequestListener>()
    /**
     * Pids whose load event has been tracked; the event is sent once per pid until release clears
     * the list.
     */
    private val loadedAdKeys = ArrayList<String>()
    /**
     * Starts false; AdLoadListener ignores every callback while it is false, and ad callbacks read
     * it before posting their UI work through ThreadUtils.runOnUi.
     */
    private val active = AtomicBoolean(false)
    /**
     * Read from ConfigValues on first use and kept for the adapter's life; a value of 1 makes card
     * rows show the first sticker's thumb.
     */
    private val spanCount: Int by lazy { ConfigValues.INSTANCE.configValue }

    companion object {
        private const val TAG = "PackDetail2Adapter"
    }

    class PackItem(val pack: OnlineStickerPack) : ListItem(pack) {
        // view type id of related pack items
        override fun getViewType(): Int = 2103874663
        companion object {
            fun isViewType(viewType: Int) = 2103874663 == viewType
        }
    }

    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            /**
             * True picks item_card and false picks item_compact; the binding below is chosen by
             * the same flag.
             */
            val layoutRes: Int get() = if (isCompactStyle) R.layout.item_card else R.layout.item_compact
            /**
             * Read from remote config on every access. layoutRes and binding each read it; the bind
             * branch follows the holder's binding type, so a holder made under the other style is
             * still filled.
             */
            val isCompactStyle: Boolean get() = RemoteConfigKey.PACKDETAIL_RELATED_STYLE.isDisabled()
        }
        val binding: androidx.viewbinding.ViewBinding = if (isCompactStyle) ItemCardBinding2.bind(itemView) else ItemCompactBinding.bind(itemView)
    }

    /**
     * Wraps the view given to setHeaderView, so that view must be set first.
     */
    override fun createHeaderViewHolder(inflater: LayoutInflater?, parent: ViewGroup?): RecyclerView.ViewHolder {
        val fitHolder = FeedItemsHolder(headerView)
        setupHolder(fitHolder)
        return fitHolder
    }

    /**
     * Pack rows inflate from the parent's context; ad rows use the passed inflater, which must be
     * non-null; all other types fall to the base adapter.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater?, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (PackItem.isViewType(viewType)) {
            val holder = PackViewHolder(LayoutInflater.from(parent.context).inflate(PackViewHolder.layoutRes, parent, false))
            setupHolder(holder)
            holder
        } else if (FeedAdItem.isAdType(viewType)) {
            val view = inflater!!.inflate(R.layout.item_sticker, parent, false)
            val holder = StickerItemViewHolder(view)
            setupHolder(holder)
            holder
        } else {
            super.onCreateViewHolder(inflater, parent, viewType)
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, item: Any?) {
        // A non-null item that is not a ListItem fails this cast with ClassCastException.
        bindViewHolder(holder, item as ListItem?)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, item: ListItem?) {
        if (holder is PackViewHolder && item is PackItem) {
            // The branch follows the binding the holder was built with, not the current config
            // value.
            if (holder.binding is ItemCardBinding2) bindCardPack(holder, item) else bindCompactPack(holder, item)
            return
        }

        if (item is FeedAdItem) {
            if (item.getBooleanExtra("ad_failed", false)) {
                item.isLoading()
            }

            // An ad item is loaded on bind; startLoadAd returns early for an item already loading,
            // so rebinding does not send a second request.
            if (!item.isLoaded()) {
                val info = item.adInfo as AdInfo
                info.pid.let {
                    if (!loadedAdKeys.contains(it)) {
                        loadedAdKeys.add(it!!)
                        EventTracker.track("PackRelated_Feed_Ad_Load")
                    }
                }
                startLoadAd(item)
            }
            // Binds whatever wrapper the item holds now; once the ad loads, AdLoadListener sets
            // the wrapper and calls updateItem to rebind.
            if (holder is StickerItemViewHolder) {
                holder.bind(item.adWrapper)
            }
            return
        }
        super.bindViewHolder(holder, item)
    }

    /**
     * Opens and closes the gate that AdLoadListener.isCurrentAd checks.
     */
    fun markActive() { active.set(true) }
    fun markInactive() { active.set(false) }

    /**
     * Order: forget tracked pids, unregister listeners so no late callback updates items, then
     * destroy the wrappers; the items stay in the list.
     */
    fun release() {
        loadedAdKeys.clear()
        clearAdListeners()
        destroyAds()
    }

    private fun destroyAds() {
        // An exception ends the loop early and is logged, not rethrown.
        try {
            items.forEach {
                if (it is FeedAdItem) {
                    AdRenderer.destroy(it.adWrapper)
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "destroyAds: ", e)
        }
    }

    fun clearAdListeners() {
        adListeners.forEach { AdManager.getInstance().removeListener(it) }
        adListeners.clear()
    }

    /**
     * Removes pack items whose identifier is in the stored report_pack_ids or whose author id is
     * among the reported users; blank ids never match and ad items are kept. Example: a pack with
     * identifier p1 is dropped when report_pack_ids holds p1.
     */
    fun filterReportedPacks() {
        val allItems = items.filterIsInstance<PackItem>()
        val userIds = UserFollowHelper.getReportedUserIds()
        val store = KeyValueStore.instance()
        val reportIdList = listOf(*store.getStringArray("report_pack_ids"))
        val toRemove = allItems.filter {
            val pack = it.pack
            (pack.identifier?.isNotBlank() == true && reportIdList.contains(pack.identifier)) ||
                    (pack.authorInfo != null && pack.authorInfo.id?.isNotBlank() == true && userIds.contains(pack.authorInfo.id))
        }
        removeItems(toRemove)
        notifyDataSetChanged()
    }

    fun getPackCount(): Int = items.count { it is PackItem }

    fun setOnPackClick(listener: ((OnlineStickerPack) -> Unit)?) {
        onPackClick = listener
    }

    /**
     * Replaces rather than adds: all current pack items are removed and the new ones, with ads
     * mixed in, are inserted at position 0.
     */
    fun appendPacks(onlinePacks: List<OnlineStickerPack>) {
        val needInsertAd = items.filterIsInstance<PackItem>()
        removeItems(needInsertAd)
        val items = onlinePacks.map { PackItem(it) }.toMutableList()

        // FeedAdHelper places ad items into the new list under the pack_related placement before
        // it is inserted.
        FeedAdHelper.insertFeedAds("pack_related", emptyList<Any>(), items, 1)
        insertItems(0, items)
        // The footer state changes only for a non-empty list; an empty list leaves the footer as
        // it was.
        if (onlinePacks.isNotEmpty()) {
            setFooterState(4, false)
        }
        notifyDataSetChanged()
    }

    /**
     * One listener per ad item; adKey is the item's pid at request time and is compared with each
     * callback's AdInfo.
     */
    class AdLoadListener(
        private val item: FeedAdItem,
        private val adapter: PackRelatedAdapter,
        private val adKey: String?
    ) : AdListener2() {
        private fun isCurrentAd(adInfo: AdInfo): Boolean {
            Logger.info(TAG, "checkIsCurrent: $adKey <##> ${adInfo.pid}")
            // A callback counts only if the adapter is active and its pid equals adKey; anything
            // else is ignored.
            return adapter.active.get() && StringUtils.isEqual(adKey, adInfo.pid)
        }

        /**
         * Clears the failure mark, then on the UI thread stores the wrapper and rebinds the item.
         */
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, isCache: Boolean) {
            if (!isCurrentAd(adInfo)) return
            Logger.info(TAG, "onAdLoadSucc: ${adInfo.pid} <---> $adWrapper; ${adWrapper.adObject}")
            item.removeExtra("ad_failed")
            ThreadUtils.runOnUi {
                item.setAdWrapper(adWrapper)
                adapter.updateItem(item)
            }
        }

        /**
         * Retries once per item: the first failure marks ad_failed, reloads the same AdInfo and
         * sets ad_retry, so a second failure finds ad_retry set and does nothing.
         */
        override fun onAdLoadFailed(adInfo: AdInfo, isCache: Boolean, error: AdError2) {
            if (isCurrentAd(adInfo)) {
                if (!item.getBooleanExtra("ad_retry", false)) {
                    item.putExtra("ad_failed", true)
                    Logger.info(TAG, "onAdLoadFailed: retry =>${adInfo.pid}")
                    AdManager.getInstance().loadAd(adInfo)
                    item.putExtra("ad_retry", true)
                    ThreadUtils.runOnUi { adapter.updateItem(item) }
                }
            }
        }

        /**
         * Impressions are only logged.
         */
        override fun onAdShown(adWrapper: AdWrapper) {
            Logger.info(TAG, "onAdImpression: ${adWrapper.pid}")
        }
    }

    /**
     * markLoading makes this run once per item; the listener is kept in adListeners so release can
     * unregister it.
     */
    private fun startLoadAd(item: FeedAdItem) {
        if (item.isLoading()) return
        item.markLoading()
        Logger.info(TAG, "doStartLoadAd: ${(item.adInfo as AdInfo).pid}")
        val key = (item.adInfo as AdInfo).pid
        val listener = AdLoadListener(item, this, key)
        adListeners.add(listener)
        AdManager.getInstance().loadAdWithListener(item.adInfo as AdInfo, listener)
    }

    /**
     * Position among pack items only, skipping header and ads; for [pack A, ad, pack B], B gives
     * 1, and an item not in the list gives -1.
     */
    private fun indexOfPackItem(item: ListItem): Int =
            items.filterIsInstance<PackItem>().indexOf(item)

    private fun bindCardPack(holder: PackViewHolder, item: PackItem) {
        val binding = holder.binding
        if (binding !is ItemCardBinding2) return
        val pack = item.pack
        // The icon shows only for the first three pack items (index 0 to 2); -1 and 3 or more hide
        // it.
        ViewUtils.setGone(binding.imageIcon, indexOfPackItem(item).let { it < 0 || it >= 3 })
        binding.textCounter.text = pack.name
        binding.textTitle.text = pack.authorInfo?.name
        binding.textName.text = "${pack.stickers.size} stickers"
        // With one span the first sticker's thumb is used, falling back to the tray image when the
        // pack has no stickers or the thumb is null.
        if (spanCount == 1) {
            val sticker = pack.stickers.firstOrNull()
            val url = sticker?.thumb ?: pack.trayImageFile
            ImageLoader.loadUrlAdaptive(binding.photoAvatar, url)
        } else {
            ImageLoader.loadUrlAdaptive(binding.photoAvatar, pack.trayImageFile)
        }
        // Taps flagged by ViewUtils.isDoubleClick are ignored; with no listener set, a tap does
        // nothing.
        holder.itemView.setOnClickListener { if (!ViewUtils.isDoubleClick(it)) onPackClick?.invoke(pack) }
    }

    private fun bindCompactPack(holder: PackViewHolder, item: PackItem) {
        val binding = holder.binding
        if (binding !is ItemCompactBinding) return
        val pack = item.pack
        binding.textName.text = pack.name
        val stickers = pack.stickers
        bindGroupCount(stickers.size, binding)
        binding.numDownload.isVisible = true
        binding.icDownload.isVisible = true
        // The download count passes through DigitUtils.convert as a string before display.
        binding.numDownload.text = DigitUtils.convert(pack.getdCount().toString())
        holder.itemView.setOnClickListener { if (!ViewUtils.isDoubleClick(it)) onPackClick?.invoke(pack) }

        var index = 0
        // Only indexes 0 to 3 fill preview slots; further stickers are walked but not shown.
        stickers.forEach { s ->
            when (index) {
                0 -> ImageLoader.loadUrlAdaptive(binding.stickerImage1, s.original)
                1 -> ImageLoader.loadUrlAdaptive(binding.stickerImage2, s.original)
                2 -> ImageLoader.loadUrlAdaptive(binding.stickerImage3, s.original)
                3 -> ImageLoader.loadUrlAdaptive(binding.stickerImage4, s.original)
                else -> Unit
            }
            index++
        }
    }

    // shows how many stickers exist beyond the four previews
    private fun bindGroupCount(count: Int, binding: ItemCompactBinding) {
        // For 10 stickers left is 6, the group shows and reads 6+; for 3 stickers left is -1, so
        // the group is hidden though its text is still set.
        val left = count - 4
        binding.groupStickerCount.isVisible = left > 0
        binding.textCount.text = "$left+"
    }
}
