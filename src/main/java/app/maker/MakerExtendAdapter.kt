/*
 * Shows a single tile that spans every column of a staggered grid; a diversion lookup for
 * "maker_choose" decides whether the tile is shown. When the resolved action value is true, the
 * tile loads a "see more" image. Tapping it opens the diversion target and sends a click event.
 * Otherwise the tile stays hidden but still takes up its space.
 */
package app.maker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.diversion.DiversionInfo
import app.diversion.DiversionManager
import app.ui.binding2.DerivativeViewBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ImageLoader
import event.EventBuilder2

class MakerExtendAdapter(): RecyclerView.Adapter<MakerExtendAdapter.ExtendViewHolder>() {
    class ExtendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = DerivativeViewBinding.bind(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_maker_extend, parent, false)
        return ExtendViewHolder(view)
    }

    /**
     * There is always exactly one item, whatever the diversion result.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: ExtendViewHolder, position: Int) {
        // If the view has no layout params yet, nothing is bound at all.
        val lp = holder.itemView.layoutParams ?: return
        (lp as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        val info = DiversionManager.resolveInfo("maker_choose")
        val action = info.action
        // The action value is read as an on/off switch for the whole tile.
        if (action.value as Boolean) {
            holder.itemView.setOnClickListener { onExtendClick(info, holder, it) }
            ImageLoader.loadResource(holder.binding.image, R.drawable.sticker_see_more)
        } else {
            // INVISIBLE rather than GONE keeps the tile's space in the grid.
            holder.itemView.visibility = View.INVISIBLE
        }
    }

    private fun onExtendClick(
        info: DiversionInfo,
        holder: ExtendViewHolder,
        v: View
    ) {
        // Passes the localized title string and the "maker_extend" tag to the diversion target.
        info.openWith(
            holder.itemView.context,
            holder.itemView.context.resources.getString(R.string.sticker_tile_myStickers),
            "maker_extend"
        )
        // The event is tagged with portal "etemplate" so this click can be told apart from other
        // sticker-choose clicks.
        val map = EventBuilder2.newBuilder().put("portal", "etemplate").build()
        EventTracker.sendMap("StickerChoose_Extend_Click", map)
    }
}
