/*
 * Shows a two-column, swipe-refreshable grid of paged stickers chosen by a tag source passed in
 * the launching Intent, with a report menu and a native ad. onCreate checks the extras, seeds the
 * view model with any pre-loaded stickers, builds the adapter and picks one paging flow per
 * TagSource. That flow is collected into the adapter, and load states drive the refresh spinner.
 * The ad listener is registered at the end of onCreate and removed in onDestroy. Launcher.start
 * writes the same extra keys that onCreate reads, so the two must change together.
 */
package com.bratelio.sticker.moudle.tag.ui.sticker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics.EventParams
import analytics.EventTracker
import core.AppContext
import app.brand.LocalStickerHelper
import app.config2.ConfigLoader
import logging.Logger
import app.login.ActivityRef
import app.login.ContentOpener
import app.ui.binding2.RefreshScreenBinding
import ui.DeleteDialog
import ads.AdInfo
import ads.AdWrapper
import adlistener.AdListener2
import ads.manager.AdManager
import ads.config.AdPlacements
import adutil.AdRenderer
import tagsearch.TagSource
import insets.applyInsets
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.StaggeredSpacingDecoration
import com.bratelio.sticker.utils.ViewUtils
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sticker.adapter.MultiTagStickerViewModel
import sticker.adapter.StickerAdapter
import tagstickers.StickerFooter

class TagStickerNewActivity : ActivityRef() {
    private val binding: RefreshScreenBinding by lazy {
        RefreshScreenBinding.inflate(layoutInflater)
    }
    private val viewModel: MultiTagStickerViewModel by viewModels()

    /**
     * Set from the "portal" extra in onCreate; it is null when that extra is absent, in which case
     * the screen finishes.
     */
    private var portal: String? = ""

