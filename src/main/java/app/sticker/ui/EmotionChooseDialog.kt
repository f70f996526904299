/*
 * Shows locally saved emotion sticker paths in a three-column staggered grid inside a near
 * full-height bottom sheet, and passes the chosen ones to makerProcess for editor saving. Each
 * onResume reloads the sorted path list from KeyValueStore off the main thread, replaces
 * allEmotions and reconciles selectedPaths; the inner adapter reads both lists directly. Confirm
 * looks up tags and template ids in JSON entries stored under "emotion_info_" plus the path, calls
 * openEditorSave and dismisses. Long-pressing an item opens a share menu; choosing a path there
 * deletes that sticker and triggers a refresh.
 */
package app.sticker.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.sticker.loader.LocalPackDao
import app.ui.binding2.ChooseDialogBinding
import app.ui.binding2.ChooseItemBinding
import com.bratelio.sticker.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.UriUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import views.dp
import views.isFastClick
import views.setVisible
import storage.KeyValueStore
import share.ShareMenuHelper
import java.io.File

class EmotionChooseDialog : BottomSheetDialogFragment() {

    /**
     * Sorted sticker paths backing the grid; cleared and refilled on every refresh.
     */
    private val allEmotions = ArrayList<String>()
    private var adapter: EmotionAdapter? = null
    /**
     * Selected subset of allEmotions. Order matters: the first entry alone decides the keywords
     * sent on confirm, and later taps append to the end.
     */
    private val selectedPaths = ArrayList<String>()
    /**
     * Makes the first load select everything; later loads only prune.
     */
    private var firstLoad = true
    var onDismissCallback: (() -> Unit)? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window it throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Set by the caller; if it is null, confirm still dismisses but nothing is saved.
     */
    var makerProcess: ToolsMakerProcess? = null
    private var _binding: ChooseDialogBinding? = null

    override fun getTheme() = R.style.LanguageSheetTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ChooseDialogBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    /**
     * Reloading on every resume picks up stickers added or removed while the dialog was in the
     * background.
     */
    override fun onResume() {
        super.onResume()
        refreshEmotions()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            // Setting the height and peekHeight to the same value (screen height minus dp(60f))
            // makes the sheet open at its full height, not half-collapsed.
            bottomSheet.layoutParams.height = resources.displayMetrics.heightPixels - dp(60f)
            BottomSheetBehavior.from(bottomSheet).apply {
                peekHeight = resources.displayMetrics.heightPixels - dp(60f)
            }
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        EventTracker.send("EmotionChoose_Dlg_Show")
    }

    private fun setupRecycler() {
        adapter = EmotionAdapter()
        binding.recyclerView.apply {
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@EmotionChooseDialog.adapter
        }
        binding.confirm.setOnClickListener { onConfirmClick(it) }
        binding.close.setOnClickListener { onCloseClick(it) }
    }

