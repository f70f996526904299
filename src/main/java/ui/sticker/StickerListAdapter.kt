/*
 * RecyclerView adapter that inflates sticker list rows and reports at most a fixed number of rows.
 * It holds a click callback and an item list that starts empty.
 */
package ui.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.StickerListItemBinding
import com.bratelio.sticker.R

class StickerListAdapter(
        private val onItemClick: (Any) -> Unit) : RecyclerView.Adapter<StickerListAdapter.ItemViewHolder>() {

    private val items = ArrayList<Any>()

    /**
     * Binds the row's views once, when the holder is created.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = StickerListItemBinding.bind(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sticker_list_item, parent, false))
    }

    /**
     * Caps the count at PACK_STICKER_COUNT, so 25 items report 10 and 4 items report 4.
     */
    override fun getItemCount(): Int {
        val size = items.size
        return if (size > PACK_STICKER_COUNT) PACK_STICKER_COUNT else size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items are never added, so binding is not reached.
        val label: TextView = holder.binding.label
        throw NullPointerException()
    }

    companion object {
        private const val PACK_STICKER_COUNT = 10
    }
}
