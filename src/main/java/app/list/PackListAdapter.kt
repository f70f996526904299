package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.StickerListItem
import app.packlist.PackPreviewViewHolder
import com.bratelio.sticker.R
import db.ListItem
import id.ItemAdapter

/** WhatsApp's packs on the device, one preview row a pack, and the list's footer. */
class PackListAdapter(
    layoutInflater: LayoutInflater,
    private val listener: ItemAdapter.OnItemClickListener<StickerListItem>,
) : ItemAdapter(layoutInflater) {

    /** The rows of list were just added: shows them. */
    fun appendItems(list: List<ListItem>?) = replaceAll(list)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == StickerListItem.VIEW_TYPE) PackPreviewViewHolder(inflater.inflate(R.layout.wa_pack_item, parent, false))
        else super.createViewHolder(inflater, parent, viewType)

    override fun bindItem(holder: RecyclerView.ViewHolder, item: ListItem) {
        if (holder is PackPreviewViewHolder && item is StickerListItem) {
            holder.bind(item, listener)
        }
    }
}
