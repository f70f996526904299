/*
 * Shows trending and search GIF results as RecyclerView rows on top of BaseRecyclerAdapter, which
 * handles the header and every other row type. Both result kinds are wrapped in ListItem
 * subclasses whose type numbers route creation and binding to GifViewHolder. A tap on a row passes
 * a fast-click check, then reports the gif URL, the media, a sticker key and an optional page link
 * to the callback set by setOnGifClickListener. setHeaderView must run before the header holder is
 * created, and refreshFilteredItems drops rows whose ids are in TenorReportStore.
 */
package app.search2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.brand.GifProvider
import app.ui.binding2.ItemGifBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.BaseRecyclerAdapter
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.feed.FeedItemsHolder
import com.bratelio.sticker.pojo.TenorSearchResult
import com.bratelio.sticker.pojo.TenorTrendingMedia
import com.bratelio.sticker.pojo.TenorTrendingResult
import db.HeaderItem
import db.ListItem
import ui.ViewUtils
import com.facebook.drawee.backends.pipeline.Fresco

class TenorFeedAdapter(private val layoutInflater: LayoutInflater) : BaseRecyclerAdapter(layoutInflater) {
    private var onGifClick: ((String, TenorTrendingMedia, String, String?) -> Unit)? = null
    private var headerView: View? = null

    override fun bindItem(holder : RecyclerView.ViewHolder, item: Any?) {
        bindViewHolder(holder, item as ListItem?)
    }

    override fun createHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // headerView is null until setHeaderView runs, so the header holder wraps whatever view
        // was set when it is created.
        val model = this.headerView
        return FeedAdapter(model).also { setHeaderHolder(it) }
    }

    class TrendingResultItem(val result: TenorTrendingResult) : ListItem(result) {
        /**
         * This number and the one checked in isTrendingType must stay equal and differ from the
         * search type, or onCreateViewHolder picks the wrong branch.
         */
        override fun getItemType(): Int = 712852259

        companion object {
            fun isTrendingType(type: Int): Boolean = type == 712852259
        }
    }

    class SearchResultItem(val result: TenorSearchResult) : ListItem(result) {
        override fun getItemType(): Int = 934636003

        companion object {
            fun isSearchType(type: Int): Boolean = type == 934636003
        }
    }

    class GifViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemGifBinding = ItemGifBinding.bind(itemView)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder {
        // Both result types inflate the same item_gif layout with the adapter's own inflater, and
        // unknown types fall back to the base adapter.
        return when {
            TrendingResultItem.isTrendingType(type) -> layoutInflater.inflate(R.layout.item_gif, parent, false).let(::GifViewHolder)
            SearchResultItem.isSearchType(type) -> layoutInflater.inflate(R.layout.item_gif, parent, false).let(::GifViewHolder)
            else -> super.onCreateViewHolder(inflater, parent, type)
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem?) {
        when {
            holder is GifViewHolder && item is TrendingResultItem -> {
                val trendingResult = item.result
                // The row shows the nanogif URL with autoplay, while a tap reports the gif URL. A
                // null media or nanogif gives a null URI.
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(trendingResult.media?.nanogif?.url)
                    .setAutoPlayAnimations(true)
                    .build()
                holder.binding.gifView.setController(controller)
                holder.itemView.setOnClickListener { view ->
                    onTrendingClick(trendingResult, this, view)
                }
            }
            holder is GifViewHolder && item is SearchResultItem -> {
                val r = item.result
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(r.media?.nanogif?.url)
                    .setAutoPlayAnimations(true)
                    .build()
                holder.binding.gifView.setController(controller)
                holder.itemView.setOnClickListener { view ->
                    onSearchClick(r, this, view)
                }
            }
            else -> {
                super.bindViewHolder(holder, item)
            }
        }
    }

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        val key = FeedItemsHolder.HEADER
        this.headerItem = HeaderItem(key)
    }

    /**
     * Only search and trending rows without a non-blank id in the report set are kept. The header and
     * every other row are dropped. The whole list is replaced, hence notifyDataSetChanged.
     */
    fun refreshFilteredItems() {
        // An empty adapter returns here without changing its items or sending a notification.
        if (this.isEmpty()) {
            return
        }

        val displayItems = getItems()
        // Report ids are read once per refresh, so a row reported later stays until the next call.
        val reportIds = TenorReportStore.getReportIds()

        val filtered = ArrayList<ListItem>()

        for (item in displayItems) {
            when (item) {
                is SearchResultItem -> {
                    val id = item.result.id
                    if (id == null || id.isBlank() || !reportIds.contains(id)) {
                        filtered.add(item)
                    }
                }
                is TrendingResultItem -> {
                    val id = item.result.id
                    if (id == null || id.isBlank() || !reportIds.contains(id)) {
                        filtered.add(item)
                    }
                }
            }
        }

        this.setItems(filtered)
        this.notifyDataSetChanged()
    }

    /**
     * Passing null clears the callback, and taps then do nothing.
     */
    fun setOnGifClickListener(l: ((String, TenorTrendingMedia, String, String?) -> Unit)?) {
        onGifClick = l

    }

    private fun onTrendingClick(result: TenorTrendingResult, adapter: TenorFeedAdapter, view: View) {
        if (!ViewUtils.isFastClick(view)) {
            // A missing gif URL makes the tap do nothing. When the URL is present, media is
            // non-null, so the !! below cannot throw.
            val gifUrl = result.media?.gif?.url
            if (gifUrl != null) {
                // The key is built from the id, so id "abc" gives "sticker_tenor_abc" and a null
                // id gives "sticker_tenor_null". The last argument is itemurl, or url if that is
                // null, only when GifProvider.isKlipyProvider() is true, and null otherwise.
                adapter.onGifClick?.invoke(
                    gifUrl,
                    result.media!!,
                    "sticker_tenor_${result.id}",
                    if (GifProvider.isKlipyProvider()) result.itemurl ?: result.url else null,
                )
            }
        }
    }

    private fun onSearchClick(result: TenorSearchResult, adapter: TenorFeedAdapter, view: View) {
        if (!ViewUtils.isFastClick(view)) {
            // Same rules as onTrendingClick, applied to a search result.
            val gifUrl = result.media?.gif?.url
            if (gifUrl != null) {
                adapter.onGifClick?.invoke(
                    gifUrl,
                    result.media!!,
                    "sticker_tenor_${result.id}",
                    if (GifProvider.isKlipyProvider()) result.itemurl ?: result.url else null,
                )
            }
        }
    }
}
