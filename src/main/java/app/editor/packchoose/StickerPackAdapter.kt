/*
 * Shows the packs in the view model's localPacksFlow as radio rows, checks the row whose
 * identifier matches selectedPackFlow, and sends row taps to selectPack. The adapter keeps no list
 * of its own: packs reads the flow's current value on every call. The owner must therefore call a
 * notify method after the list or the selection changes, or rows keep showing old data.
 */
package app.editor.packchoose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.RadioItemBinding
import com.bratelio.sticker.pack.countNonBundledStickers

internal class StickerPackAdapter(
    private val viewModel: SaveToPackViewModel
) : RecyclerView.Adapter<StickerPackAdapter.PackViewHolder>() {

    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = RadioItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return PackViewHolder(RadioItemBinding.inflate(inflater, parent, false).root)
    }

    override fun onBindViewHolder(holder: PackViewHolder, position: Int) {
        val stickerPack = packs[position]
        holder.binding.titleText.text = stickerPack.name
        // The count comes from countNonBundledStickers, not from the size of the sticker list.
        holder.binding.subtitleText.text = "${stickerPack.countNonBundledStickers()} Stickers"
        val selected = viewModel.selectedPackFlow.value
        holder.binding.radioButton.isChecked = (selected?.identifier == stickerPack.identifier)
        // The radio button is not clickable, so taps reach the row's click listener and the check
        // state comes only from selectedPackFlow.
        holder.binding.radioButton.isClickable = false
        holder.binding.packIsAnim.visibility =
            if (stickerPack.isAnimatedStickerPack) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { viewModel.selectPack(stickerPack) }
    }

    override fun getItemCount(): Int {
        return packs.size
    }

    /**
     * Read again on each access, so getItemCount and onBindViewHolder follow whatever list was
     * last emitted.
     */
    val packs get() = viewModel.localPacksFlow.value
}
