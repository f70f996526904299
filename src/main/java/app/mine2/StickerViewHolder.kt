/*
 * Holds a sticker card row and binds its layout once, at construction, for the adapter to reuse.
 */
package app.mine2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.AdCardBinding

class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: AdCardBinding = AdCardBinding.bind(itemView)
}
