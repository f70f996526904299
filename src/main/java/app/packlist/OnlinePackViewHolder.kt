/*
 * Binds one online sticker pack into a list row. bindPack first asks PackStyles for a renderer for
 * the given style; if it returns a view, that view replaces the row's content and binding stops
 * there. Otherwise, or if rendering throws, the default layout is filled with author, counts,
 * name, selection mark, download or add button and up to four thumbnails. Clicks are passed to the
 * OnItemClickListener as item, add or numbered action callbacks, and a plain row click may also
 * hide the pack and refresh the wrapper adapter.
 */
package app.packlist

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.bratevex.PackItem
import app.list.PackListWrapperAdapter
import app.sticker.helper.PackRepository
import app.ui.binding2.OnlinePackItemBinding
import com.facebook.drawee.view.SimpleDraweeView
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.ViewUtils
import filter.HiddenPackFilter
import logging.Logger
import core.AppContext
import app.brand.PgcHelper
import id.ItemAdapter.OnItemClickListener
import pack.item.PackStyles
import ui.ViewUtils as ViewHelper
import kotlin.math.min

class OnlinePackViewHolder(container: View) : PackViewHolder(container) {
    private val binding: OnlinePackItemBinding
    /**
     * The same view that the binding wraps, so binding.root and rootView refer to one container.
     */
    private var rootView: View = container

    init {
        binding = OnlinePackItemBinding.bind(container)
    }

    /**
     * Called only from the default path after the pack was checked for null, so the non-null
     * assertion holds there.
     */
    private fun bindAddButton(
        addBtn: ImageView,
        packItem: PackItem,
        onItemClickedListener: OnItemClickListener<PackItem>
    ) {
        val pack = packItem.data as OnlineStickerPack?
        if (pack!!.isWhitelisted) {
            addBtn.setImageResource(R.drawable.ic_pack_added)
            addBtn.isClickable = false
            addBtn.setOnClickListener(null)
            ViewUtils.setViewBackground(addBtn, null)
        } else {
            addBtn.setImageResource(R.drawable.ic_pack_add)
            // A new listener on each bind replaces the one left from the previous pack, and the
            // themed ripple background is restored after a whitelisted pack cleared it.
            addBtn.setOnClickListener { v ->
                onItemClickedListener.onAddClick(
                    packItem
                )
            }
            val outValue = TypedValue()
            addBtn.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            addBtn.setBackgroundResource(outValue.resourceId)
        }
    }

    /**
     * 在 offset==0 时隐藏该包、重置状态并刷新列表
     */
    private fun recordPackOpenAndRefresh(packItem: PackItem) {
        // A state of 0 means nothing is left to do; state 1 is also what marks the row as selected
        // in bindPack, so clearing it drops that mark after the refresh.
        if (packItem.state != 0) {
            val pack = packItem.data as OnlineStickerPack?
            if (bindingAdapter is PackListWrapperAdapter) {
                val wrapperAdapter = bindingAdapter as PackListWrapperAdapter
                if (wrapperAdapter.offset == 0) {
                    HiddenPackFilter.hide(pack!!.identifier!!)
                    packItem.state = 0
                    (bindingAdapter as PackListWrapperAdapter?)!!.refresh()
                }
            }
        }
    }

