package app.tag.choose

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 底部占位 ViewHolder
 */
class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
