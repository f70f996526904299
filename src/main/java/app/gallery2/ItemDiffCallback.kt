package app.gallery2

import androidx.recyclerview.widget.DiffUtil

/** Two gallery rows are the same picture when their media ids are, and unchanged when equal. */
class ItemDiffCallback : DiffUtil.ItemCallback<MediaFileEntity>() {
    override fun areItemsTheSame(oldItem: MediaFileEntity, newItem: MediaFileEntity): Boolean =
        oldItem.mediaFile.id == newItem.mediaFile.id

    override fun areContentsTheSame(oldItem: MediaFileEntity, newItem: MediaFileEntity): Boolean = oldItem == newItem
}
