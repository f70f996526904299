/*
 * Renders a feed ad cell that spans the full width of a staggered grid. It shows one of three
 * states based on the item's flags: a rendered ad when the item is ready, a placeholder when
 * loading failed, or a placeholder while a new load is started. The item itself carries state
 * between binds. A successful load stores the wrapper on the item and asks the adapter to rebind
 * that position, so bindAd runs again with the updated item.
 */
package app.feed2

import ads.AdInfo
import ads.AdWrapper
import ads.manager.AdManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.feed.FeedAdItem
import app.ui.binding2.FeedAdBinding
import com.bratelio.sticker.R
import kotlinx.coroutines.launch
import adutil.AdRenderer
import aderror.AdError2
import adlistener.AdListener2
import logging.Logger

class FeedAdViewHolder(
    parent: ViewGroup,
    val adAdapter: ImageListAdapter
) : BaseStickerViewHolder(parent, FeedAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {
    
    /**
     * The safe cast makes this a no-op when the parent is not a staggered grid.
     */
    init {
        // 广告设置为全宽
        (itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    }
    
    override fun bind(feedItem: FeedItem, position: Int?) {
        // Only view type 1 is bound as an ad, and it needs a non-null position for the later
        // rebind.
        if (feedItem.matchesType(1)) {
            val item = feedItem.item as FeedAdItem
            bindAd(item, position!!)
        }
    }
    
    fun bindAd(item: FeedAdItem, position: Int) {
        val pid = item.adInfo.pid
        
        if (item.isAdReady) {
            // The context is cast to LifecycleOwner for its lifecycleScope, so a context of any
            // other kind throws ClassCastException.
            val context = itemView.context
            val adRenderView = View.inflate(context, R.layout.feed_ad_render, null)
            
            (context as LifecycleOwner).lifecycleScope.launch {
                (binding as FeedAdBinding).adPlaceholder.visibility = View.GONE
                (binding as FeedAdBinding).adView.visibility = View.VISIBLE
                (binding as FeedAdBinding).adView.removeAllViews()
                
                // The old ad views were cleared just above, so repeated binds do not stack renders
                // in the container.
                AdRenderer.render(
                    context,
                    (binding as FeedAdBinding).adView,
                    adRenderView,
                    item.adWrapper,
                    pid
                )
                Logger.log("SHOW_BINDING", "FeedAdItem $position -> ${item.adWrapper}")
                (binding as FeedAdBinding).adContainer.requestLayout()
            }
        } else if (item.isLoadFailed) {
            (binding as FeedAdBinding).adPlaceholder.visibility = View.VISIBLE
            (binding as FeedAdBinding).adView.visibility = View.GONE
            (binding as FeedAdBinding).adView.removeAllViews()
            (binding as FeedAdBinding).adContainer.requestLayout()
        } else {
            // Marks the item before the request is issued.
            item.markLoading()
            (binding as FeedAdBinding).adPlaceholder.visibility = View.VISIBLE
            (binding as FeedAdBinding).adView.removeAllViews()
            
            // A null pid throws here.
            val listener = object : AdHolderBase(pid!!) {
                override fun onAdLoaded(adInfo: AdInfo?, adWrapper: AdWrapper, cached: Boolean) {
                    // Callbacks for other placements are ignored by comparing pids.
                    if (adInfo?.pid == pid) {
                        // The adapter notification is posted to the view's queue rather than run
                        // inside the ad callback.
                        item.adWrapper = adWrapper
                        (binding as FeedAdBinding).root.post { adAdapter.notifyItemChanged(position) }
                    }
                }

                override fun onAdLoadFailed(adInfo: AdInfo?, cached: Boolean, error: AdError2?) {
                    if (adInfo?.pid != pid) return
                    // No rebind is requested on failure. Another load for the same info goes
                    // through AdManager without this listener, and the item is tagged with the
                    // ad_retry extra.
                    AdManager.getInstance().loadAd(adInfo)
                    item.putExtra("ad_retry", true)
                }
            }
            
            AdManager.getInstance().loadAdWithListener(item.adInfo, listener)
        }
    }

    /**
     * Base for the per-bind listener, constructed with the placement id.
     */
    abstract class AdHolderBase(private val mPid: String) : AdListener2()
}
