package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bratevex.PackItem
import app.packlist.OnlinePackViewHolder
import app.ui.binding2.OnlinePackItemBinding
import com.bratelio.sticker.feed.BaseRecyclerAdapter
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.pojo.OnlineStickerPack
import db.ListItem
import id.ItemAdapter

/**
 * The pack results of a search for keyword: one row a pack (PackListItem), an optional header
 * view above them, and the load-more footer, whose state is the adapter's status.
 */
class SearchResultAdapter(val keyword: String, layoutInflater: LayoutInflater) :
    BaseRecyclerAdapter(layoutInflater) {

    private var onPackClick: ((OnlineStickerPack) -> Unit)? = null
    private var headerView: View? = null

    fun setOnPackClick(listener: ((OnlineStickerPack) -> Unit)?) {
        onPackClick = listener
    }

    fun setOnPackClickListener(listener: ((OnlineStickerPack) -> Unit)?) = setOnPackClick(listener)

    fun setFeedListener(listener: FeedAdapter.FeedEventListener?) = setFeedEventListener(listener)

    fun setFooterVisible(visible: Boolean) = setFooterEnabled(visible)

    fun setMoreEnabled(enabled: Boolean) = setFooterEnabled(enabled)

    fun setStatus(status: Int) = setFooterState(status)

    /** The view shown above the packs. */
    fun setHeaderView(view: View) {
        headerView = view
        headerItem = ListItem(view)
    }

    override fun createHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(headerView!!) {}

    fun appendItems(list: List<ListItem>?) = replaceAll(list)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == PackListItem.PACK_TYPE) OnlinePackViewHolder(OnlinePackItemBinding.inflate(inflater, parent, false).root)
        else super.createViewHolder(inflater, parent, viewType)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val pack = (item as? PackListItem)?.pack ?: return
        if (holder !is OnlinePackViewHolder) return
        // The packs tab's row binding, thumbnails included; a tap opens the pack.
        holder.bindPack(PackItem(pack), object : ItemAdapter.OnItemClickListener<PackItem> {
            override fun onItemClick(item: PackItem) { onPackClick?.invoke(pack) }
        }, false, 0)
    }
}

