/*
 * Builds the sticker feed list on top of StickerFeedAdapter: it makes its own holders for four
 * item types and hands every other view type to the base adapter. Sticker cards show one
 * thumbnail. Sticker-list and category rows each hold a nested horizontal RecyclerView, driven by
 * StickerListAdapter or CategoryStickerAdapter. Title rows only show or hide a label. Click
 * callbacks are kept in fields and read when a click happens, so the setters work before or after
 * binding. The noPadding flag is read from ConfigLoader once, at construction, and passed into
 * both nested adapters, so all cards lose their margins and rounded corners alike.
 */
package app.sticker.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.config2.ConfigLoader
import app.ui.binding2.CategoryListBinding
import app.ui.binding2.PopularTitleBinding
import app.ui.binding2.StickerCardBinding
import app.ui.binding2.StickerItemBinding2
import app.ui.binding2.StickerListBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ImageLoader
import db.ListItem
import sticker.feed.ad.StickerFeedAdapter

class StickerAdapter(private val layoutInflater: LayoutInflater) : StickerFeedAdapter(layoutInflater, null) {

    /**
     * Each listener is nullable, and a null listener makes the matching click do nothing.
     */
    private var onStickerListClick: ((OnlineSticker) -> Unit)? = null
    private var onSingleClick: ((OnlineSticker) -> Unit)? = null
    private var onCategoryClick: ((OnlineSticker) -> Unit)? = null
    /**
     * Read only once, when the adapter is built, so a later config change needs a new adapter to
     * take effect.
     */
    private var noPadding = ConfigLoader.getInstance().isFeaturedStickerNoPadding

    fun setStickerListClickListener(listener: ((OnlineSticker) -> Unit)?) {
        onStickerListClick = listener
    }

    fun setSingleClickListener(listener: ((OnlineSticker) -> Unit)?) {
        onSingleClick = listener
    }

    fun setCategoryClickListener(listener: ((OnlineSticker) -> Unit)?) {
        onCategoryClick = listener
    }

