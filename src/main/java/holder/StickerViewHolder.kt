package holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ItemStickerSelectBinding
import com.bratelio.sticker.R
import selection.SelectedStickerEntity

/** Holder of a selectable sticker cell; itemView is the root of R.layout.item_sticker_select. */
class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: ItemStickerSelectBinding = ItemStickerSelectBinding.bind(itemView)

    /** Shows the box ticked when current is among the selected stickers. */
    fun bind(current: SelectedStickerEntity, selects: List<SelectedStickerEntity>) {
        binding.multiBox.setImageResource(if (selects.contains(current)) R.drawable.multi_box_checked else R.drawable.multi_box)
    }
}
