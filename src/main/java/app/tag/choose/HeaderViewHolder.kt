/*
 * Header placeholder holder; it binds ItemHeaderBinding at construction but reads nothing from it.
 */
package app.tag.choose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ItemHeaderBinding

/**
 * 头部占位 ViewHolder
 * 用于在列表头部添加空白占位空间
 */
class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding: ItemHeaderBinding = ItemHeaderBinding.bind(itemView)
}
