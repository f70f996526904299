/*
 * A view holder that binds avatar_item2 views once and exposes the binding to AiMixAdapter.
 */
package app.rate.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.AvatarItemBinding2

// 搜索结果
class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding: AvatarItemBinding2 = AvatarItemBinding2.bind(itemView)

    fun getBinding() = binding
}
