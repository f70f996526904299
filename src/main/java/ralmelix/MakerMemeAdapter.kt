/*
 * Feeds paged meme entities into a grid, loading each entity's thumbnail into its cell and
 * reporting taps to a caller-supplied listener. The DiffUtil callback given to PagingDataAdapter
 * decides which rows are moved or rebound: identity is by id, content by equality.
 */
package ralmelix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding2.MemeItemBinding

import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils

import logging.Logger
import com.bratelio.sticker.R

class MakerMemeAdapter : PagingDataAdapter<MakerMemeEntity, MakerMemeAdapter.MemeViewHolder>(object : DiffUtil.ItemCallback<MakerMemeEntity>() {
    override fun areContentsTheSame(oldItem: MakerMemeEntity, newItem: MakerMemeEntity): Boolean {
        return areSameEntity(oldItem, newItem)
    }

    /**
     * Rows are matched by id through StringUtils.areEqual, and only matched pairs are then
     * compared with areContentsTheSame, which uses equals on the whole entity. An entity with the
     * same id but unequal content is rebound in place instead of being removed and reinserted.
     */
    override fun areItemsTheSame(oldItem: MakerMemeEntity, newItem: MakerMemeEntity): Boolean {
        return areSame(oldItem, newItem)
    }

    fun areSame(oldItem: MakerMemeEntity, newItem: MakerMemeEntity): Boolean {
        return StringUtils.areEqual(oldItem.id, newItem.id)
    }

    fun areSameEntity(oldItem: MakerMemeEntity, newItem: MakerMemeEntity): Boolean {
        return oldItem == newItem
    }
}) {
    private val logTag = "MakerMemeAdapt"
    private var onItemClickListener: ((MakerMemeEntity) -> Unit)? = null

    fun setOnItemClickListener(listener: ((MakerMemeEntity) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.meme_item, parent, false)
        return MemeViewHolder(view)
    }

    override fun onBindViewHolder(holder: MemeViewHolder, position: Int) {
        val binding = holder.binding
        // getItem returns null for a placeholder row that paging has not loaded yet. Such a row is
        // left as it was and gets no new click listener.
        val item = getItem(position) ?: return
        Logger.log(logTag, "onBindViewHolder position = $position thumb = ${item.thumb}")
        ImageLoader.loadCroppedRoundedWithPlaceholder(
            binding.thumbImage,
            item.thumb,
            R.drawable.placehold_small,
            8
        )
        // The lambda captures this bound item, while the listener field is read only at tap time.
        binding.root.setOnClickListener { onItemClickListener?.invoke(item) }
    }

    class MemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = MemeItemBinding.bind(itemView)
    }
}
