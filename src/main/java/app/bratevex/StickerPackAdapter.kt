/*
 * Renders a mixed list of ListItem entries in three kinds of rows. A pack row shows a horizontal
 * preview of up to four stickers. A strip shows pack cards, each with a two-column sticker grid. A
 * text row is shown or hidden by a flag. Other view types go to ItemAdapter. onCreateViewHolder
 * picks a layout and holder by view type. onBindViewHolder needs both the holder and the item type
 * to match before it casts item.data. A tap on a pack row header goes to the click listener. A tap
 * on a strip card or its open button goes to the open listener, and an unset listener does
 * nothing.
 */
package app.bratevex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.ImageLoader
import db.ListItem
import id.ItemAdapter
import app.ui.binding2.CardListBinding
import app.ui.binding2.PackCardBinding
import app.ui.binding2.PackRowBinding
import app.ui.binding2.StickerCardBinding2
import app.ui.binding2.StickerPreviewBinding
import app.ui.binding2.TextItemBinding
import com.bratelio.sticker.R

class StickerPackAdapter(layoutInflater: LayoutInflater) :
    ItemAdapter(layoutInflater) {

    /**
     * The bound click lambdas read this field and onPackOpen at tap time, so a listener set or
     * cleared after binding still takes effect on rows already shown.
     */
    private var onPackClick: ((OnlineStickerPack) -> Unit)? = null
    private var onPackOpen: ((OnlineStickerPack) -> Unit)? = null

    fun setOnPackClickListener(listener: ((OnlineStickerPack) -> Unit)?) {
        onPackClick = listener
    }

    fun setOnPackOpenListener(listener: ((OnlineStickerPack) -> Unit)?) {
        onPackOpen = listener
    }

    /** Rows hold nothing that runs by itself (no autoplay, no timers), so there is nothing to pause or resume. */
    fun pause() {
    }

    fun resume() {
    }

    /** The packs of a page just added at the end (ads left out); the list is redrawn with them. */
    fun onPacksAppended(packs: List<ListItem>) {
        notifyDataChanged()
    }

    override fun onCreateViewHolder(
        layoutInflater: LayoutInflater?,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The three own view types inflate with attachToRoot false because RecyclerView attaches
        // item views itself; any other type is created by ItemAdapter.
        return when (viewType) {
            PackListItem.VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_recyclerview, parent, false)
                // The strip layout is bound with PackRowBinding, while the single pack row below
                // uses CardListBinding.
                PackListHolder(view)
            }

            PackItem.VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_list, parent, false)
                PackRowHolder(view)
            }

            PopularItem.VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_texview, parent, false)
                PopularHolder(view)
            }

            else -> super.onCreateViewHolder(layoutInflater, parent, viewType)
        }
    }

    override fun getItemViewType(item: ListItem?): Int {
        return super.getItemViewType(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, item: ListItem?) {
        // A holder and item pair that does not match on both types falls to ItemAdapter's binding.
        when {
            holder is PackRowHolder && item is PackItem -> {
                val binding = holder.binding
                // This unchecked cast holds for any PackItem, since its constructor only accepts
                // an OnlineStickerPack.
                val pack = item.data as OnlineStickerPack

                binding.headerTile.text = pack.name ?: ""
                // A null sticker list counts as zero: it shows "0 Stickers", and a pack of 12
                // shows "12 Stickers".
                binding.sourceTile.text = "${pack.stickers?.size ?: 0} Stickers"

                // A fresh layout manager and adapter are set on every bind, so a recycled row
                // never keeps the previous pack's stickers.
                binding.title.layoutManager =
                    LinearLayoutManager(
                        holder.itemView.context,
                        RecyclerView.HORIZONTAL,
                        false
                    )

                // Only the first four stickers are previewed: a pack of 10 shows 4, a pack of 2
                // shows 2, and a null list shows none.
                val previewStickers =
                    pack.stickers.orEmpty()
                        .take(4)

                binding.title.adapter =
                    StickerAdapter(previewStickers)

                // The lambda captures this bind's pack, and the next bind of the holder replaces
                // it.
                binding.headerLayout.setOnClickListener {
                    onPackClick?.invoke(pack)
                }
            }

            holder is PackListHolder && item is PackListItem -> {
                val binding = holder.binding
                binding.recyclerView.layoutManager =
                    LinearLayoutManager(
                        holder.itemView.context,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                // The cast matches PackListItem's constructor, which takes a List of
                // OnlineStickerPack; each card tap is forwarded through onPackOpen.
                binding.recyclerView.adapter =
                    PackListAdapter(item.data as List<OnlineStickerPack>) { pack ->
                        onPackOpen?.invoke(pack)
                    }
            }

            holder is PopularHolder && item is PopularItem -> {
                val binding = holder.binding
                // GONE rather than INVISIBLE, so a false flag leaves no empty space in the list.
                binding.itemLayout.visibility =
                    if (item.data as Boolean) View.VISIBLE else View.GONE
            }

            else -> super.onBindViewHolder(holder, item)
        }
    }

    /* ---------------- PACK ROW HOLDER ---------------- */

    class PackRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view lookup runs once per holder, not on each bind.
         */
        val binding: CardListBinding = CardListBinding.bind(itemView)
    }

    /* ---------------- PACK LIST HOLDER ---------------- */

    class PackListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: PackRowBinding = PackRowBinding.bind(itemView)
    }

    class PopularHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: TextItemBinding = TextItemBinding.bind(itemView)
    }

    /* ---------------- ADAPTERS ---------------- */

    class PackListAdapter(
        private val packs: List<OnlineStickerPack?>,
        private var onOpenPack: (OnlineStickerPack) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A null entry still takes a slot, but its card is not bound.
         */
        override fun getItemCount() = packs.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.pack_card, parent, false)

            return PackCardHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PackCardHolder) {

                val binding = holder.binding
                val pack = packs.getOrNull(position)

                if (pack != null) {

                    // Unlike the pack row preview, this grid holds every sticker of the pack, laid
                    // out two per row.
                    binding.stickerList.layoutManager =
                        GridLayoutManager(holder.itemView.context, 2)

                    binding.stickerList.adapter =
                        StickerPreviewAdapter(pack.stickers ?: emptyList<OnlineStickerPack.Sticker>())

                    binding.titleText.text = pack.name

                    // The card and its open button both open the same pack.
                    binding.cardView.setOnClickListener {
                        onOpenPack(pack)
                    }

                    binding.openButton.setOnClickListener {
                        onOpenPack(pack)
                    }
                }
            }
        }

        /* CARD HOLDER */

        class PackCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = PackCardBinding.bind(itemView)
        }

        /* STICKER PREVIEW */

        class StickerPreviewAdapter(
            private val stickers: List<OnlineStickerPack.Sticker>
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount() = stickers.size

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {

                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.sticker, parent, false)

                return StickerPreviewHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is StickerPreviewHolder) {

                    val binding = holder.binding
                    val sticker = stickers.getOrNull(position)

                    if (sticker != null) {
                        // The MEDIUM thumbnail is used here and in StickerAdapter.
                        // ThumbSize.MEDIUM.size and getSize() read the same getter, so row and
                        // card previews request the same image.
                        ImageLoader.loadUrlAdaptive(
                            binding.image,
                            sticker.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size)
                        )
                    }
                }
            }

            class StickerPreviewHolder(itemView: View) :
                RecyclerView.ViewHolder(itemView) {

                val binding = StickerPreviewBinding.bind(itemView)
            }
        }
    }

    /* ---------------- STICKER ADAPTER ---------------- */

    class StickerAdapter(private val stickers: List<OnlineStickerPack.Sticker>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return stickers.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.sticker_card, parent, false)
            return StickerHolder(v)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder, position: Int
        ) {
            if (holder is StickerHolder) {
                val binding = holder.binding
                // getOrNull means a position past the end of the list binds nothing rather than
                // throwing.
                stickers.getOrNull(position)?.let { s ->
                    ImageLoader.loadUrlAdaptive(
                        binding.photo,
                        s.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.getSize())
                    )
                }
            }
        }

        private class StickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The binding is created once with the holder and reused each time it is rebound.
             */
            val binding: StickerCardBinding2 = StickerCardBinding2.bind(itemView)
        }
    }
}
