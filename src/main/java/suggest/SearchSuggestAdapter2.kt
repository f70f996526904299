package suggest

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.history.SearchSuggestAdapter
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ViewUtils

/**
 * The search history as a grid of words; a tap searches the word again.
 */
class SearchSuggestAdapter2(
    private val listener: SearchSuggestAdapter.SuggestClickListener
) : RecyclerView.Adapter<SearchSuggestAdapter2.WordViewHolder>() {
    private val suggestions = ArrayList<String>()

    class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tv_history_item)!!
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSuggestions(list: List<String>?) {
        suggestions.clear()
        if (list != null) suggestions.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = suggestions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder =
        WordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_search_history_item, parent, false))

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        val word = suggestions[position]
        holder.text.text = word
        holder.text.setOnClickListener {
            if (!ViewUtils.isFastClick(it)) listener.onSuggestClick(word, "history")
        }
    }
}
