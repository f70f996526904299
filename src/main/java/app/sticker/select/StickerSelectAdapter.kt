/*
 * Backs a RecyclerView with a hand-managed mixed list: a preview or placeholder entry at the
 * front, followed by local sticker and downloading entries. Callers fill it through updateItems
 * and ensurePreviewItem, which change the list without notifying the adapter. Each view type
 * number picks both the holder to create and the bind branch. Binding checks the view model's
 * current selection and blocks stickers whose animated flag differs from it. Taps pass a STICKER
 * selection entity to onItemClick, and a tap on the preview entry calls onPreviewClick.
 */
package app.sticker.select

import selection.PreviewEntry
import holder.PreviewViewHolder
import holder.StickerViewHolder
import selection.DownloadingItem
import selection.ListItem
import selection.SelectedStickerEntity
import selection.SelectionType
import selection.StickerListItem
import app.sticker.list.LocalStickerSelectViewModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.pack.update.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import com.bratelio.sticker.pack.update.ui.StickerPackUpdateViewModel
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.ToastUtils
import app.ui.binding2.ItemStickerSelectBinding
import core.AppContext

class StickerSelectAdapter(
    private val onPreviewClick: (() -> Unit)?,
    private val stickerSelectViewModel: StickerPackUpdateViewModel,
    private val localStickerSelectViewModel : LocalStickerSelectViewModel,
    private val onItemClick: ((SelectedStickerEntity) -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Marker entries with no data; both map to view type 128 through PreviewEntry.
     */
    class PreviewItem : PreviewEntry
    class PlaceholderItem : PreviewEntry

    /**
     * Mutated in place by updateItems and ensurePreviewItem with no notify call, so the caller
     * must notify the adapter after changing it.
     */
    private val items = mutableListOf<ListItem>()

    override fun getItemCount(): Int = items.size
    /**
     * Equal items give equal ids, because the id is the item's hashCode widened to Long.
     */
    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    /**
     * The same numbers are switched on in onCreateViewHolder and onBindViewHolder. Preview entries
     * give 128, downloading entries give 1024, and sticker entries plus anything unmatched give
     * 512.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is PreviewEntry -> {
                128
            }
            is StickerListItem -> {
                512
            }
            is selection.DownloadingItem -> {
                1024
            }
            else -> {
                512
            }
        }
    }

    /**
     * An empty list gets a PreviewItem. A non-empty list whose first entry is not a PreviewEntry
     * gets a PlaceholderItem at the front, for example [A, B] becomes [Placeholder, A, B]. A
     * further call finds that placeholder first and adds nothing.
     */
    fun ensurePreviewItem() {
        if (items.isEmpty()) {
            items.add(PreviewItem())
        } else if (items.first() !is PreviewEntry) {
            items.add(0, PlaceholderItem())
        }
    }

    /**
     * The first call copies newItems as they are and adds no preview entry. Later calls keep only
     * entries whose id is not already present and insert them at index 1, after the front entry.
     * For example, [Preview, A] with newItems [B, A] becomes [Preview, B, A]. Every entry in
     * newItems must be a LocalStickerEntity, or the casts throw.
     */
    fun updateItems(newItems: MutableList<ListItem>) {
        if (items.isEmpty()) {
            items.addAll(newItems)
        } else {
            val existingIds = items.filterIsInstance<StickerListItem>().map { (it as LocalStickerEntity).id }
            val filteredNewItems = newItems.filter {
                // skip items already in the current list
                !existingIds.contains((it as StickerListItem as LocalStickerEntity).id)
            }
            items.addAll(1, filteredNewItems)

        }
    }
    private fun showMixErrorStatic(view: View) {
        ToastUtils.show(AppContext.get(), "Can not mix anim sticker with static sticker")
    }
    private fun onItemClicked(view: View, selectedItem: SelectedStickerEntity) {
            onItemClick?.invoke(selectedItem)
    }

    private fun showMixErrorLocal(view: View) {
        ToastUtils.show(AppContext.get(), "Can not mix anim sticker with static sticker")
    }

    private fun onPreviewClicked(view: View) {
        onPreviewClick?.invoke()
    }

    /**
     * Type 128 inflates the preview layout. Every other type shares ItemStickerSelectBinding and
     * StickerViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            128 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_sticker_with_preview, parent, false)
                PreviewViewHolder(view)
            }
            else -> {
                val binding =
                    ItemStickerSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                StickerViewHolder(binding.root)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1024 -> {
                val viewHolder = holder as StickerViewHolder
                // Downloading entries always show their downloading indicator.
                viewHolder.binding.isDownloading.visibility = View.VISIBLE
                val item = items[position] as LocalDownLoadingStickerEntity
                val selectedItem = SelectedStickerEntity(SelectionType.STICKER, item)
                ImageLoader.loadSized(
                    viewHolder.binding.image,
                    item.uri.toString(),
                    R.drawable.placeholder_image,
                    8
                )
                // Animated and static stickers cannot be mixed in one selection
                if (stickerSelectViewModel.selectedItems.value.isNotEmpty()) {
                    // A downloading entry whose animated flag differs from the selection is
                    // blocked. The return also skips the bind call below.
                    if (item.isAnim != stickerSelectViewModel.isSelectedAnimated()) {
                        viewHolder.binding.cantSelect.visibility = View.VISIBLE
                        viewHolder.binding.multiBox.visibility = View.GONE
                        viewHolder.itemView.setOnClickListener { v -> showMixErrorStatic(v!!) }
                        return
                    } else {
                        if (viewHolder.binding.cantSelect.visibility == View.VISIBLE) {
                            viewHolder.binding.cantSelect.visibility = View.GONE
                            viewHolder.binding.multiBox.visibility = View.VISIBLE
                        }
                    }
                } else {
                    if (viewHolder.binding.cantSelect.visibility != View.GONE) {
                        viewHolder.binding.cantSelect.visibility = View.GONE
                        viewHolder.binding.multiBox.visibility = View.VISIBLE
                    }
                }
                // Reached only by downloading entries that pass the mix check.
                viewHolder.bind(selectedItem,stickerSelectViewModel.selectedItems.value)
            }

            512 -> {
                val viewHolder = holder as StickerViewHolder
                val item = items[position] as LocalStickerEntity
                // The selection wraps the same list entry as a STICKER selection.
                val selectedItem = SelectedStickerEntity(SelectionType.STICKER, items[position] )

                // Here bind runs before the mix check, unlike the downloading branch, so a blocked
                // sticker still has its selection state drawn.
                viewHolder.bind(selectedItem,stickerSelectViewModel.selectedItems.value)
                val selectedStickerFlow = localStickerSelectViewModel.selectedStickers.value

                ImageLoader.loadSized(
                    viewHolder.binding.image,
                    item.uri.toString(),
                    R.drawable.placeholder_image,
                    8
                )
                if (stickerSelectViewModel.selectedItems.value.isNotEmpty()) {
                    if (item.isAnim != stickerSelectViewModel.isSelectedAnimated()) {
                        viewHolder.binding.cantSelect.visibility = View.VISIBLE
                        viewHolder.binding.multiBox.visibility = View.GONE
                        // The return skips the item click listener below, so a tap on a blocked
                        // sticker only shows the toast.
                        viewHolder.itemView.setOnClickListener { v -> showMixErrorLocal(v!!) }
                        return
                    } else {
                        if (viewHolder.binding.cantSelect.visibility == View.VISIBLE) {
                            viewHolder.binding.cantSelect.visibility = View.GONE
                            viewHolder.binding.multiBox.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // With nothing selected, every sticker is selectable. A recycled holder that
                    // was blocked must get multiBox back.
                    if (viewHolder.binding.cantSelect.visibility != View.GONE) {
                        viewHolder.binding.cantSelect.visibility = View.GONE
                        viewHolder.binding.multiBox.visibility = View.VISIBLE
                    }
                }
                holder.itemView.setOnClickListener { v -> onItemClicked(v!!, selectedItem) }
            }

            256 -> {
                items.last()
            }

            // The preview entry always hides previewArea, and a tap on it calls onPreviewClick.
            128 -> {
                holder as PreviewViewHolder
                holder.binding.previewArea.visibility = View.INVISIBLE
                holder.itemView.setOnClickListener { v -> onPreviewClicked(v!!) }

            }
        }
    }
}
