package app.search2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R

/**
 * The row of suggested search terms above the trending GIFs; a tap searches the term.
 */
class ChipAdapter : RecyclerView.Adapter<ChipAdapter.ChipViewHolder>() {
    private val items = ArrayList<String>()
    private var onChipClick: ((String) -> Unit)? = null

    class ChipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tv_history_item)!!
    }

    fun setOnChipClickListener(listener: (String) -> Unit) {
        onChipClick = listener
    }

    fun dataCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder =
        ChipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_search_history_item, parent, false))

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        val term = items[position]
        holder.text.text = term
        holder.text.setOnClickListener { onChipClick?.invoke(term) }
    }
}