    private fun refreshEmotions() {
        // The view lifecycle scope cancels the load if the view is destroyed; the lists change on
        // the main thread after the IO read returns.
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = loadEmotionList()
            allEmotions.clear()
            allEmotions.addAll(loaded)
            // Everything starts selected on the first load; later loads only drop stale selections.
            if (firstLoad) {
                selectedPaths.addAll(allEmotions)
                firstLoad = false
            } else {
                // Drops selections whose files no longer exist, e.g. a sticker deleted through the
                // long-press menu.
                selectedPaths.removeAll { !allEmotions.contains(it) }
            }
            adapter?.notifyDataSetChanged()
            // The bottom container is visible only while the selection is empty.
            binding.bottomContainer.setVisible(selectedPaths.isEmpty())
        }
    }

    private fun onConfirmClick(view: View) {
        // Ignores rapid repeated taps.
        if (view.isFastClick()) {
            return
        }
        if (selectedPaths.size < 1) {
            return
        }
        // finishTool runs before the asynchronous lookups start.
        makerProcess?.apply { finishTool("Emotion") }
        EventTracker.sendMap("EmotionChoose_Complete_Click", mapOf("count" to selectedPaths.size.toString()))
        viewLifecycleOwner.lifecycleScope.launch {
            val tids = ArrayList<String?>()
            val keywords = ArrayList<String>()
            val first = selectedPaths.firstOrNull()
            // Only a first path with this prefix yields keywords. A missing entry, invalid JSON or
            // a missing "tags" array is swallowed by runCatching, and keywords stays empty.
            if (!first.isNullOrEmpty() && first.startsWith("sticker_emotion_")) {
                KeyValueStore.getInstance().getString("emotion_info_$first").let { configs ->
                    kotlin.runCatching {
                        JSONObject(configs).getJSONArray("tags").let { array ->
                            if (array.length() > 0) {
                                val s = ArrayList<String>()
                                (0 until array.length()).forEach { index -> s.add(array.getString(index)) }
                                keywords.addAll(s)
                            }
                        }
                    }
                }
            }
            // tids lines up index by index with selectedPaths and holds null wherever lookup
            // failed.
            selectedPaths.forEach {
                tids.add(resolveTemplateId(it))
            }
            makerProcess?.apply {
                openEditorSave(requireActivity(), selectedPaths, keywords, tids as ArrayList<String>, "emotion", "Emotion")
            }
            // The callback and dismissal run only after openEditorSave has been called inside this
            // coroutine.
            onDismissCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }

    /**
     * Reads the stored JSON on IO and returns its "templateId", or null on any failure.
     */
    private suspend fun resolveTemplateId(path: String): String? {
        return withContext(Dispatchers.IO) {
            kotlin.runCatching {
                KeyValueStore.getInstance().getString("emotion_info_$path").let { configs ->
                    JSONObject(configs).getString("templateId")
                }
            }.getOrNull()
        }
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Reads the stored path array on IO and sorts it lexicographically, so the grid order is
     * stable across refreshes.
     */
    private suspend fun loadEmotionList(): ArrayList<String> {
        return withContext(Dispatchers.IO) {
            KeyValueStore.getInstance().run {
                ArrayList<String>().apply {
                    addAll(getStringArray("EmotionStickerKey"))
                    sort()
                }
            }
        }
    }

    /**
     * Has no copy of its own: item count and selection state come straight from the fragment's
     * lists.
     */
    inner class EmotionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * isSelected is the state captured at bind time; notifyItemChanged rebinds the row so the
         * next tap sees the new state.
         */
        private fun onItemClick(isSelected: Boolean, path: String, pos: Int, view: View) {
            if (view.isFastClick()) {
                return
            }
            if (isSelected) {
                selectedPaths.remove(path)
            } else {
                selectedPaths.add(path)
            }
            binding.bottomContainer.setVisible(selectedPaths.isEmpty())
            notifyItemChanged(pos)
        }

        /**
         * Returning true consumes the long press, so the click listener does not also toggle
         * selection.
         */
        private fun onItemLongClick(path: String, v: View): Boolean {
            EventTracker.send("EmotionChoose_Item_Long_Click")
            // The dialog's decor view is the menu root; if the dialog or its window is gone, no
            // menu is shown.
            dialog?.window?.decorView?.apply {
                showItemMenu(v, this, path)
            }
            return true
        }

        private fun showItemMenu(view: View, menuRoot: View, path: String) {
            if (StringUtils.isEmpty(path)) {
                return
            }
            ShareMenuHelper.show(activity, menuRoot, "emotion_choose", view, path, object : ShareMenuHelper.Callback {

                override fun onLinkClick(keyword: String, link: String) {

                }

                // Removes the pack entry keyed by the path without ".webp" and the sticker itself,
                // then refreshes, which also prunes the deleted path from the selection.
                override fun onPathSelected(path: String) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            LocalPackDao.delete(path.replace(".webp", ""))
                            LocalStickerHelper.deleteEmotionSticker(path)
                        }
                        refreshEmotions()
                    }
                }

                override fun onPreviewShown(path: String) {
                }

                override fun onPreviewHidden(path: String) {

                }
            })
        }

        override fun getItemCount() = allEmotions.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? EmotionViewHolder)?.run {
                // Listeners are recreated on each bind, capturing this position and selection
                // state.
                val path = allEmotions[position]
                val isSelected = selectedPaths.contains(path)
                itemView.setOnClickListener { onItemClick(isSelected, path, position, it) }
                itemView.setOnLongClickListener { onItemLongClick(path, it) }
                binding.run {
                    ImageLoader.loadUri(
                        image,
                        if (UriUtils.isSdcardPath(path)) Uri.fromFile(File(path)) else StickerPackLoader.getFileUri(path)
                    )
                    // The check button shows only on unselected items.
                    checkBtn.setVisible(!isSelected)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EmotionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.text_choose_item, parent, false))

        inner class EmotionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            // Inside the bind block this binding shadows the fragment's binding.
            val binding = ChooseItemBinding.bind(itemView)
        }
    }
}
