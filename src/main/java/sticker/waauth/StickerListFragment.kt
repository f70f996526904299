/*
 * Shows a three-column grid of sticker images whose URIs come from WaDocAuthViewModel, and runs
 * the document-authorization flow around it. onViewCreated sets the view model's category, builds
 * the grid, then collects three view-model streams while the view is at least STARTED: the URI
 * list refills the stickers list read by the adapter, the found flag swaps the authorization card
 * with the empty body, and the auth result drives the refresh spinner. onResume re-checks
 * authorization, and the callbacks assigned to revokedCallback and deniedCallback open bottom
 * sheets that, like the card and onActivityResult, go back through WaStickerDocHelper. Tapping a
 * sticker copies it to a cache file on the IO dispatcher and opens it.
 */
package sticker.waauth

import analytics.EventTracker
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brand.WaPackInitialSync
import events.EventBus
import events.StickerEvent
import com.facebook.drawee.backends.pipeline.Fresco
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.utils.SafStickerHelper
import com.bratelio.sticker.utils.ViewUtils
import app.config2.ConfigLoader
import core.AppContext
import app.ui.binding2.RefreshListBinding4
import app.ui.binding2.StickerItemBinding
import com.bratelio.sticker.utils.GridSpacingDecoration
import events.EventBuilder
import views.isFastClick
import views.setVisible
import app.ui.tab.TabBaseFragment
import app.sticker.helper.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.login.ContentOpener
import app.wa.WaStickerDocHelper

/**
 * WhatsApp 表情列表页：展示表情列表，并处理文档授权流程
 */
class StickerListFragment : TabBaseFragment() {

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: RefreshListBinding4
    private val viewModel by viewModels<WaDocAuthViewModel>()
    /**
     * Backing list for the adapter, replaced in full on each emission of stickerListFlow.
     */
    private val stickers = arrayListOf<Uri>()

    /**
     * A tab keyed "from_wa" gives "StickerList"; any other key, or no current tab, gives "Mine".
     */
    private fun getSourceName() = if (isFromWhatsApp()) "StickerList" else "Mine"

    /**
     * One lambda shared by every authFromFragment call; it only logs the start event.
     */
    private val authCallback: () -> Unit = { onDocAuthStart() }

