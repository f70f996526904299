/*
 * Lets the user choose which collections a sticker belongs to, starting from a given set of names.
 * The caller configures the dialog with bindSticker, setRequestApi, setSourceType and
 * addInitialNames, then showDialog stores the result callback and shows it. onViewCreated loads
 * the collections on an IO thread and builds one toggleable row per collection. Creating a
 * collection reloads the rows, and Complete turns the difference between the initial and final
 * selection into detaches and adds before reporting back.
 */
package app.bookmark

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.collection.CollectionManager
import app.collection.StickerCollection
import com.calrolin.collection.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.databinding.DialogBookmarkSelectBinding
import app.databinding.ItemBookmarkSelectBinding

class BookmarkSelectDialog : BaseBindingDialog<DialogBookmarkSelectBinding>() {

    private var resultCallback: ((Boolean, List<StickerCollection>) -> Unit)? = null

    /**
     * Passed to addStickerToCollections on Complete. It stays true unless setRequestApi changes
     * it.
     */
    private var requestApi: Boolean = true

    /**
     * Names the sticker is already in when the dialog opens. They are preselected on the first
     * load and compared against on Complete.
     */
    private var initialNames: MutableList<String> = mutableListOf()

    /**
     * Handed unchanged to getOrCreateCollections and detachSticker. It stays Int.MAX_VALUE unless
     * setSourceType is called.
     */
    private var sourceType: Int = Int.MAX_VALUE

    /**
     * Rows currently shown, in display order. Tapping a row toggles the selected flag on the same
     * object, which Complete later reads.
     */
    private var items: MutableList<StickerCollection> = mutableListOf()

    private fun bindClickListeners() {
        // Nothing is bound when the view binding is absent.
        val dialogBinding = binding ?: return
        dialogBinding.btnClose.setOnClickListener(this::onCloseClick)
        dialogBinding.btnNew.setOnClickListener(this::onNewBookmarkClick)
        dialogBinding.btnComplete.setOnClickListener(this::onCompleteClick)
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onNewBookmarkClick(v: View) {
        EventTracker.send("Bookmark_New_Click")
        // The Boolean passed is whether the sticker's anim equals 1. A confirmed create reloads
        // the rows in keep-selection mode.
        BookmarkCreateDialog().showCreateDialog(childFragmentManager, sticker!!.anim == 1) { confirmed, _ ->
            if (confirmed) {
                loadItems(false)
            }
        }
    }

    /**
     * Initial names are first subtracted from the chosen names. With initial [A] and selection [A,
     * B], A is kept and only B is added. With selection [B], A is detached and B is added. With
     * nothing selected, A is detached and the add gets an empty list. The callback receives
     * whether anything was selected, plus the list the add returns.
     */
    private fun onCompleteClick(v: View) {
        val list = items.filter { it.selected }
        EventTracker.send("Bookmark_Complete_Click")
        val localNames = list.map { it.name }.toMutableList()

        // Deselected initial collections are detached; the ones still selected need no re-adding
        initialNames.forEach { localName ->
            if (!localNames.contains(localName)) {
                CollectionManager.detachSticker(sticker!!.id, localName, sourceType)
            } else {
                localNames.remove(localName)
            }
        }

        val fullList = CollectionManager.addStickerToCollections(sticker!!, requestApi, localNames)
        if (list.isNotEmpty()) {
            // Counted whenever at least one row is selected, even if every selected row was an
            // initial name.
            BookmarkStats.onBookmarkAdded()
        }
        resultCallback?.invoke(list.isNotEmpty(), fullList)
        dismiss()
    }

    /**
     * With initFlag true, rows whose name is in initialNames get selected; the flag is only set to
     * true, so other rows keep the selected value they arrive with. With initFlag false, the
     * previous selection is carried over by name and the first returned collection is also
     * selected. A missing sticker closes the dialog instead.
     */
    private fun loadItems(initFlag: Boolean) {
        val sticker = this.sticker
        if (sticker == null) {
            dismiss()
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val collections = withContext(Dispatchers.IO) {
                CollectionManager.getOrCreateCollections(sourceType, sticker, true)
            }
            // Read before items is cleared, because the rows are rebuilt from freshly loaded
            // objects and only names link old and new.
            val selectedItems = items.filter { it.selected }.toMutableList()
            if (!initFlag) {
                collections.getOrNull(0)?.let { selectedItems.add(it) }
            }
            items.clear()
            // binding may be null if the view was destroyed during the load. Rows are then still
            // collected into items, but nothing is added to the screen.
            binding?.llContainer?.removeAllViews()
            val setupSelectView: (StickerCollection, ImageView) -> Unit = { item, ivSelect ->
                if (item.selected) {
                    ivSelect.setImageResource(R.drawable.ic_bookmark_checked)
                } else {
                    ivSelect.setImageResource(R.drawable.ic_bookmark_unchecked)
                }
            }
            collections.forEach { item ->
                if (initFlag) {
                    if (initialNames.contains(item.name)) {
                        item.selected = true
                    }
                } else {
                    // Matching is by name, since the reloaded objects are not the ones previously
                    // in items.
                    item.selected = selectedItems.any { TextUtils.equals(it.name, item.name) }
                }

                val itemBinding = ItemBookmarkSelectBinding.inflate(LayoutInflater.from(context))
                itemBinding.tvName.text = item.name
                itemBinding.tvCount.text = getString(R.string.bookmark_sticker_count, item.stickers.size)
                val ivSelect = itemBinding.ivSelect
                setupSelectView(item, ivSelect)
                itemBinding.ivAnimTag.visibility = if (item.anim == 1) View.VISIBLE else View.GONE
                itemBinding.root.setOnClickListener {
                    item.selected = !item.selected
                    setupSelectView(item, ivSelect)
                }
                binding?.llContainer?.addView(itemBinding.root)
                items.add(item)
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogBookmarkSelectBinding {
        return DialogBookmarkSelectBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<View>(R.id.tv_title) as? TextView)?.text = getString(R.string.bookmark_select_title, "...")
        bindClickListeners()
        loadItems(true)
    }

    /**
     * Null is ignored. Repeated calls append, so the same name can appear more than once.
     */
    fun addInitialNames(names: List<String>?) {
        if (names == null) {
            return
        }
        initialNames.addAll(names)
    }

    fun setRequestApi(requestApi: Boolean) {
        this.requestApi = requestApi
    }

    fun setSourceType(sourceType: Int) {
        this.sourceType = sourceType
    }

    /**
     * The callback is stored before show so that Complete can reach it.
     */
    fun showDialog(manager: FragmentManager, callback: ((Boolean, List<StickerCollection>) -> Unit)?) {
        resultCallback = callback
        EventTracker.send("Bookmark_ListDlg_Show")
        show(manager, "dialog_bookmark_select")
    }
}