    /**
     * Picks a holder by the type constant each ListItem subclass returns. Unknown types go to the
     * base adapter, and the !! turns a null holder from it into a NullPointerException.
     */
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            StickerItem.ITEM_TYPE -> StickerCardHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.sticker_card, parent, false)
            ).also {
                // Zeroes the card's margins and corner radius. The cast needs internalCard to sit
                // in a FrameLayout, or it throws ClassCastException.
                if (noPadding) {
                    val binding = it.binding
                    binding.internalCard.apply {
                        val params = layoutParams as FrameLayout.LayoutParams
                        params.setMargins(0, 0, 0, 0)
                        // Assigning the params back makes the view request a new layout with the
                        // zero margins.
                        layoutParams = params
                        radius = 0F
                    }
                }
            }

            StickerListItem.ITEM_TYPE -> StickerListHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.sticker_list, parent, false)
            ).apply {
                // Rows holding a nested list, a category or a title span all columns when the list
                // uses a staggered grid.
                setFullSpan(this)
            }

            CategoryItem.ITEM_TYPE -> CategoryHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.category_list, parent, false)
            ).apply {
                setFullSpan(this)
            }

            TitleItem.ITEM_TYPE -> TitleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.popular_title, parent, false)
            )
                .apply {
                    setFullSpan(this)
                }

            else -> {
                super.createViewHolder(inflater, parent, viewType)!!
            }
        }
    }

    /**
     * Inflating with the RecyclerView as parent gives layout params made by its layout manager, so
     * only a StaggeredGridLayoutManager yields the params checked here; under any other manager
     * this does nothing.
     */
    @JvmName("setFullSpanIfStaggered")
    private fun setFullSpan(holder: RecyclerView.ViewHolder) {
        holder.itemView.let {
            val layoutParams = it.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }

    /**
     * Each branch binds only when the item's class matches the holder, and a mismatched item
     * leaves the holder as it was. The base adapter binds only holders of other classes.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        when (holder) {
            is StickerCardHolder -> {
                if (item is StickerItem) {
                    // A null value returns early and keeps whatever the holder showed before. A
                    // non-null value of another type throws ClassCastException.
                    val itemValue = item.value as OnlineSticker? ?: return
                    val binding = holder.binding
                    ImageLoader.loadUrlAdaptive(
                        binding.thumb,
                        itemValue.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                    )
                    // The lambda reads onSingleClick when tapped, so a listener set after binding
                    // still receives the click.
                    binding.clickArea.setOnClickListener {
                        onSingleClick?.invoke(itemValue)
                    }
                }
            }

            is StickerListHolder -> {
                if (item is StickerListItem) {
                    val itemValue = item.value as List<*>? ?: return
                    val binding = holder.binding
                    // A fresh layout manager and adapter are made on every bind, so a recycled row
                    // drops its old nested list and starts again from its first sticker.
                    binding.recyclerView.layoutManager =
                        LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
                    binding.recyclerView.adapter =
                        StickerListAdapter(itemValue, noPadding) { onStickerListClick?.invoke(it) }
                }
            }

            is CategoryHolder -> {
                if (item is CategoryItem) {
                    // The category's stickers come from getStickers() and feed the nested adapter
                    // the same way as the plain sticker list above.
                    val itemValue = (item.value as CategoryData?) ?: return
                    val binding = holder.binding
                    binding.recyclerView.layoutManager =
                        LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
                    binding.recyclerView.adapter =
                        CategoryStickerAdapter(itemValue.getStickers(), noPadding) { onCategoryClick?.invoke(it) }
                }
            }

            is TitleViewHolder -> {
                if (item is TitleItem) {
                    val itemValue = (item.value as Boolean?) ?: return
                    val binding = holder.binding
                    // True shows the popular label; false uses GONE, so the label takes no space
                    // in the layout.
                    binding.popularTv.visibility = if (itemValue) View.VISIBLE else View.GONE
                }
            }

            else -> {
                super.bindViewHolder(holder, item)
            }
        }
    }

    /**
     * Each holder binds its view once at creation, so view lookups are not repeated on every bind.
     */
    class StickerCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = StickerCardBinding.bind(itemView)
    }

    class StickerListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = StickerListBinding.bind(itemView)
    }

    class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = CategoryListBinding.bind(itemView)
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = PopularTitleBinding.bind(itemView)
    }

    /**
     * Adapter for one horizontal row: stickers holds the row's entries, and remove carries the
     * outer adapter's noPadding flag.
     */
    class StickerListAdapter(
        private val stickers: List<*>,
        private val remove: Boolean,
        private var onClick: ((OnlineSticker) -> Unit)?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return StickerListViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.sticker_item2, parent, false)
            ).also {
                // Same margin and radius stripping as the outer sticker cards, so nested and
                // single cards look alike.
                if (remove) {
                    val binding = it.binding
                    binding.internalCard.apply {
                        val params = layoutParams as FrameLayout.LayoutParams
                        params.setMargins(0, 0, 0, 0)
                        layoutParams = params
                        radius = 0F
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StickerListViewHolder) {
                // Each entry is cast at bind time, so a list holding anything but OnlineSticker
                // throws ClassCastException only when that position is shown.
                val item = stickers[position] as OnlineSticker
                val binding = holder.binding
                ImageLoader.loadUrlAdaptive(
                    binding.thumb,
                    item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                )
                binding.clickArea.setOnClickListener {
                    onClick?.invoke(item)
                }
            }
        }

        override fun getItemCount(): Int {
            return stickers.size
        }

        class StickerListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = StickerItemBinding2.bind(itemView)
        }
    }

    /**
     * Works like StickerListAdapter but inflates category_sticker_item for each entry.
     */
    class CategoryStickerAdapter(
        private val stickers: List<*>,
        private val remove: Boolean,
        private var onClick: ((OnlineSticker) -> Unit)?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return CategoryStickerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.category_sticker_item, parent, false)
            ).also {
                if (remove) {
                    val binding = it.binding
                    binding.internalCard.apply {
                        val params = layoutParams as FrameLayout.LayoutParams
                        params.setMargins(0, 0, 0, 0)
                        layoutParams = params
                        radius = 0F
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CategoryStickerViewHolder) {
                val item = stickers[position] as OnlineSticker
                val binding = holder.binding
                ImageLoader.loadUrlAdaptive(
                    binding.thumb,
                    item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                )
                binding.clickArea.setOnClickListener {
                    onClick?.invoke(item)
                }
            }
        }

        override fun getItemCount(): Int {
            return stickers.size
        }

        class CategoryStickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Also binds with StickerItemBinding2, so category_sticker_item must hold the same
             * thumb, clickArea and internalCard views.
             */
            val binding = StickerItemBinding2.bind(itemView)
        }
    }

    override fun getItemType(item: ListItem): Int {
        return super.getItemType(item)
    }
}
