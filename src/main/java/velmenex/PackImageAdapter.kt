/*
 * Lays out a grid of image paths as tiles about one third of the screen wide, turns each path into
 * a Uri and loads it with ImageLoader. setItems replaces the whole list and redraws every tile. A
 * tap passes the tile's path to onItemClickListener after a fast-click check.
 */
package velmenex

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ItemPackImageBinding
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.UriUtils
import ui.ViewUtils
import java.io.File

class PackImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A private copy, so later changes to the caller's list do not reach the adapter.
     */
    private val items = mutableListOf<String>()
    private var onItemClickListener: ((String) -> Unit)? = null

    /**
     * The lint warning is suppressed because the list is always replaced whole, with no diffing.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<String>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_pack_image, parent, false)
        )
    }

    /**
     * Paths on external storage become file Uris; any other path is resolved by
     * StickerPackLoader.getFileUri.
     */
    private fun toUri(path: String): Uri {
        if (UriUtils.isSdcardPath(path)) {
            return Uri.fromFile(File(path))
        }
        return StickerPackLoader.getFileUri(path)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            val item = items[position]
            // The path is captured at bind time, so the click reports the item this holder
            // currently shows.
            holder.itemView.setOnClickListener {
                if (!ViewUtils.isFastClick(it)) {
                    onItemClickListener?.invoke(item)
                }
            }

            holder.binding.apply {
                val itemLayoutParams = container.layoutParams
                val screenWidth = AppUtils.getScreenWidth(holder.itemView.context)
                // For a 1080 px screen the width is 360. With more than 6 items, dpToPx(15) is
                // taken off, so 315 at density 3. Tiles are squared only below 6 items; at 6 or
                // more the layout's own height stays.
                var width = screenWidth / 3
                if (items.size > 6) {
                    width -= ViewUtils.dpToPx(15f)
                }
                itemLayoutParams.width = width
                if (items.size < 6) {
                    itemLayoutParams.height = width
                }
                container.layoutParams = itemLayoutParams

                val imageUri = toUri(item)
                ImageLoader.loadFitUri(image, imageUri)
            }
        }
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds the layout once per holder, so rebinding reuses the same views.
         */
        val binding = ItemPackImageBinding.bind(itemView)
    }
}
