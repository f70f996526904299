package holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ItemStickerBinding

/** Holder of a selectable sticker cell; itemView is the root of R.layout.item_sticker_select. */
class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: ItemStickerBinding = ItemStickerBinding.bind(itemView)
}
