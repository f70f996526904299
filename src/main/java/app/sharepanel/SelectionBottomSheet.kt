/*
 * A bottom sheet that shows a vertical list of strings and allows one to be selected. setItems
 * loads the strings and marks the last one selected. Tapping a row marks that string in selectMap,
 * reports its position through onItemSelected and closes the sheet. selectMap is keyed by item
 * text and shared with every view holder, so equal strings share one selected state. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package app.sharepanel

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.StickerConfig
import app.ui.binding2.ItemSelectionBinding
import app.ui.binding2.SelectionSheetBinding
import com.bratelio.sticker.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SelectionBottomSheet : BottomSheetDialogFragment() {
    private var binding: SelectionSheetBinding? = null
    /**
     * Keys from earlier item lists are never removed; setItems and selectItem reset only the
     * current items to false.
     */
    val selectMap = hashMapOf<String, Boolean>()
    private val items = arrayListOf<String>()
    /**
     * Built on first use. It reads items and selectMap each time a row is bound, so those
     * collections must be filled before rows are drawn.
     */
    private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder> by lazy { object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_selection, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                holder.bind(items[position], selectMap)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    } }
    var onItemSelected: ((Int) -> Unit)? = null

    companion object {}

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView = itemView
        private val binding = ItemSelectionBinding.bind(itemView)

        fun bind(data: String, selectMap: HashMap<String, Boolean>) {
            binding.tvContent.text = data
            // A selected row uses pri_6E64FF for its text, and any other row uses T1.
            binding.tvContent.setTextColor(ContextCompat.getColor(rootView.context, if (selectMap[data] == true) {
                R.color.pri_6E64FF
            } else {
                R.color.T1
            }))
            binding.dot.setBackgroundColor(if (selectMap[data] == true) {
                if (StickerConfig.themeStyle.isAlternateTheme()) {
                    Color.parseColor("#33FF5024")
                } else {
                    Color.parseColor("#336E64FF")
                }
            } else {
                // An unselected dot uses bgFun, the same color resource onStart gives the sheet
                // background.
                ContextCompat.getColor(rootView.context, R.color.bgFun)
            })
            // The listener is replaced on every bind to capture this row's string. selectMap is
            // updated first, then onItemSelected runs, then the sheet closes. indexOf returns the
            // first match, so with duplicate strings the first position is reported.
            rootView.setOnClickListener {
                selectItem(data)
                onItemSelected?.invoke(items.indexOf(data))
                dismiss()
            }
        }
    }

    private fun setupRecyclerView() {
        // Only valid between onCreateView and onDestroyView; onViewCreated is its only caller.
        binding!!.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SelectionBottomSheet.adapter
        }
    }

    /**
     * The string does not have to be one of the current items to be marked true.
     * notifyDataSetChanged redraws every row, so the previous selection loses its highlight.
     */
    fun selectItem(data: String) {
        items.forEach {
            selectMap[it] = false
        }
        selectMap[data] = true
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SelectionSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the fragment from holding views after its view is destroyed.
        binding = null
    }

    override fun getTheme(): Int = R.style.TransparentBottomSheetDialogTheme

    override fun onStart() {
        super.onStart()
        // In onStart the dialog window exists, so the Material sheet container can be found and
        // given the bgFun background.
        dialog?.let { dialog ->
            dialog.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundResource(R.color.bgFun)
        }
    }

    /**
     * This does not notify the adapter, so it is meant to run before the sheet is shown. For
     * ["A","B","C"] the map becomes A=false, B=false, C=true. An empty list makes items.last()
     * throw NoSuchElementException.
     */
    fun setItems(arrayList: ArrayList<String>) {
        items.clear()
        items.addAll(arrayList)
        items.forEach {
            selectMap[it] = false
        }
        selectMap[items.last()] = true
    }
}
