/*
 * Binds paged MediaFile items into card views for a RecyclerView and updates rows through the
 * paging library's diff callback. A row whose uri is Uri.EMPTY and whose name is "TakePhoto"
 * becomes a camera tile: a tap asks the hosting GalleryEditorFragment for camera permission and
 * then invokes its dismiss callback. Every other row loads its image and passes taps to the
 * listener set through setOnItemClickListener, after a fast-click check. Binding errors are caught
 * and shown as a toast.
 */
package app.gallery

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.CardFrameBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.gallery.MediaFile
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.ToastUtils
import ui.ViewUtils

// 定义一个适配器类，用于适配 RecyclerView
class MediaFileAdapter(private val fragment: GalleryEditorFragment): PagingDataAdapter<MediaFile, RecyclerView.ViewHolder>(
    diffCallback = DiffCallback()
) {


    /**
     * Null until setOnItemClickListener is called, and taps made before then are ignored.
     */
    private var itemClickListener: ((MediaFile) -> Unit)? = null


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mediaFile = getItem(position)
        // Null when the paging library has not loaded this position yet, so the recycled holder
        // keeps its old content.
        if (mediaFile == null) return

        runCatching {
            when (holder) {

                is MediaViewHolder -> {
                    holder.binding.run {
                        // 拍照item
                        if (mediaFile.uri == Uri.EMPTY && mediaFile.name == "TakePhoto") {
                            // Both branches set visibility, background and click handling because
                            // a holder can be recycled between the camera tile and an image row.
                            frameContent.isVisible = true
                            iconImage.isInvisible = true
                            frameContent.setOnClickListener {
                                fragment.requestCameraPermission()
                                fragment.getOnDismissCallback()?.invoke()
                            }
                            cardView.setCardBackgroundColor(cardView.context.resources.getColor(R.color.ic_app_edit_bg))
                        } else {
                            frameContent.isVisible = false
                            iconImage.isInvisible = false
                            cardView.setCardBackgroundColor(cardView.context.resources.getColor(R.color.ic_gallery_bg))
                            ImageLoader.loadUri(iconImage, mediaFile.uri)
                            iconImage.setOnClickListener { view ->
                                if (!ViewUtils.isFastClick(view)) {
                                    itemClickListener?.invoke(mediaFile)
                                }
                            }

                        }

                    }
                }
            }
        }.onFailure {
            // An exception during binding shows only as a toast with its text, and the row may be
            // left partly bound.
            ToastUtils.shortToast(it.toString())
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardFrameBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false)
        return MediaViewHolder(binding)
    }

    // 设置 item 点击事件监听器
    fun setOnItemClickListener(listener: (MediaFile) -> Unit) {
        itemClickListener = listener
    }

    // 定义一个 ViewHolder 类，用于持有 item 的视图
    class MediaViewHolder(val binding: CardFrameBinding) : RecyclerView.ViewHolder(binding.root)

}
