/*
 * Builds a vertical view that shows a two-column staggered grid of recommended stickers under a
 * header, loading a new set each time it is attached to a window. Loading runs on the IO
 * dispatcher and switches to the main thread to replace the adapter's online sticker items with
 * the new list. It then passes that list to the registered listener and updates the adapter's load
 * state. The lazily built adapter logs an event and opens a sticker when one is tapped, and
 * handles clicks and impressions on the store footer. viewModel must be set before attachment, or
 * nothing is loaded.
 */
package app.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import com.bratelio.sticker.R
import app.config2.ConfigLoader
import app.diversion.DiversionManager
import app.feed.OnlineStickerItem
import app.feed.StickerItem
import app.login.ContentOpener
import com.bratelio.sticker.utils.GridSpacingDecoration
import databinding.RecommendViewBinding
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.WASticker
import db.ListItem
import events.EventBuilder
import event.EventBuilder2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import recommend.RecommendViewModel
import ui.ViewUtils.dpToPx
import utils.launchTask
import sticker.feed.ad.StickerFeedAdapter
import logging.Logger

class StickerRecommendView @JvmOverloads constructor(
    context : Context, attrs : AttributeSet? = null, defStyle : Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Read at load time and again at each click. If it is null, nothing loads, and the click event
     * name starts with "null".
     */
    var viewModel : RecommendViewModel? = null
    /**
     * Built once, on first use, which happens in onAttachedToWindow on the main thread.
     */
    private val recommendAdapter by lazy {
        createRecommendAdapter(context, this)
    }

    /**
     * Called on the main thread with each loaded list, after the list has been inserted into the
     * adapter.
     */
    private var listener : ((List<ListItem?>) -> Unit)? = null
    private val binding : RecommendViewBinding =
        RecommendViewBinding.inflate(LayoutInflater.from(context), this)

    fun setListener(listener : (List<ListItem?>) -> Unit) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new layout manager is set on every attach. The decoration check below stops spacing
        // from being added again when the view is reattached.
        binding.recommendList.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        if (binding.recommendList.itemDecorationCount == 0) {
            binding.recommendList.addItemDecoration(
                GridSpacingDecoration(
                    dpToPx(15f), 2
                )
            )
        }
        // 创建header view
        val inflater = LayoutInflater.from(context)
        val headerView = inflater.inflate(
            R.layout.item_detail_relateds_header, binding.recommendList, false
        )
        // Every attach inflates a new header and replaces the adapter's previous one.
        recommendAdapter.setHeaderView(headerView)
        loadRecommendData()
    }

    private fun loadRecommendData() {
        Logger.d(TAG, "loadRecommendData start")
        context.launchTask(Dispatchers.IO) {
            // New stickers are only a fallback for a null related result. An empty related list is
            // not null, so it is used as it is and shows nothing new.
            val result = viewModel?.loadRelatedStickers() ?: viewModel?.loadNewStickers()
            result?.let { list ->
                Logger.d(TAG, "loadRecommendData apply data size = ${list.size}")
                withContext(Dispatchers.Main) {
                    binding.recommendList.visibility = VISIBLE
                    if (binding.recommendList.adapter == null) {
                        Logger.d(TAG, "loadRecommendData adapter = null")
                        binding.recommendList.adapter = recommendAdapter
                    }
                    val oldData = recommendAdapter.getItems()
                    // Only OnlineStickerItem entries are collected, so the header and other item
                    // types stay in the adapter. If getItems returns null, removeList is null.
                    val removeList = oldData?.let {
                        val result = mutableListOf<OnlineStickerItem>()
                        for (item in it) {
                            if (item is OnlineStickerItem) {
                                result.add(item)
                            }
                        }
                        Logger.d(TAG, "loadRecommendData remove items size = ${result.size}")
                        result
                    }
                    recommendAdapter.removeItems(removeList)
                    if (recommendAdapter.isEmpty()) {
                        Logger.d(TAG, "loadRecommendData adapter isEmpty")
                    }
                    // Inserting at position 0 puts the new stickers ahead of any items that were
                    // not removed.
                    recommendAdapter.insertItems(0, list)
                    Logger.d(TAG, "loadRecommendData insert size = ${list.size}")

                    listener?.invoke(list)

                    recommendAdapter.setLoadState(4)
                    // Runs after the remove, insert and load-state change so the whole list is
                    // redrawn at once.
                    recommendAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The view is passed in so each click reads its current viewModel rather than the one present
     * when the adapter was built.
     */
    private fun createRecommendAdapter(
        context : Context, recommendView : StickerRecommendView
    ) : StickerFeedAdapter {
        val adapter = StickerFeedAdapter(
            LayoutInflater.from(context), object : StickerFeedAdapter.StickerClickListener {
                override fun onItemMenu(view : View?, item : StickerItem?) {
                }

                override fun onItemAction(view : View?, item : StickerItem?) {
                    // Nullable concatenation: with no viewModel or no keyword, the event name
                    // becomes "null_Item_Click".
                    val event = recommendView.viewModel?.keyword + "_Item_Click"
                    val properties = EventBuilder2.create().param(
                        "lang", ConfigLoader.getInstance().getContentLangOrDefault().toString()
                    ).build()
                    EventTracker.sendMap(event, properties)
                    // Local WASticker items open by path with -1 for both flags. OnlineSticker
                    // items open by id with their HD and animation flags. Any other data,
                    // including a null item, is ignored after the event is sent.
                    when (val data = item?.data) {
                        is WASticker -> {
                            ContentOpener.openStickerAsync(
                                context, data.path, null, null, false, "local_list", null,
                                -1, -1, null, null
                            )
                            return
                        }

                        is OnlineSticker -> {
                            ContentOpener.openStickerAsync(
                                context, data.id, null, null, false, "relateds", null,
                                data.isHD, data.anim, null, null
                            )
                            return
                        }

                        else -> {
                            return
                        }
                    }
                }
            })
        // Set to 2 to match the two spans of the staggered layout manager.
        adapter.setColumnIndex(2)
        adapter.setEventListener(object : FeedAdapter.FeedEventListener {
            override fun onFooterDismissed() = Unit

            // 1: Play Store footer clicked, 3: Play Store footer shown
            override fun onFooterAction(action : Int) {
                // Only actions 1 and 3 do anything; every other code is ignored.
                when (action) {
                    1 -> {
                        val info = DiversionManager.resolveInfo("GP-Link")
                        info.openWith(context)
                        EventTracker.sendMap("Footer_GP_Click", EventBuilder().withPortal("StickerPreview"))
                    }

                    3 -> {
                        EventTracker.sendMap("Footer_GP_Show", EventBuilder().withPortal("StickerPreview"))
                    }

                    else -> {
                    }
                }
            }
        })
        return adapter
    }

    private companion object {
        const val TAG = "StickerRecommendView2"
    }
}
