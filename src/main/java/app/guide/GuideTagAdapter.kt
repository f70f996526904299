/*
 * Shows a list of guide tags whose payloads are either TabTag or Tab objects and records which
 * ones the user picks. submitTabs replaces the whole item list, and onBindViewHolder sends each
 * row to bindTag or bindTab by payload type. Picks are kept in two adapter-owned lists that the
 * holders toggle on click. Callers get the live lists through the getters, not copies. Each click
 * logs an event and redraws every row so backgrounds and text colours match the current picks.
 */
package app.guide

import analytics.EventTracker
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ItemGuideTagBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.moudle.stickers.TabTag

class GuideTagAdapter : RecyclerView.Adapter<GuideTagAdapter.TagViewHolder>() {
    private val items = ArrayList<GuideTag>()
    private var selectedTags = mutableListOf<TabTag>()
    private var selectedTabs = mutableListOf<Tab>()

    fun getSelectedTags(): MutableList<TabTag> = selectedTags

    fun getSelectedTabs(): MutableList<Tab> = selectedTabs


    /**
     * Clears and refills the list, then redraws every row; earlier picks stay in the selection
     * lists.
     */
    fun submitTabs(tabs: List<GuideTag>) {
        items.clear()
        items.addAll(tabs)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val binding = ItemGuideTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TagViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // An out-of-range position or a payload of any other type leaves the recycled row showing
        // its previous content.
        items.getOrNull(position)?.any?.let {
            if(it is TabTag) {
                holder.bindTag(it)
            } else if (it is Tab) {
                holder.bindTab(it)
            }
        }
    }


    inner class TagViewHolder(private val binding: ItemGuideTagBinding) : RecyclerView.ViewHolder(binding.root) {
        
        
        fun bindTab(tab: Tab) {
            binding.tagName.text = tab.title
            val isSelect = getSelectedTabs().contains(tab)
            // selected / unselected tag backgrounds
            binding.tagContainer.setBackgroundResource(if (isSelect) R.drawable.guide_tag_bg_selected else R.drawable.guide_tag_bg)
            binding.tagName.setTextColor(Color.parseColor(if (isSelect) "#48DD21" else "#666666"))
            binding.tagContainer.setOnClickListener {
                EventTracker.send("Guide_Favorite_Tag_Select")
                // isSelect was captured when the row was bound, so a correct toggle depends on the
                // full redraw below rebinding the row before the next tap.
                if (isSelect) {
                    getSelectedTabs().remove(tab)
                } else {
                    getSelectedTabs().add(tab)
                }
                notifyDataSetChanged()
            }
        }

        fun bindTag(tag: TabTag) {
            // Shows interest when it is non-blank, otherwise title, or an empty label when title
            // is null.
            binding.tagName.text = tag.interest.takeIf { !it.isNullOrBlank() }
                ?: tag.title.orEmpty()
            val isSelect = getSelectedTags().contains(tag)
            // selected / unselected tag backgrounds
            binding.tagContainer.setBackgroundResource(if (isSelect) R.drawable.guide_tag_bg_selected else R.drawable.guide_tag_bg)
            binding.tagName.setTextColor(Color.parseColor(if (isSelect) "#48DD21" else "#666666"))
            binding.tagContainer.setOnClickListener {
                EventTracker.send("Guide_Favorite_Tag_Select")
                if (isSelect) {
                    getSelectedTags().remove(tag)
                } else {
                    getSelectedTags().add(tag)
                }
                notifyDataSetChanged()
            }
        }
    }
}
