/*
 * RecyclerView adapter for search suggestions in which the first row uses the search-history
 * layout and holder. Every later row shows a suggestion's key and image. setSuggestions replaces
 * the list and redraws every row, and both row kinds are handed the callback passed in. Row kind
 * depends only on position, so creation and binding follow getItemViewType.
 */
package ui.suggest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.history.SearchSuggestAdapter as HistorySuggestAdapter
import app.ui.binding2.SearchSuggestItemBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.SearchSuggest
import com.bratelio.sticker.utils.ImageLoader
import viewholder.ViewHolderSetup

class SearchSuggestAdapter(private val callback: HistorySuggestAdapter.SuggestClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val typeTopWord = 2
    private val typeSuggest = 4

    private var suggestions: MutableList<SearchSuggest>? = null

    fun setSuggestions(suggestions: MutableList<SearchSuggest>?) {
        this.suggestions = suggestions
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so onBindViewHolder is not called before a list is set.
        return suggestions?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the top-word row, whatever that suggestion contains.
        if (position == 0)
            return typeTopWord
        return typeSuggest
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == typeTopWord) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_history, parent, false)
            val historyHolder = HistorySuggestAdapter.HistoryViewHolder(view)
            ViewHolderSetup.setup(historyHolder)
            return historyHolder
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_suggest, parent, false)
        return SuggestViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Row kind comes from the holder's view type, so each cast matches the holder created for
        // that type.
        if (holder.itemViewType == typeTopWord) {
            (holder as HistorySuggestAdapter.HistoryViewHolder).bindHistory(
                    LayoutInflater.from(holder.itemView.context),
                    suggestions!![position], callback)
            return
        }

        holder as SuggestViewHolder
        suggestions?.let {
            it[position]?.run {
                val key = this.key
                holder.binding.suggestKey.text = key
                // Suggestion clicks report the key with the source label topword.
                holder.itemView.setOnClickListener { view -> onTopWordClicked(key, view) }

                // A null image URL is passed on as an empty string.
                ImageLoader.loadUrlWithRadius(holder.binding.suggestImage, this.imageUrl
                        ?: "", R.color.suggest_image_placeholder)
            }
        }
    }

    private fun onTopWordClicked(s: String, view: View) {
        callback.onSuggestClick(s, "topword")
    }

    class SuggestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding = SearchSuggestItemBinding.bind(itemView)
    }
}
