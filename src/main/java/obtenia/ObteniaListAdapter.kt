package obtenia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ImageLoader
import com.facebook.drawee.view.SimpleDraweeView

/** The animated text styles as previews, the selected one (if any) marked; a tap picks the style. */
class ObteniaListAdapter(private var selectedStyle: Int = -1, private val onSelected: (ObteniaListEntity) -> Unit) :
    PagingDataAdapter<ObteniaListEntity, ObteniaListAdapter.Holder>(DIFF) {

    suspend fun submit(data: PagingData<ObteniaListEntity>) = submitData(data)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.obtenia_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position) ?: return
        ImageLoader.loadUrlAdaptive(holder.image, item.imgUri)
        holder.itemView.isSelected = item.style == selectedStyle
        holder.itemView.setOnClickListener {
            selectedStyle = item.style
            notifyDataSetChanged()
            onSelected(item)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: SimpleDraweeView = ViewCompat.requireViewById(view, R.id.image)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ObteniaListEntity>() {
            override fun areItemsTheSame(oldItem: ObteniaListEntity, newItem: ObteniaListEntity) = oldItem.style == newItem.style
            override fun areContentsTheSame(oldItem: ObteniaListEntity, newItem: ObteniaListEntity) = oldItem == newItem
        }
    }
}
