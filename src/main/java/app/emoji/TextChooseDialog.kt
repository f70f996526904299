/*
 * Shows the locally saved text stickers in a bottom sheet, lets the user pick several of one kind
 * (all animated or all static), and passes the picks to the maker editor. On each resume the list
 * is rebuilt on the IO thread from the key-value store, and any selection that no longer exists is
 * dropped. ChoiceAdapter reads the shared stickers and selectedStickers lists directly. Clicks
 * change selectedStickers and then rebind the affected rows. Confirm reads tags and template ids
 * from stored text info before calling openEditorSave and dismissing, and a long-press preview can
 * delete a sticker and trigger a refresh.
 */
package app.emoji

import core.AppContext
import storage.KeyValueStore
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.sticker.helper.PackRepository
import app.sticker.loader.LocalPackDao
import app.ui.binding2.ChooseDialogBinding
import app.ui.binding2.ChooseItemBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ui.ViewUtils
import share.ShareMenuHelper
import com.google.android.material.R as MaterialR
import com.bratelio.sticker.R
import java.io.File

class TextChooseDialog : BottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.LanguageSheetTheme

    private var _binding: ChooseDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ChooseDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows stickers that were added or removed while the sheet was
        // covered.
        refreshStickers()
    }

    /**
     * Backs the adapter, newest first; indices here are the adapter positions.
     */
    private val stickers = ArrayList<MineLocalSticker>()
    /**
     * Membership is tested with contains, so it relies on MineLocalSticker equality; every entry
     * has the same isAnim value.
     */
    private val selectedStickers = ArrayList<MineLocalSticker>()
    private var adapter: ChoiceAdapter? = null
    /**
     * If left null, confirm skips the finish and editor calls but still dismisses.
     */
    var makerProcess: ToolsMakerProcess? = null
    var onDismiss: (() -> Unit)? = null

    override fun onStart() {
        super.onStart()
        // 获取 BottomSheetDialog 实例
        dialog?.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(MaterialR.id.design_bottom_sheet)
            // The assertion throws if the sheet container is missing. The height is the screen
            // height minus ViewUtils.dp(60f): if that returns 180 on a 2400-pixel screen, the
            // sheet is 2220 pixels tall.
            bottomSheet!!.apply {
                // 清除默认的背景
                setBackgroundResource(android.R.color.transparent)
                // 1. 设置高度
                layoutParams.height = this@TextChooseDialog.resources.displayMetrics.heightPixels - ViewUtils.dp( 60f)
            }
            // 2. 设置 peekHeight
            val behavior =
                BottomSheetBehavior.from(bottomSheet)
            // Setting peekHeight to the same value means the collapsed state already shows the
            // whole sheet.
            behavior.peekHeight = resources.displayMetrics.heightPixels - ViewUtils.dp( 60f)
            view?.requestLayout()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        EventTracker.send("TextChoose_Dlg_Show")
    }
    /**
     * Any failure (a missing entry, invalid JSON or no templateId field) is caught by runCatching
     * and gives null instead of an exception.
     */
    private suspend fun loadTemplateId(path: String): String? {
        return withContext(Dispatchers.IO) {
            runCatching {
                val info = KeyValueStore.getInstance().getString("text_info_${path}")
                JSONObject(info).getString("templateId")
            }.getOrNull()
        }
    }
    private fun setupRecycler() {
        adapter = ChoiceAdapter()
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = adapter
        // With no animator, the many notifyItemChanged calls from selection rebind rows without a
        // change animation.
        binding.recyclerView.itemAnimator = null
        binding.confirm.setOnClickListener {
            // Ignores repeated taps so the editor is not opened twice.
            if (ViewUtils.isFastClick(it)){
                return@setOnClickListener
            }
            // With nothing selected, confirm does nothing.
            if (selectedStickers.size>=1){
                makerProcess?.finishTool("Text")
                EventTracker.sendMap(
                    "TextChoose_Complete_Click",
                    mapOf("count" to selectedStickers.size.toString(),"portal" to (if (selectedStickers.any { it.isAnim() }) "Animated" else "Static"))
                )
                // Tied to the view lifecycle, so the work is cancelled if the view is destroyed
                // first.
                viewLifecycleOwner.lifecycleScope.launch {
                    val anims = ArrayList<String?>()
                    val tags = ArrayList<String>()
                    val first = selectedStickers.firstOrNull()
                    // Tags come only from the first pick and only when its name has the
                    // sticker_text_ prefix; a parse failure leaves tags empty.
                    if (first != null && first.name.startsWith("sticker_text_")) {
                        val info = KeyValueStore.getInstance().getString("text_info_${first.name}")
                        runCatching {

                            val tid = JSONObject(info).getJSONArray("tags")
                            if (tid.length()>0) {
                                tags.addAll((0 until  tid.length()).map {
                                    tid.getString(it)
                                }.toList())
                            }
                         }
                    }
                    // Adds one entry per pick in selection order, possibly null, so this list
                    // lines up with the names passed below.
                    selectedStickers.forEachIndexed { _, it ->
                        anims.add(loadTemplateId(it.name))
                    }
                    makerProcess?.openEditorSave(
                        requireActivity(), ArrayList(selectedStickers.map { it.name }), tags, anims as ArrayList<String>, "text", "Text")
                    // The callback runs before the dismiss, inside the coroutine.
                    onDismiss?.invoke()
                    dismissAllowingStateLoss()
                }
            }
        }
        binding.close.setOnClickListener {
            // Closing does not call onDismiss.
            dismissAllowingStateLoss()
        }
    }

    private fun refreshStickers() {
        viewLifecycleOwner.lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) {
                val list = ArrayList<MineLocalSticker>()
                // The assertion throws if the stored array is absent.
                val array = KeyValueStore.getInstance().getStringArray("TextStickerKey")!!
                array.forEach {
                    // The ".webp" suffix is stripped for the lookup. A stored record is preferred;
                    // otherwise a record is built with the animated flag read from the file in
                    // filesDir and both timestamps set to now.
                    val p = LocalPackDao.findByName(it!!.replace(".webp",""))
                    list.add(p ?: MineLocalSticker(
                        it.replace(".webp",""),
                        it,
                        if (BitmapUtils.isAnimated(File(AppContext.get().filesDir, it).absolutePath)) 1 else 0, "text",
                        createTime = System.currentTimeMillis(),
                        updateTime = System.currentTimeMillis()
                    ))
                }
                // The stored order is reversed, so the last saved sticker shows first.
                list.reverse()
                list
            }
            stickers.clear()
            stickers.addAll(list)

            // Drops picks that no longer exist, for example after a deletion from the preview
            // menu.
            selectedStickers.removeAll {
                !stickers.contains(it)
            }
            adapter?.notifyDataSetChanged()
            ViewUtils.setVisibleOrGone(binding.bottomContainer, selectedStickers.isEmpty())
        }
    }

    inner class ChoiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Returns the size of the shared stickers list.
         */
        override fun getItemCount() = stickers.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemHolder) {
                val sticker = stickers[position]
                val selected = selectedStickers.contains(sticker)
                // 未选择或与已选贴纸类型一致时可选
                val hide = selectedStickers.isEmpty() || selectedStickers.any { it.isAnim() == sticker.isAnim() }
                holder.binding.container.setOnClickListener {
                    // selected is captured at bind time, so every selection change must rebind the
                    // row; onItemClick does that.
                    onItemClick(sticker,this@TextChooseDialog, selected,position,it)
                }
                holder.itemView.setOnLongClickListener { onItemLongClick(this@TextChooseDialog,this,sticker,it) }
                // The tag remembers the loaded path, so rebinding the same sticker skips reloading
                // the image.
                val loaded = holder.binding.image.tag
                if (!TextUtils.equals(loaded?.toString(), sticker.path)) {
                    holder.binding.image.tag = sticker.path
                    ImageLoader.load(holder.binding.image, sticker.path)
                }
                holder.binding.mask.visibility = if (hide) View.GONE else View.VISIBLE
                holder.binding.checkBtn.visibility = if (hide) View.VISIBLE else View.GONE
                if (hide) {
                    holder.binding.checkBtn.setImageResource(if (selected) R.drawable.choose_checked else R.drawable.choose_unchecked)
                }
            }
        }

        /**
         * Returning true consumes the long press, so the click listener does not also run.
         */
        private fun onItemLongClick(c: TextChooseDialog,adapter: ChoiceAdapter,sticker:MineLocalSticker,view: View): Boolean {
            EventTracker.send("TextChoose_Item_Long_Click")
            c.dialog?.window?.decorView?.let { decorView ->
                adapter.showPreview(view, decorView, path = sticker.name)
            }
            return true
        }
        private fun showPreview(anchor: View, decorView: View, path: String) {
            // An empty path opens no preview.
            if (StringUtils.isEmpty(path)) return
            ShareMenuHelper.show(
                activity,
                decorView,
                "emotion_choose",
                anchor,
                path,
                object : ShareMenuHelper.Callback {
                    override fun onPreviewShown(path: String) {}
                    override fun onPreviewHidden(path: String) {}
                    override fun onLinkClick(keyword: String, link: String) {}
                    // Deletes the stored record and the sticker on the IO thread, then refreshes,
                    // which also prunes the deleted sticker from the selection.
                    override fun onPathSelected(path: String) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                LocalPackDao.delete(path.replace(".webp", ""))
                                LocalStickerHelper.deleteTextSticker(path)
                            }
                            refreshStickers()
                        }
                    }
                })
        }
        private fun onItemClick(sticker: MineLocalSticker,c: TextChooseDialog, selected: Boolean, position: Int, it: View) {
            val target = sticker.isAnim()
            // Rejects a sticker whose kind differs from a current pick, with a toast; selection is
            // left unchanged.
            if (  selectedStickers.any { it.isAnim() != target }) {
                ToastUtils.show(AppContext.get(),"Can not mix anim sticker with static sticker")
                return
            }
            // A tap on a selected sticker deselects it; otherwise the sticker is added.
            if (selected) {
                selectedStickers.remove(sticker)
            }else if (selectedStickers.isNotEmpty()) {
                // Always true here, since the check above returned for any mismatch.
                if (selectedStickers.any { it.isAnim() == sticker.isAnim() }) {
                    selectedStickers.add(sticker)
                }
            } else {
                selectedStickers.add(sticker)
            }
            // Updates the bottom container each time the selection becomes empty or non-empty.
            ViewUtils.setVisibleOrGone(binding.bottomContainer, selectedStickers.isEmpty())
            // Rebinds every row of the other kind so its mask follows the selection. Example: the
            // first static pick masks all animated rows, and removing the last pick unmasks them.
            stickers.filter { it.isAnim() == !target }.toList()
                .forEach {
                    // indexOf gives the row's position in the shared list.
                    adapter?.notifyItemChanged(stickers.indexOf(it))
                }
            // Rebinds the tapped row so its checkbox and captured selected flag match the new
            // state.
            adapter?.notifyItemChanged(position)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Inflates the text_choose_item layout for each grid cell.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.text_choose_item, parent, false)
            return ItemHolder(view)
        }

        inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The item binding is bound once per holder and reused on every rebind.
             */
            val binding = ChooseItemBinding.bind(view)
        }
    }
}
