package app.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import logging.Logger

/** The one "add more" cell at the head of a gallery grid; a tap runs onAddMore. */
class AddMoreAdapter(
    private val portal: String,
    private val onAddMore: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.gallery_add_more_item, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener { _: View ->
            Logger.d("AddMoreAdapter", "add more: $portal")
            onAddMore()
        }
    }
}
