/*
 * Shows sticker list items in a RecyclerView, one avatar layout per row, loading local entries
 * from a file path and online entries from a medium thumbnail URL. setItems replaces the whole
 * list, and setOnItemClick sets one listener that every bound row calls with its own item. The
 * avatar image view's tag records which sticker id is on screen, so rebinding a recycled row to
 * the same id skips the image load.
 */
package app.data

import sticker.StickerListItem
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.AvatarBinding
import app.brand.LocalStickerHelper
import com.bratelio.sticker.R
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.UriUtils
import java.io.File
import views.setVisible

class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val binding: AvatarBinding = AvatarBinding.bind(itemView)
    }

    private val items = mutableListOf<StickerListItem>()

    /**
     * The adapter copies the given list, so later edits to the caller's list have no effect until
     * setItems is called again. notifyDataSetChanged then rebinds every visible row.
     */
    fun setItems(value: List<StickerListItem>) {
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }

    /**
     * Click handlers read this field when clicked, not when bound, so a new listener applies to
     * rows that are already bound.
     */
    private var onItemClick: ((StickerListItem) -> Unit)? = null

    fun setOnItemClick(listener: ((StickerListItem) -> Unit)?) {
        onItemClick = listener
    }

    /**
     * There is one view type, so every row is a StickerViewHolder inflated from the avatar layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.avatar, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StickerViewHolder -> {
                val item = items[position]

                when (item) {
                    is DataRecord -> {
                        holder.binding.root.setOnClickListener {
                            onItemClick?.invoke(item)
                        }

                        val rawPath = item.data

                        // Paths that UriUtils treats as sdcard paths become file URIs, and all
                        // others are resolved through StickerPackLoader.
                        val uri: Uri = if (UriUtils.isSdcardPath(rawPath)) {
                            Uri.fromFile(File(rawPath))
                        } else {
                            StickerPackLoader.getFileUri(rawPath)
                        }

                        holder.binding.badge.setVisible(true)

                        val packId: String? = LocalStickerHelper.getStickerIdFromUrl(uri.toString())

                        // The image view's tag holds the id already shown, so the same image is not reloaded
                        if (packId.isNullOrBlank()) {
                            ImageLoader.loadUriAdaptive(holder.binding.avatar, uri)
                            // Without clearing the tag, a recycled view could keep an old id while
                            // showing this image, and a later bind to that id would wrongly skip
                            // loading.
                            holder.binding.avatar.tag = null
                        } else {
                            if (holder.binding.avatar.tag != packId) {
                                ImageLoader.loadUriAdaptive(holder.binding.avatar, uri)
                                holder.binding.avatar.tag = packId
                            }
                        }
                    }
                    is OnlineStickerItem -> {
                        holder.binding.root.setOnClickListener {
                            onItemClick?.invoke(item)
                        }

                        // The badge is set explicitly for both kinds because a holder can be
                        // reused across local and online items.
                        holder.binding.badge.setVisible(false)

                        val thumbUrl = item.sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)

                        if (holder.binding.avatar.tag != item.sticker.id) {
                            ImageLoader.loadUrlAdaptive(holder.binding.avatar, thumbUrl)
                            holder.binding.avatar.tag = item.sticker.id
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount() = items.size

}