    fun bindPack(
        packItem: PackItem,
        onItemClickedListener: OnItemClickListener<PackItem>,
        hideAddButton: Boolean,
        uiStyle: Int
    ) {
        // Any Throwable from the renderer is swallowed and the default layout below is used
        // instead.
        try {
            val renderer = PackStyles.getRenderer(uiStyle)
            Logger.info("OnlinePackItemViewHolder", "pack uiStyle = $uiStyle")
            if (renderer != null) {
                val inflater = LayoutInflater.from(rootView.context)
                val renderView = renderer.render(inflater, packItem, onItemClickedListener)
                if (renderView != null) {
                    rootView.setPadding(0, 0, 0, 0)
                    // Clicks on a rendered row report onItemClick only; the hide-and-refresh step
                    // is used only by the default layout.
                    rootView.setOnClickListener { v ->
                        if (ViewHelper.isFastClick(v)) return@setOnClickListener
                        onItemClickedListener.onItemClick(packItem)
                    }
                    // Replaces every child of the row with the rendered view.
                    binding.root.removeAllViews()
                    binding.root.addView(renderView)
                    return
                }
            }
        } catch (t: Throwable) {
        }

        val pack = packItem.data as OnlineStickerPack?
        if (pack != null) {
            val authorInfo = pack.authorInfo
            val context = binding.authorName.context
            // Reset first so a recycled row never keeps the previous pack's avatar when this pack
            // has no author info.
            binding.authorAvatar.setImageResource(R.drawable.default_avatar)
            if (authorInfo != null) {
                binding.authorName.text = authorInfo.name
                PgcHelper.setPgcUserFlag(binding.authorName, authorInfo.isArtist)
                ImageLoader.loadWithFallbackText(
                    binding.authorAvatar,
                    authorInfo.avartar,
                    authorInfo.name
                )
            } else {
                Logger.debug("OnlinePackItemViewHolder", "no author info")
            }

            binding.downloadCountView.text = pack.getdCount().toString()
            binding.shareCountView.text = pack.getsCount().toString()
            binding.nameView.text = StringUtils.formatName(pack.name)
            // Only animated packs get the GIF tag; null clears any tag left by an earlier pack.
            val drawable: Drawable? = if (pack.anim) {
                ContextCompat.getDrawable(AppContext.get(), R.drawable.ic_stp_gif_tag)
            } else {
                null
            }
            if (drawable != null) {
                // setCompoundDrawables draws nothing unless the bounds are set, so they are set
                // from the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            }
            binding.nameView.setCompoundDrawables(null, null, drawable, null)

            rootView.setOnClickListener { v ->
                if (ViewHelper.isFastClick(v)) return@setOnClickListener
                onItemClickedListener.onItemClick(packItem)
                recordPackOpenAndRefresh(packItem)
            }
            val isSelected = packItem.state == 1
            // The selection mark is used only when the wrapper adapter's limit is 1; in every
            // other case its visibility is left as it was.
            val select: View? = if (bindingAdapter is PackListWrapperAdapter &&
                (bindingAdapter as PackListWrapperAdapter).limit == 1
            ) {
                binding.selectedIcon
            } else {
                null
            }
            select?.setVisibility(if (isSelected) View.VISIBLE else View.GONE)

            val flags = PackRepository.getPackFlags(pack.identifier)

            // A pack that is added or downloaded shows the add button unless hideAddButton is set;
            // otherwise only the download button shows.
            if (flags.added || flags.downloaded) {
                binding.downloadButton.visibility = View.GONE
                binding.addButton.visibility = if (hideAddButton) View.GONE else View.VISIBLE
            } else {
                binding.downloadButton.setImageResource(R.drawable.pack_download)
                binding.downloadButton.visibility = View.VISIBLE
                binding.addButton.visibility = View.GONE
            }

            binding.badge.visibility = View.VISIBLE
            binding.badge.visibility = View.GONE

            // The download button and the download count both report action 1, the share count
            // reports 4 and the avatar reports 5.
            binding.downloadButton.setOnClickListener { v ->
                if (ViewHelper.isFastClick(v)) return@setOnClickListener
                onItemClickedListener.onActionClick(1, packItem)
            }
            binding.downloadCountView.setOnClickListener { v ->
                if (ViewHelper.isFastClick(v)) return@setOnClickListener
                onItemClickedListener.onActionClick(1, packItem)
            }
            binding.shareCountView.setOnClickListener { v ->
                if (ViewHelper.isFastClick(v)) return@setOnClickListener
                onItemClickedListener.onActionClick(4, packItem)
            }
            binding.authorAvatar.setOnClickListener { v ->
                if (ViewHelper.isFastClick(v)) return@setOnClickListener
                onItemClickedListener.onActionClick(5, packItem)
            }

            // Cleared first so recycled rows do not pile up thumbnails from earlier binds.
            binding.thumbnails.removeAllViews()
            val MAX_THUMB_COUNT = 4
            // Capped at four: a pack with 7 medium thumbnails shows 4, one with 2 shows 2.
            val thumbCount = min(MAX_THUMB_COUNT, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)
            binding.stickerCountView.text = pack.stickers.size.toString() + " Stickers"
            for (i in 0 until thumbCount) {
                try {
                    val thumb = LayoutInflater.from(context).inflate(R.layout.pack_item_thumb, binding.thumbnails, false) as SimpleDraweeView
                    val thumbParams = thumb.layoutParams
                    // Each thumbnail is 60dp square with a 20dp right margin, and those pixel
                    // sizes are passed to the image loader as the target size.
                    thumbParams.height = ViewHelper.dpToPx(60f)
                    thumbParams.width = ViewHelper.dpToPx(60f)
                    thumb.layoutParams = thumbParams
                    val innerParams = thumb.layoutParams as LinearLayout.LayoutParams
                    innerParams.setMargins(
                        innerParams.leftMargin,
                        innerParams.topMargin,
                        ViewHelper.dpToPx(20f),
                        innerParams.bottomMargin
                    );
                    thumb.layoutParams = innerParams
                    ImageLoader.displaySized(
                        thumb,
                        pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(
                            i
                        ) as String?, innerParams.width, innerParams.height
                    )
                    binding.thumbnails.addView(thumb)
                } catch (ignored: Exception) {
                }
            }

            // Same condition under which the add button was made visible above, so it is bound
            // only when it is shown.
            if ((flags.added || flags.downloaded) && !hideAddButton) {
                bindAddButton(binding.addButton, packItem, onItemClickedListener)
            }
        }
    }

    companion object
}
