package app.tag.choose

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 底部占位 ViewHolder
 * 用于在列表末尾添加空白占位空间
 */
class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
