/*
 * Binds a paged list of sticker packs into rows that show the pack name, a sticker count and up to
 * five preview images. Paging3's PagingDataAdapter compares incoming pages using the item
 * callback. onCreateViewHolder inflates item_mine_pack into a PackViewHolder, and onBindViewHolder
 * fills it from getItem. The two click callbacks live in nullable fields that the owner sets, and
 * the row and button listeners call them only once they are set. Stickers matched by
 * isBuiltInSticker are dropped before previews are picked; if none remain, a placeholder drawable
 * fills the first slot.
 */
package talraro

import com.bratelio.sticker.R
import androidx.paging.PagingDataAdapter
import logging.Logger
import core.AppContext
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.brand.PackHelper
import app.ui.binding2.ItemTalraRoBinding
import com.bratelio.sticker.pack.countNonBundledStickers
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.ImageLoader
import java.io.File
import util.FileUris

/**
 * 我的贴纸包列表适配器（使用 Paging3）
 */
class TalraRoAdapter : PagingDataAdapter<StickerPack, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<StickerPack>() {
    override fun areItemsTheSame(oldItem: StickerPack, newItem: StickerPack): Boolean = true

    /**
     * Whether a row's content changed is decided by StickerPack's own equals.
     */
    override fun areContentsTheSame(oldItem: StickerPack, newItem: StickerPack): Boolean =
        oldItem == newItem
}) {

    // Stays null until setOnItemClickListener is called, so row taps before that do nothing.
    private var onItemClick: ((StickerPack) -> Unit)? = null
    private var onMoreClick: ((View, StickerPack) -> Unit)? = null

    fun setOnItemClickListener(listener: (StickerPack) -> Unit) {
        onItemClick = listener
    }

    fun setOnMoreClickListener(listener: (View, StickerPack) -> Unit) {
        onMoreClick = listener
    }

    private fun invokeItemClick(item: StickerPack, holder: View) {
        onItemClick?.invoke(item)
    }

    // The clicked view is passed first, matching the (View, StickerPack) order of the listener
    // type.
    private fun invokeMoreClick(item: StickerPack, holder: View) {
        onMoreClick?.invoke(holder, item)
    }

    // A sticker counts as built-in when its image file name is in either PackHelper set or equals
    // the fixed preset name; `or` is the non-short-circuit Boolean infix, so all three checks
    // always run.
    private fun isBuiltInSticker(sticker: Sticker): Boolean {
        val isUpgrade = PackHelper.EMPTY_STICKERS.contains(sticker.imageFileName) or
                PackHelper.ANIM_EMPTY_STICKERS.contains(sticker.imageFileName)
        val isConfusion = TextUtils.equals("brand_preset_hd.webp", sticker.imageFileName)
        return isUpgrade or isConfusion
    }

    /**
     * ViewHolder
     */
    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemTalraRoBinding = ItemTalraRoBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mine_pack, parent, false)
        return PackViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PackViewHolder) {
            // getItem returns null for a placeholder position when placeholders are enabled; such
            // a row is left exactly as it was last bound.
            val item = getItem(position)

            item?.let {
                with(holder.binding) {
                    container.setOnClickListener { v ->
                        invokeItemClick(item, v)
                    }

                    // 绑定数据
                    name.text = item.name ?: ""
                    // The count comes from countNonBundledStickers rather than from the filtered
                    // list below, so it can differ from the number of previews shown.
                    countText.text = "${item.countNonBundledStickers()} Stickers"

                    // The button is hidden on every bind, so the listener set below only fires if
                    // something else makes it visible.
                    moreBtn.visibility = View.GONE
                    moreBtn.setOnClickListener { v ->
                        invokeMoreClick(item, v)
                    }

                    val imageViews = arrayOf(img1, img2, img3, img4, img5)
                    // Copied into a new mutable list so that removing built-in stickers leaves the
                    // pack's own list untouched.
                    val stickers = item.stickers.toMutableList()
                    stickers.removeAll {
                        isBuiltInSticker(it)
                    }

                    // Each of the five slots takes the sticker at the same index. For example,
                    // with 3 stickers left, img1 to img3 load files from filesDir, while img4 and
                    // img5 become INVISIBLE and keep their space in the row.
                    imageViews.forEachIndexed { index, imageView ->
                        val sticker = stickers.getOrNull(index)
                        imageView.visibility = if (sticker == null) View.INVISIBLE else View.VISIBLE
                        if (sticker != null) {
                            ImageLoader.loadUriAdaptive(
                                imageView,
                                FileUris.toUri(File(AppContext.get().filesDir, sticker.imageFileName))
                            )
                        }
                    }

                    // With no stickers left, the loop above has hidden all five slots; this branch
                    // shows img1 again with the placeholder drawable.
                    if (stickers.size == 0) {
                        img1.visibility = View.VISIBLE
                        img2.visibility = View.INVISIBLE
                        img3.visibility = View.INVISIBLE
                        img4.visibility = View.INVISIBLE
                        img5.visibility = View.INVISIBLE
                        Logger.d("TalraRoPagingAdapter", "onBindViewHolder: pack is empty")
                        img1.setImageResource(R.drawable.ic_null_test)
                    }
                }
            }
        }
    }


}
