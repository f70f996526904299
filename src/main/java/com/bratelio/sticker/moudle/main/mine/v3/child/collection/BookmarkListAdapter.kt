/*
 * Shows bookmark collection sections as cards in a RecyclerView and opens a detail screen when one
 * is tapped. onCreateViewHolder builds a BookmarkViewHolder for BookmarkListItem's view type and
 * passes other types to BaseRecyclerAdapter. onBindItem fills that holder from the item's
 * CollectionSection, and looks up the stored collection by title in StickerManager to get the
 * thumbnail and the animated badge. A tap calls openBookmarkDetail, which runs onClick, sends an
 * event and starts MineCollectionDetailActivity with the section's items.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import analytics.EventTracker
import app.collection.StickerManager
import app.feed.OnlineStickerItem
import db.ListItem
import app.mine2.CollectionSection
import app.ui.binding2.AvatarCardBinding
import com.bratelio.sticker.feed.BaseRecyclerAdapter
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import logging.Logger
import core.AppContext

internal class BookmarkListAdapter(layoutInflater: LayoutInflater) :
    BaseRecyclerAdapter(layoutInflater) {
    init {
        // Clears the base adapter's load-more listener when the adapter is built.
        loadMoreListener = null
    }

    var onClick: (() -> Unit)? = null

    private fun openBookmarkDetail(list: List<String>?, sectionTitle: String, view: View?) {
        // A section with no items list does nothing on tap: no callback, no event and no
        // navigation.
        if (list == null) {
            return
        }
        onClick?.invoke()
        EventTracker.send("Mine_Collection_Item_Click")
        MineCollectionDetailActivity.start(AppContext.getContext(), list, sectionTitle)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when {
            // onViewHolderCreated is still called here, so the base adapter sees holders made
            // outside its own creation path.
            BookmarkListItem.isBookmarkType(viewType) -> BookmarkViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_avatar_card, parent, false)
            ).also {
                onViewHolderCreated(it)
            }
            else -> super.onCreateViewHolder(inflater, parent, viewType)
        }
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: ListItem?) {
        Logger.log("Holder", ": $holder")
        when {
            holder is BookmarkViewHolder -> {
                if (item is BookmarkListItem) {
                    // Any exception while binding, such as data that is not a CollectionSection,
                    // is caught, so the row keeps whatever was set before the failure.
                    kotlin.runCatching {
                        val bean = item.data as CollectionSection
                        val sectionTitle = bean.title
                        // The lookup uses the section title, so a title with no stored collection
                        // gives null, and the card shows the placeholder and no badge.
                        val collectionEntity = StickerManager.getInstance().findCollection(sectionTitle)


                        holder.binding.compatTextView16.text = sectionTitle
                        val list = bean.items
                        val url = collectionEntity?.stickers?.firstOrNull()?.thumbnail ?: ""
                        Logger.log("TAG", "bookmark list adapter img url == $url")
                        // An empty URL hides the image view and shows the container. Otherwise the
                        // image is shown and loaded adaptively.
                        if (StringUtils.isEmpty(url)) {
                            holder.binding.avatarCardAvatar.visibility = View.GONE
                            holder.binding.avatarCardContainer.visibility = View.VISIBLE
                        } else {
                            holder.binding.avatarCardAvatar.visibility = View.VISIBLE
                            holder.binding.avatarCardContainer.visibility = View.GONE
                            ImageLoader.loadUrlAdaptive(holder.binding.avatarCardAvatar, url)
                        }
                        holder.binding.create3DCreator.text = String.format(AppContext.getContext().getString(R.string._d_stickers), list?.size.toString())
                        holder.binding.avatarCardBadge.visibility =
                            if (collectionEntity?.anim == 1) View.VISIBLE else View.GONE
                        // The listener is replaced on every bind, so a recycled card opens the
                        // section it shows now.
                        holder.binding.root.setOnClickListener {
                            openBookmarkDetail(list, sectionTitle, it)
                        }
                    }
                }
            }
            else -> {
                super.onBindItem(holder, item)
            }
        }
    }


    class BookmarkViewHolder(parentView: View) : RecyclerView.ViewHolder(parentView) {
        val binding: AvatarCardBinding = AvatarCardBinding.bind(parentView)
    }
}
