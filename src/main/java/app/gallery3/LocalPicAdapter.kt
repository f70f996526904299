/*
 * Shows paged LocalPicEntity items in a recycler view, loads each picture's uri into its image
 * view and passes the item to onTapItem when its card is clicked. Both diff checks use equality of
 * the whole item, so an item whose fields change counts as a different item rather than an updated
 * one.
 */
package app.gallery3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.PicItemBinding
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity

class LocalPicAdapter(
    private val onTapItem: (LocalPicEntity) -> Unit
) : PagingDataAdapter<LocalPicEntity, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<LocalPicEntity>(){
    override fun areItemsTheSame(
        oldItem: LocalPicEntity,
        newItem: LocalPicEntity
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: LocalPicEntity,
        newItem: LocalPicEntity
    ): Boolean {
        return oldItem == newItem
    }

}) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return PicViewHolder(
            PicItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Null entries, such as paging placeholders, are not bound.
        val item = getItem(position)?:return
        if (holder !is PicViewHolder) return
        holder.binding.run {
            ImageLoader.loadUri(imageView, item.mediaFile.uri)

            // The listener is set on every bind, so a reused holder reports the item it currently
            // shows.
            holder.binding.cardView.setOnClickListener{
                onTapItem.invoke(item)
            }
        }
    }

}
