/*
 * Base feed view holder: roots itself at the given binding's view and leaves item binding to
 * subclasses.
 */
package app.feed2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseStickerViewHolder(parent: ViewGroup, val binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    abstract fun bind(feedItem: FeedItem, position: Int?)
}
