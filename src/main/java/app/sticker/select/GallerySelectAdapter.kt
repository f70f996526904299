/*
 * Shows gallery media as selectable tiles in a RecyclerView list. Each bind wraps the item as a
 * GALLERY selection and loads its image. It then draws the tile's badge and stroke from the view
 * model's current selected list. An item whose animated flag differs from the current selection is
 * blocked and shows a toast on tap; any other item hands its selection entity to onItemClick.
 * Selection state is read only at bind time, so a tile reflects a selection change only after it
 * is rebound.
 */
package app.sticker.select

import adapter.BaseListAdapter
import textdrawable.NumberBadgeBuilder
import core.AppContext
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding2.ItemGalleryBinding
import com.bratelio.sticker.pack.update.ui.StickerPackUpdateViewModel
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.ToastUtils
import ui.ViewUtils
import selection.MediaStickerEntity
import selection.SelectedStickerEntity
import selection.SelectionType

class GallerySelectAdapter(
    private val stickerSelectViewModel: StickerPackUpdateViewModel,
    private val onItemClick: ((SelectedStickerEntity) -> Unit)?
) : BaseListAdapter<MediaStickerEntity, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<MediaStickerEntity>() {
        /**
         * Both callbacks use plain equality. An item counts as the same only when fully equal, so
         * any changed field makes DiffUtil treat it as a removal plus an insertion, not an
         * in-place change.
         */
        override fun areItemsTheSame(oldItem: MediaStickerEntity, newItem: MediaStickerEntity) =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: MediaStickerEntity, newItem: MediaStickerEntity) =
            oldItem == newItem
    }
) {
    class GalleryViewHolder(val binding: ItemGalleryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            current: SelectedStickerEntity,
            selects: List<SelectedStickerEntity>,
        ) {
            // contains and indexOf match by equality, because bind receives a freshly built entity
            // on every call. With selects [X, current], the badge reads 2.
            if (selects.contains(current)) {
                // Badge showing the 1-based position of this item in the selection
                val drawable = NumberBadgeBuilder.builder()
                    .circle()
                    .background(ResourcesCompat.getFont(AppContext.get(), com.bratelio.sticker.R.font.kit_button_font))
                    .size(ViewUtils.dp(11f))
                    .build().text(
                        (selects.indexOf(current)+1).toString(),
                        ContextCompat.getColor(
                            itemView.context,
                            com.bratelio.sticker.R.color.colorAccent
                        )
                    )
                binding.multiNum.visibility = View.VISIBLE
                binding.multiNum.setImageDrawable(
                    drawable
                )
                // Selected tiles get a white 1.5dp stroke and unselected ones a grey stroke of the
                // same width, so only the color tells them apart.
                binding.card.strokeColor = Color.parseColor("#FFFFFF")
                binding.card.strokeWidth = ViewUtils.dp(1.5f)
            } else {
                binding.multiNum.visibility = View.INVISIBLE
                binding.card.strokeColor = Color.parseColor("#CCCCCC")
                binding.card.strokeWidth = ViewUtils.dp(1.5f)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GalleryViewHolder(binding)
    }

    private fun showMixError(view: View) {
        ToastUtils.show(AppContext.get(), "Can not mix anim sticker with static sticker")
    }

    private fun onItemClicked(view: View, selectedItem: SelectedStickerEntity) {
        onItemClick?.invoke(selectedItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item leaves the holder as it was.
        getItem(position)?.let {
            if (holder is GalleryViewHolder) {
                ImageLoader.loadUri(holder.binding.image, it.mediaFile.uri)
                // A new entity is built on each bind, so selection checks in bind depend on
                // equality rather than identity.
                val selectedItem = SelectedStickerEntity(SelectionType.GALLERY, it)
                holder.bind(selectedItem,stickerSelectViewModel.selectedItems.value)
                // Animated and static stickers cannot be mixed in one selection
                if (stickerSelectViewModel.selectedItems.value.isNotEmpty()) {
                    if (it.isAnim != stickerSelectViewModel.isSelectedAnimated()) {
                        holder.binding.cantSelect.visibility = View.VISIBLE
                        holder.binding.multiBox.visibility = View.GONE
                        // The early return skips the normal click listener below, so a blocked
                        // tile only shows the toast. The selection state drawn by bind above still
                        // stays.
                        holder.itemView.setOnClickListener { v -> showMixError(v!!) }
                        return
                    } else {
                        // Holders are recycled, so a tile last bound as blocked must hide its
                        // cantSelect overlay and show multiBox again.
                        if (holder.binding.cantSelect.visibility == View.VISIBLE) {
                            holder.binding.cantSelect.visibility = View.GONE
                            holder.binding.multiBox.visibility = View.VISIBLE
                        }
                    }
                } else {
                    if (holder.binding.cantSelect.visibility != View.GONE) {
                        holder.binding.cantSelect.visibility = View.GONE
                        holder.binding.multiBox.visibility = View.VISIBLE
                    }
                }
                // Set on every unblocked bind, so it replaces the error listener a recycled holder
                // may still carry.
                holder.itemView.setOnClickListener { v -> onItemClicked(v!!, selectedItem) }
            }
        }
    }
}
