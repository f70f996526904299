/*
 * Tag row holder; binding is public so the adapter can set text on c and style b.
 */
package app.tag.choose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ItemTagBinding

/**
 * 标签 ViewHolder
 * 用于显示单个标签项
 */
class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: ItemTagBinding = ItemTagBinding.bind(itemView)
}
