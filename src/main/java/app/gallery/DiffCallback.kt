package app.gallery

import androidx.recyclerview.widget.DiffUtil
import com.bratelio.sticker.moudle.maker.gallery.MediaFile

/** The gallery's media files are the same item when their ids are, and unchanged when equal. */
class DiffCallback : DiffUtil.ItemCallback<MediaFile>() {
    override fun areItemsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean = oldItem == newItem
}
