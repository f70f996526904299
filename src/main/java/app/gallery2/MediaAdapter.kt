/*
 * Binds paged media entries to thumbnail cells, each with a check icon showing whether the item is
 * among the view model's selected files. A tap either goes through clickHandler, which enforces
 * the selection cap before calling the listener set by the host, or shows a warning when the
 * item's isAnim does not match the view model's first-item flag. The icon is read only at bind
 * time, so the host must rebind cells after the selection changes.
 */
package app.gallery2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ui.binding2.ItemOverlayBinding
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.ToastUtils
import androidx.paging.PagingDataAdapter
import logging.Logger
import core.AppContext

internal class MediaAdapter(private val viewModel: PackEditorGalleryVM) :
    PagingDataAdapter<MediaFileEntity, RecyclerView.ViewHolder>(ItemDiffCallback()) {
    fun getViewModel() = viewModel;
    private var selectListener: ((MediaFileEntity) -> Unit)? = null

    fun setSelectListener(listener: (MediaFileEntity) -> Unit) {
        selectListener = listener
    }


    /**
     * 抽取公共的选择/取消选择逻辑
     */
    private val clickHandler = { item: MediaFileEntity, bind: ItemOverlayBinding, holder: RecyclerView.ViewHolder ->
        val selectedSize = viewModel.getSelectedFiles().size
        val max = viewModel.pageSize
        Logger.log("PackEditGallery", "selected size = ${selectedSize} maxSelect = ${max}")
        if (selectedSize >= max && !viewModel.getSelectedFiles().contains(item)) {
            // This runs only when the cap is reached and the item is not yet selected; with
            // pageSize 30 and 30 selected, tapping a new item shows this toast, while tapping a
            // selected item still reaches the listener and can deselect it.
            ToastUtils.showToast(AppContext.getContext(), app.R.string.max_select)
        } else {
            // If no listener was set, the tap does nothing.
            selectListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemOverlayBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MediaViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A not-yet-loaded placeholder gives null here, and the holder keeps whatever it showed
        // last.
        val item = getItem(position) ?: return
        if (holder is MediaViewHolder) {
            val bind = holder.binding
            ImageLoader.loadUri(bind.thumbnailImageView, item.mediaFile.uri)
            // A null flag lets every item be tapped; otherwise items whose isAnim equals the flag
            // stay tappable and the rest get the overlay and the warning, so a flag of true with
            // isAnim false shows the overlay.
            when (viewModel.isFirstItemFlagged()) {
                null -> {
                    bind.overlayFrameView.visibility = View.INVISIBLE
                    bind.cardView.setOnClickListener { v ->
                        clickHandler(item, bind, holder)
                    }
                }

                item.isAnim -> {
                    bind.overlayFrameView.visibility = View.INVISIBLE
                    bind.cardView.setOnClickListener { v ->
                        clickHandler(item, bind, holder)
                    }
                }

                else -> {
                    bind.overlayFrameView.visibility = View.VISIBLE
                    bind.cardView.setOnClickListener { v ->
                        //禁用这种图片了
                        showMixWarning(holder, v)
                    }
                }
            }
            // 根据选中状态动态设置图标
            val isSelected = viewModel.getSelectedFiles().contains(item)
            bind.premiumIconImageView.setImageDrawable(
                ResourcesCompat.getDrawable(
                    holder.itemView.context.resources,
                    if (isSelected) R.drawable.xt_checked else R.drawable.xt_uncheck,
                    null
                )
            )
        }
    }

    /**
     * 提示不能混合选择动态和静态图片。
     */
    private fun showMixWarning(holder: RecyclerView.ViewHolder, v: android.view.View) {
        ToastUtils.showMessage(holder.itemView.context, "cant mix sticker")
    }


    class MediaViewHolder(val binding: ItemOverlayBinding) : RecyclerView.ViewHolder(binding.root)
}