    /**
     * Kept as a field so onDestroy can remove this same instance. The ad is shown through
     * lifecycleScope, so showAd runs on the main thread and is dropped once the activity is
     * destroyed.
     */
    private val adListener = object : AdListener2() {
        override fun onAdLoaded(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            fromPreload: Boolean
        ) {
            lifecycleScope.launch { showAd(adWrapper) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before super.onCreate so the layout draws edge to edge from its
        // first frame.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The root takes the status-bar inset as top padding. The list takes the navigation-bar
        // inset as bottom padding, so its last rows can scroll clear of the navigation bar.
        binding.root.applyInsets { view, insets ->
            val statusBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.updatePadding(top = statusBarsInsets.top)
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            binding.recyclerView.updatePadding(bottom = navigationBars.bottom)
        }

        val dataSource = intent.getSerializableExtra("data_source") as? TagSource
        val tag = intent.getStringExtra("tag")
        val childTags = intent.getStringArrayListExtra("child_tags") ?: arrayListOf<String>()
        Logger.debug(TAG, "onCreate: dataSource $dataSource")
        Logger.debug(TAG, "onCreate: tag $tag")
        portal = intent.getStringExtra("portal")
        // A local val lets the null check below smart-cast portal and lets the click lambda
        // capture a fixed value.
        val portal = this.portal
        val title = intent.getStringExtra("title_text") ?: ""
        // Required input per source: MULTI_AI_TAG needs a non-empty child_tags list, and every
        // other source needs a non-null tag. For example, MULTI_AI_TAG with no child_tags extra
        // gets an empty list and the screen closes at once.
        if (portal == null || dataSource == null || (dataSource != TagSource.MULTI_AI_TAG && tag == null) || (dataSource == TagSource.MULTI_AI_TAG && childTags.isEmpty())) {
            finish()
            return
        }
        EventTracker.send("STag_Open", EventParams.factory.ofTag(portal))
        val preStickers = intent.getStringArrayListExtra("pre_stickers")
        val stickers = mutableListOf<OnlineSticker>()
        // Each entry is a JSON string written by Launcher.start and parsed back into an
        // OnlineSticker. The list is given to the view model before any paging flow is collected.
        preStickers?.forEach {
            stickers.add(ModelParser.createModel(it, OnlineSticker::class.java))
        }
        viewModel.setPreStickers(stickers)

        val adapter = StickerAdapter().apply {
            setOnStickerAction { m, v -> showStickerMenu(m, v) }
            // id, isHD and anim are read from the lambda's receiver, so they come from the clicked
            // item.
            setOnStickerClick {
                // The "Other" portal opens stickers under the generic "online" entry
                val entry = if (portal == "Other") "online" else portal
                ContentOpener.openStickerAsync(
                    AppContext.get(),
                    id,
                    null,
                    null,
                    false,
                    entry,
                    null,
                    isHD,
                    anim,
                    null,
                    null
                )
                EventTracker.send("STag_List_Item_Click", EventParams.factory.ofTag(portal))
            }
            // This listener is the only thing that updates the swipe-refresh spinner.
            addLoadStateListener { s -> onLoadStateChanged(s) }
        }
        binding.setupRecycler(adapter)
        binding.setupTitleBar(title) { finish() }

        ViewUtils.setSwipeColors(binding.refreshLayout)
        binding.refreshLayout.setOnRefreshListener { refreshTags(adapter) }

        lifecycleScope.launch {
            val pageFlow = when (dataSource) {
                // The non-null assertion on tag relies on the check above, which guarantees tag
                // for every source except MULTI_AI_TAG.
                TagSource.AI_TAG_SEARCH -> viewModel.stickersByTag(tag!!)
                TagSource.MY_TAG_STICKER -> viewModel.allStickers()
                TagSource.TABS_STICKERS -> viewModel.stickersOfTag(tag!!)
                TagSource.MULTI_AI_TAG -> viewModel.stickersByTags(childTags)
                TagSource.TAGS_TAB -> viewModel.stickersWithTagState(tag!!)
            }
            // collectLatest cancels an unfinished submitData when a newer PagingData arrives, so
            // only the latest list is shown.
            pageFlow.collectLatest { pagingData ->
                binding.recyclerView.isVisible = true
                adapter.submitData(pagingData)
            }
        }
        lifecycleScope.launch {
            // loadExcludedIds runs again each time the screen returns to RESUMED, for example
            // after coming back from a sticker's detail screen.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.loadExcludedIds()
            }
        }
        registerAdListener()
    }

    private fun RefreshScreenBinding.setupRecycler(stickerAdapter: StickerAdapter) {
        recyclerView.apply {
            layoutManager =
                SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(
                StaggeredSpacingDecoration(
                    SPACING, SPACING, 16, 20, 2
                )
            )
            // The footer is wrapped around the adapter so it shows the append load state below the
            // grid.
            adapter = stickerAdapter.withLoadStateFooter(StickerFooter())
        }
    }

    private fun RefreshScreenBinding.setupTitleBar(title: String, function: () -> Unit) {
        bottomBar.run {
            // The action icon runs the passed callback, which onCreate sets to finish().
            actionIcon.setOnClickListener { function() }
        }
        emptyText.text = title
    }

    private fun registerAdListener() {
        // The placement is built from BLOCK_ID_1, the same id showAd passes to AdRenderer.
        AdManager.getInstance().loadAdWithListener(AdPlacements.fromPosId(BLOCK_ID_1), adListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the ad manager would keep a reference to the listener, and through it to
        // this activity.
        AdManager.getInstance().removeListener(adListener)
    }

    private fun showAd(adWrapper: AdWrapper) {
        // The old views are cleared first, so a second loaded ad replaces the first instead of
        // stacking. The ad is shown only while rightPanel is enabled and the activity is not
        // destroyed.
        if (binding.rightPanel.isEnabled && !ViewUtils.isContextDestroyed(this)) {
            binding.rightPanel.removeAllViews()
            binding.rightPanel.isVisible = true
            binding.leftPanel.isVisible = false
            val nativeView = View.inflate(this@TagStickerNewActivity, R.layout.ad_left_big, null)
            AdRenderer.render(this, binding.rightPanel, nativeView, adWrapper, BLOCK_ID_1)
        }
    }

    private fun refreshTags(adapter: StickerAdapter) {
        // Paging reports the refresh as Loading, and onLoadStateChanged then shows the spinner
        // until the load finishes.
        adapter.refresh()
    }

    private fun showStickerMenu(sticker: OnlineSticker, view: View) {
        EventTracker.send(
            "STag_Sticker_Item_Menu_Click",
            EventParams.factory.put(
                "lang",
                ConfigLoader.getInstance().contentLangOrDefault.toString()
            )
        )
        val popupMenu = ViewUtils.createPopupMenu(this, view, R.menu.web_menu_simple)
        // createPopupMenu may return null, in which case no listener is set. Returning true marks
        // every item click as handled, but only the report item does anything.
        popupMenu?.setOnMenuItemClickListener {
            if (it.itemId == R.id.report) {
                showReportDialog(sticker) {
                    deleteSticker(sticker)
                }
            }
            true
        }
    }

    private fun deleteSticker(sticker: OnlineSticker) {
        // The view model excludes the sticker locally, which is how a reported sticker disappears
        // from this screen.
        viewModel.excludeSticker(sticker)
    }

    private fun onLoadStateChanged(it: CombinedLoadStates) {
        // Only refresh loads turn the spinner on, so appending pages at the bottom never shows it.
        binding.refreshLayout.isRefreshing = it.refresh is LoadState.Loading
    }

    private fun showReportDialog(sticker: OnlineSticker, onReport: () -> Unit) {
        EventTracker.send("STag_Sticker_Report_Show")
        val deleteStickerDialog = DeleteDialog(this)
        deleteStickerDialog.setTitle(getString(R.string.report_title))
        deleteStickerDialog.setMessage(getString(R.string.report_message))
        // Back and outside taps cannot close the dialog, so either cancel or confirm must be
        // chosen.
        deleteStickerDialog.setCancelable(false)
        deleteStickerDialog.setCancelListener {
            deleteStickerDialog.dismiss()
            EventTracker.send("STag_Sticker_Report_Cancel")
        }
        deleteStickerDialog.setConfirmListener {
            deleteStickerDialog.dismiss()
            // The sticker id is recorded as reported before onReport removes it from the list.
            LocalStickerHelper.addStickersToReport(sticker.id)
            onReport()
            EventTracker.send("STag_Sticker_Report_Submit")
        }
        deleteStickerDialog.show()
    }

    companion object Launcher {

        private const val TAG = "TagStickerNewActi"
        private const val BLOCK_ID_1 = "stb1"
        private const val SPACING = 8

        fun start(
            context: Context,
            portal: String,
            titleText: String,
            tag: String,
            dataSource: TagSource,
            preStickers: List<OnlineSticker>? = null,
            childTags: ArrayList<String>? = null
        ) {
            try {
                val intent = Intent(context, TagStickerNewActivity::class.java).apply {
                    putExtra("portal", portal)
                    putExtra("tag", tag)
                    putExtra("title_text", titleText)
                    putExtra("data_source", dataSource)
                    preStickers?.let {
                        // Stickers travel as JSON strings in a string list, and onCreate parses
                        // them back with ModelParser.createModel.
                        val strList = it.map { m -> ModelParser.model2Json(m) }
                        putStringArrayListExtra("pre_stickers", ArrayList(strList))
                    }
                    childTags?.let { putStringArrayListExtra("child_tags", it) }
                }
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                ContextCompat.startActivity(context, intent, Bundle())
            } catch (e: Exception) {
                Logger.error(TAG, e.message)
            }
        }
    }
}
