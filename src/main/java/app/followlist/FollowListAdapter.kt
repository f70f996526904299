/*
 * Shows paged UserFollow entries in a RecyclerView, one TitleCardBinding card per row with name,
 * description and avatar. Diffing matches rows by id and redraws a row when the whole item
 * differs. Each bind installs a click listener that hands the bound item to dispatchClick.
 * dispatchClick reads the listener from setOnItemClickListener at click time, so that listener may
 * be set before or after data arrives.
 */
package app.followlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.TitleCardBinding
import com.bratelio.sticker.data.api.http.UserFollow
import com.bratelio.sticker.utils.ImageLoader

class FollowListAdapter :
  PagingDataAdapter<UserFollow, RecyclerView.ViewHolder>(object :
    DiffUtil.ItemCallback<UserFollow>() {
    override fun areItemsTheSame(
      oldItem: UserFollow,
      newItem: UserFollow
    ): Boolean {
      return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
      oldItem: UserFollow,
      newItem: UserFollow
    ): Boolean {
      return oldItem == newItem
    }
  }) {
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    return FollowViewHolder(parent)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    // getItem returns null for a placeholder that has not loaded yet, and such rows are left
    // unbound.
    val item = getItem(position)
    if (holder is FollowViewHolder && item != null) {
      // The listener is set on every bind, so a recycled holder reports the item it shows now and
      // not the one it held before.
      holder.itemView.setOnClickListener { v: View ->
        dispatchClick(
          this,
          item,
          v
        )
      }
      holder.binding.durationTextView3.text = item.name
      // A null description becomes empty text, so a recycled card drops the previous row's text.
      holder.binding.favoriteTextView5.text = item.desc ?: ""
      ImageLoader.loadWithFallbackText(
        holder.binding.avatarCardAvatar,
        item.photoUrl,
        item.name
      )
    }
  }

  private var onItemClick: ((UserFollow) -> Unit)? = null
  private var onSecondaryClick: ((UserFollow) -> Unit)? = null

  class FollowViewHolder(viewGroup: ViewGroup) :
    RecyclerView.ViewHolder(
      TitleCardBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false).root
    ) {
    val binding: TitleCardBinding

    init {
      binding = TitleCardBinding.bind(itemView)
    }
  }

  fun setOnSecondaryClickListener(listener: ((UserFollow) -> Unit)?) {
    this.onSecondaryClick = listener
  }


  fun setOnItemClickListener(listener: ((UserFollow) -> Unit)?) {
    this.onItemClick = listener
  }

  private fun dispatchClick(
    adapter: FollowListAdapter,
    item: UserFollow,
    v: View
  ) {
    if (adapter.onItemClick != null) {
      adapter.onItemClick?.invoke(item)
    }
  }
}
