package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.OnlinePackItemBinding
import com.bratelio.sticker.feed.BaseRecyclerAdapter
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.ImageLoader
import db.ListItem
import ui.ViewUtils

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
        if (viewType == PackListItem.PACK_TYPE) PackHolder(OnlinePackItemBinding.inflate(inflater, parent, false))
        else super.createViewHolder(inflater, parent, viewType)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val pack = (item as? PackListItem)?.pack ?: return
        if (holder !is PackHolder) return
        val binding = holder.binding
        binding.nameView.text = pack.name
        binding.authorName.text = pack.authorInfo?.name
        ImageLoader.loadWithFallbackText(binding.authorAvatar, pack.authorInfo?.avartar, pack.authorInfo?.name)
        binding.stickerCountView.text = "${pack.stickers?.size ?: 0} Stickers"
        binding.downloadCountView.text = pack.getdCount().toString()
        binding.shareCountView.text = pack.getsCount().toString()
        binding.root.setOnClickListener { v ->
            if (ViewUtils.isFastClick(v)) return@setOnClickListener
            onPackClick?.invoke(pack)
        }
    }

    private class PackHolder(val binding: OnlinePackItemBinding) : RecyclerView.ViewHolder(binding.root)
}
