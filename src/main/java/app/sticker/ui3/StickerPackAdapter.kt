/*
 * Shows online sticker packs in a paged list, each row with a count, author, name, animation icon
 * and up to five preview thumbnails. The paging adapter diffs rows by pack identifier, and the
 * holder inflates the row layout. onBindViewHolder passes the pack and a lambda that forwards to
 * the adapter's current click listener into the holder's bind, which fills the row.
 */
package app.sticker.ui3

import androidx.paging.PagingDataAdapter
import core.AppContext
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemOnlineStickerPackBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils

class StickerPackAdapter :
    PagingDataAdapter<OnlineStickerPack, RecyclerView.ViewHolder>(
        diffCallback =
            object : DiffUtil.ItemCallback<OnlineStickerPack>() {
                override fun areItemsTheSame(
                    oldItem: OnlineStickerPack,
                    newItem: OnlineStickerPack,
                ) = oldItem.identifier == newItem.identifier

                /**
                 * Contents are compared by identifier only, so a pack whose other fields change
                 * while its identifier stays the same is not rebound by the diff.
                 */
                override fun areContentsTheSame(
                    oldItem: OnlineStickerPack,
                    newItem: OnlineStickerPack,
                ) = oldItem.identifier == newItem.identifier
            },
    ) {
    private var onItemClick: ((OnlineStickerPack) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PackViewHolder = PackViewHolder(parent)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        if (holder is PackViewHolder) {
            // getItem can give null, for example for a placeholder position, and such a row is
            // left unbound.
            val pack = getItem(position) ?: return
            // The lambda reads onItemClick at click time, so a listener set after this row was
            // bound still receives its clicks.
            holder.bind(pack) { onItemClick?.invoke(it) }
        }
    }

    fun setOnItemClick(listener: ((OnlineStickerPack) -> Unit)?) {
        onItemClick = listener
    }

    class PackViewHolder(
        parent: ViewGroup,
    ) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_online_sticker_pack,
                parent,
                false,
            ),
        ) {
        private val binding = ItemOnlineStickerPackBinding.bind(itemView)

        fun bind(
            pack: OnlineStickerPack,
            onItemClick: ((OnlineStickerPack) -> Unit)?,
        ) {
            binding.apply {
                // The listener is reset on every bind, so a recycled row clicks through to the
                // pack it now shows.
                root.setOnClickListener {
                    onItemClick?.invoke(pack)
                }
                // 个数
                val count =
                    AppContext.get().resources.getString(
                        R.string.app_online_sticker_number,
                        CollectionUtils
                            .sizeOf(pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM))
                            .toString(),
                    )
                countText.text = count
                val stickSize =
                    pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size
                // The preview count is capped at five: 12 medium thumbnails give 5, and 3 give 3.
                val previewItemCount = minOf(5, stickSize)
                // 作者信息
                authorText.text = pack.authorInfo?.name ?: ""
                // 名称
                nameText.text = pack.name?.trim()?.toString() ?: ""
                // 是否动图
                animIcon.isVisible = pack.anim
                // 移除现有预览视图
                previewContainer.removeAllViews()
                var added = 0
                var j = 0
                // added counts the previews shown, and j walks the thumbnail list. Skipped
                // brand_preset stickers therefore use up no preview slot. Example: with 6
                // thumbnails and sticker 0 marked brand_preset, j runs from 0 to 5 and indices 1
                // to 5 fill the five slots. j indexes pack.stickers and the medium thumbnail list
                // at the same position.
                while (added < previewItemCount && j < stickSize) {
                    // An exception at one index, such as pack.stickers being shorter than the
                    // thumbnail list, is swallowed and the loop moves on. added is raised before
                    // inflation, so a failure after that point still uses up a slot.
                    try {
                        // 跳过品牌预设贴纸
                        if (!StringUtils.isEqual(pack.stickers[j].id, "brand_preset")) {
                            added++
                            val itemView =
                                LayoutInflater.from(binding.root.context)
                                    .inflate(R.layout.item_online_sticker_pack_preview, previewContainer, false)
                            val stickerImage = itemView.findViewById<ImageView>(R.id.stickerPreviewImage)
                            // Inflating with previewContainer as parent gives the view layout
                            // params of that container's type, which the cast expects to be
                            // LinearLayout's. A weight of 1 splits the row width equally among the
                            // added previews.
                            val layoutParams = itemView.layoutParams as LinearLayout.LayoutParams
                            layoutParams.weight = 1f
                            itemView.layoutParams = layoutParams

                            // getOrNull keeps a short thumbnail list from throwing here, and a
                            // null URL is passed on as an empty string. The declared layout width
                            // and height are the requested load size.
                            pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).getOrNull(j).let { url ->
                                ImageLoader.loadSized(stickerImage, url ?: "", layoutParams.width, layoutParams.height)
                            }

                            previewContainer.addView(itemView)
                        }
                    } catch (e: Exception) {
                    }
                    // j advances whether the sticker was shown, skipped or failed, so the loop
                    // always ends.
                    j++
                }
            }
        }
    }
}