    override fun setUserVisible(selected: Boolean) {
        // 选中状态变化时无需处理
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RefreshListBinding4.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.categoryName = getSourceName()
        setupViews()
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view drops below STARTED and restarted on
            // return, so binding is touched only while the view is live.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.stickerListFlow.collect { uris ->
                        binding.recyclerList.visibility = View.VISIBLE
                        // Clear then addAll replaces the whole list; with no diffing,
                        // notifyDataSetChanged rebinds every item.
                        stickers.clear()
                        stickers.addAll(uris)
                        adapter.notifyDataSetChanged()
                    }
                }
                launch {
                    viewModel.stickerFoundChannel.collect { found ->
                        binding.cardContainer.setVisible(found)
                        binding.linearBody.setVisible(!found)
                    }
                }
                launch {
                    viewModel.authResultChannel.collect { success ->
                        binding.swipeRefresh.isRefreshing = success
                    }
                }
            }
        }
        viewModel.revokedCallback = { showReAuthDialog() }
        viewModel.deniedCallback = { showAuthFailDialog() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the authorization screen.
        viewModel.checkAuthorization()
        if (isFromWhatsApp()) {
            EventTracker.sendMap("StickerList_Show", EventBuilder().withPortal("StickerList"))
        }
        EventBus.instance().post(StickerEvent(600000, ""))
    }

    private fun isFromWhatsApp(): Boolean {
        return currentTab?.key == "from_wa"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The trailing lambda is handed to the helper; when invoked it clears the initial-sync
        // marker first, then re-checks authorization as a manual check.
        WaStickerDocHelper.onActivityResult(getSourceName(), requestCode, resultCode, data) {
            // 授权回调：重置同步标识后重新检查授权
            WaPackInitialSync.resetInitialSync("wa_sticker_doc_auth")
            // parentFragmentManager throws IllegalStateException when the fragment has no manager;
            // runCatching turns that into a printed stack trace and skips the check.
            runCatching { parentFragmentManager }.onFailure { it.printStackTrace() }
                .onSuccess {
                    viewModel.checkAuthorization(isManual = true)
                }
        }
    }

    private fun setupViews() {
        val bind = binding
        // The same count feeds the layout manager and the spacing decoration, so gaps line up with
        // the columns.
        val spanCount = 3
        bind.recyclerList.layoutManager = GridLayoutManager(context, spanCount)
        bind.recyclerList.addItemDecoration(
            GridSpacingDecoration(
                ViewUtils.getDimensionPixelSizeOrZero(R.dimen.wa_sticker_grid_spacing),
                spanCount
            ).apply { prepare() }
        )
        bind.recyclerList.adapter = adapter
        ViewUtils.setSwipeColors(bind.swipeRefresh)
        // Pull-to-refresh passes true, the same manual flag as the post-authorization check.
        bind.swipeRefresh.setOnRefreshListener { viewModel.checkAuthorization(true) }
        // Only the from_wa tab swaps in these texts and styles the subtitle; other tabs keep the
        // layout's defaults.
        if (isFromWhatsApp()) {
            bind.textFooter.setText(R.string.imported_list_tip)
            bind.textSubtitle.setText(R.string.record_wa)
            styleEmptyTitle()
            bind.textSubtitle.setVisible(true)
            bind.textEmpty.setText(R.string.no_wa_hint)
        }
        // The tip card and its show event appear only until the close icon records the dismissal,
        // which keeps the card hidden on later visits.
        val tipClosed = DateUtils.isWaTipDismissed()
        bind.cardFooter.setVisible(!tipClosed)
        if (!tipClosed) {
            EventTracker.send("StickerList_WA_Tip_Show")
        }
        bind.imageIcon.setOnClickListener {
            EventTracker.send("StickerList_WA_Tip_Click")
            DateUtils.markWaTipDismissed()
            bind.cardFooter.visibility = View.GONE
        }
        // 点击后执行授权流程
        bind.cardContainer.setOnClickListener {
            // Fast repeat taps are dropped so the flow does not start twice.
            if (it.isFastClick()) return@setOnClickListener
            WaStickerDocHelper.authFromFragment(this, false, getSourceName(), authCallback)
        }
    }

    /**
     * A property initializer, so the adapter exists at construction, before setupViews reads it.
     */
    private val adapter = StickerAdapter()

    /**
     * Inner so it can read stickers and the fragment's view and viewLifecycleOwner.
     */
    inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return StickerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.sticker_item, parent, false)
            )
        }

        override fun getItemCount() = stickers.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StickerViewHolder) {
                val uri = stickers[position]
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                    .build()
                holder.binding.image.controller = controller
                holder.itemView.setOnClickListener { v -> onItemClicked(uri, v) }
            }
        }

        private fun onItemClicked(uri: Uri, v: View) {
            // A null view means the view is gone; viewLifecycleOwner would then throw, so the tap
            // is ignored.
            if (v.isFastClick() || view == null) {
                return
            }
            EventTracker.send("StickerList_WA_Item_Click")
            viewLifecycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // If the copy yields no file, the coroutine ends and nothing opens.
                    val fp = SafStickerHelper.copyUriToCacheFile(uri)?.absolutePath ?: return@withContext
                    ContentOpener.openStickerAsync(
                        activity,
                        fp, null, uri.toString(), false, "StickerList", null, -1, -1, null, null
                    )
                }
            }
        }
    }

    /**
     * Nested rather than inner: it needs nothing from the fragment.
     */
    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = StickerItemBinding.bind(itemView)
    }

    /**
     * Called only for the from_wa tab.
     */
    private fun styleEmptyTitle() {
        val tv = binding.textSubtitle
        tv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            tv.resources.getDimension(R.dimen.text_15)
        )
        tv.gravity = Gravity.CENTER
        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // 全宽并留出左右边距
        (tv.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
            val margin = tv.resources.getDimensionPixelSize(R.dimen.dp_24)
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.marginStart = margin
            lp.marginEnd = margin
            tv.layoutParams = lp
        }
    }

    private fun onDocAuthStart() {
        EventTracker.send("StickerList_WA_Doc_Auth_Start")
    }

    private fun showAuthFailDialog() {
        EventTracker.send("StickerList_WA_AuthFail_Dlg_Show")
        // No tag lookup here, so each call shows a new sheet.
        val existDlg = ConfirmBottomSheet().apply {
            arguments = bundleOf("title" to AppContext.getContext().getString(R.string.wa_auth_fail_title))
            // The sheet is dismissed before the authorization flow starts again.
            onConfirmCallback = {
                EventTracker.send("StickerList_WA_AuthFail_Dlg_Auth_Click")
                dismiss()
                WaStickerDocHelper.authFromFragment(this@StickerListFragment, false, getSourceName(), authCallback)
            }
        }
        existDlg.show(childFragmentManager, "wa_sticker_auth_fail")
    }

    private fun showReAuthDialog() {
        EventTracker.send("StickerList_WA_ReAuth_Dlg_Show")
        val existDlg =
            childFragmentManager.findFragmentByTag("wa_sticker_re_auth") as? ConfirmBottomSheet
        // An existing sheet with this tag stops a duplicate, though the show event above is still
        // logged.
        if (existDlg != null) return
        val newDlg = ConfirmBottomSheet().apply {
            arguments = bundleOf("title" to AppContext.getContext().getString(R.string.re_auth_title))
            onConfirmCallback = {
                EventTracker.send("StickerList_WA_ReAuth_Dlg_Auth_Click")
                dismiss()
                WaStickerDocHelper.authFromFragment(this@StickerListFragment, false, getSourceName(), authCallback)
            }
        }
        newDlg.show(childFragmentManager, "wa_sticker_re_auth")
    }

}
