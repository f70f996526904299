/*
 * Lists style choices: the first row uses the plain_style layout, every other row the thumb_style
 * layout with the entity's thumbnail. Taps on either forward the entity to the
 * StyleSelectListener; the adapter does not change selection itself, the host calls
 * setSelectedStyle. Selection is held as current and previous style ids, and refreshSelection
 * flips the isSelected flag of the matching entities in currentList and rebinds just those rows,
 * where updateSelection picks the selected or unselected background.
 */
package ralmelix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import app.ui.adapter.BaseListAdapter
import app.ui.binding2.PlainStyleBinding
import app.ui.binding2.ThumbStyleBinding
import logging.Logger
import com.bratelio.sticker.R

class StyleListAdapter :
    BaseListAdapter<MakerStyleEntity>(object : DiffUtil.ItemCallback<MakerStyleEntity>() {
        fun isItemSame(oldItem: MakerStyleEntity, newItem: MakerStyleEntity): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Contents match only when the entities are equal and their isSelected flags agree, so a
         * submitted list whose only change is selection still rebinds that row.
         */
        fun isContentSame(oldItem: MakerStyleEntity, newItem: MakerStyleEntity): Boolean =
            oldItem == newItem && oldItem.isSelected == newItem.isSelected

        /**
         * Two items are the same when they share the same id.
         */
        override fun areItemsTheSame(
            oldItem: MakerStyleEntity,
            newItem: MakerStyleEntity,
        ): Boolean {
            return isItemSame(oldItem, newItem)
        }

        override fun areContentsTheSame(
            oldItem: MakerStyleEntity,
            newItem: MakerStyleEntity,
        ): Boolean {
            return isContentSame(oldItem, newItem)
        }
    }) {
    private val viewTypeHeader = 1
    private val viewTypeItem = 2

    // Id highlighted now; previousStyleId keeps the one before, so refreshSelection can clear that
    // row.
    private var selectedStyleId: String = ""
    private var previousStyleId: String = ""

    private var clickListener: StyleFragment.StyleSelectListener? = null

    // Repeating the current id returns before any change, so previousStyleId is not overwritten
    // and no rows are rebound.
    fun setSelectedStyle(newStyleId: String) {
        Logger.log("StyleListAdapter", "new style id = ${newStyleId} cur style id = ${selectedStyleId} old style id = ${previousStyleId}")
        if (StringUtils.isEqual(selectedStyleId, newStyleId)) {
            return
        }
        previousStyleId = selectedStyleId
        selectedStyleId = newStyleId
        refreshSelection()
    }

    private fun onPlainStyleClick(entity: MakerStyleEntity, view: View) {
        clickListener?.onStyleSelected(entity)
    }

    private fun onThumbStyleClick(entity: MakerStyleEntity, view: View) {
        clickListener?.onStyleSelected(entity)
    }

    // Sets isSelected when the id is the selected one but does not clear it; clearing happens in
    // refreshSelection, so the entity's flag decides the background.
    private fun updateSelection(entity: MakerStyleEntity, view: View) {
        if (entity.id == selectedStyleId) {
            entity.isSelected = true
        }
        var bgId = R.drawable.non_select_bg
        if (entity.isSelected) {
            bgId = R.drawable.select_bg
        }
        view.setBackgroundDrawable(view.context.resources.getDrawable(bgId))
    }

    fun setClickListener(listener: StyleFragment.StyleSelectListener?) {
        clickListener = listener
    }

    // Positions are found by id in currentList. For ids [a, b, c] with b selected,
    // setSelectedStyle of c gives oldPosition 1 and curPosition 2: b is unflagged, c flagged, and
    // only rows 1 and 2 rebind. An id not in the list gives -1 and that side is skipped.
    private fun refreshSelection() {
        val list = currentList
        val oldPosition = list.indexOfFirst { previousStyleId == it?.id }
        val curPosition = list.indexOfFirst { selectedStyleId == it?.id }
        Logger.log(
            "StyleListAdapter",
            "old position =$oldPosition new position = $curPosition"
        )
        if (oldPosition != -1) {
            var entity = list.getOrNull(oldPosition)
            entity?.isSelected = false
            notifyItemChanged(oldPosition)
        }
        if (curPosition != -1) {
            var entity = list.getOrNull(curPosition)
            entity?.isSelected = true
            notifyItemChanged(curPosition)
        }
    }

    // Only position 0 gets the header type, whatever entity sits there.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) viewTypeHeader else viewTypeItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.log("StyleListAdapter", "onBindViewHolder = $position")
        // A null item leaves the holder as it was last bound.
        val entity = getItem(position) ?: return
        if (holder is ThumbStyleViewHolder) {
            val styleViewHolder = holder
            ImageLoader.loadFit(styleViewHolder.binding.thumbImage, entity.thumb)
            styleViewHolder.binding.clickArea.setOnClickListener { view ->
                onPlainStyleClick(entity, view)
            }
            val bg: View = styleViewHolder.binding.itemBg
            updateSelection(entity, bg)
        } else if (holder is PlainStyleViewHolder) {
            val styleViewHolder = holder
            styleViewHolder.binding.clickArea.setOnClickListener { view ->
                onThumbStyleClick(entity, view)
            }
            val bg: View = styleViewHolder.binding.itemBg
            updateSelection(entity, bg)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeHeader) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.plain_style, parent, false)
            PlainStyleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.thumb_style, parent, false)
            ThumbStyleViewHolder(view)
        }
    }

    class ThumbStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ThumbStyleBinding.bind(itemView)

    }

    class PlainStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = PlainStyleBinding.bind(itemView)

    }

    companion object
}
