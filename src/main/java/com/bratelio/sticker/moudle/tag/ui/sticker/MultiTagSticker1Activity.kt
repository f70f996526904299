/*
 * Shows a paged, staggered list of stickers gathered from several child tags under a collapsible
 * banner, with a follow toggle for one parent tag. Launcher.start packs the tag data into intent
 * extras, and onCreate reads them back and finishes if the child tag list is missing. It then
 * wires the app bar, follow buttons, list and banner, and starts coroutines that feed paged
 * stickers and the loading state from the view model. The follow state is shared through
 * KeyValueStore under "followed_tags": initFollow changes it and refreshFollow redraws both button
 * pairs from it. Reporting a sticker records its id and asks the view model to exclude it, and the
 * excluded ids are reloaded on every resume.
 */
package com.bratelio.sticker.moudle.tag.ui.sticker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics.EventParams
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.config2.ConfigLoader
import core.AppContext
import ui.DeleteDialog
import logging.Logger
import app.login.ActivityRef
import app.login.ContentOpener
import storage.KeyValueStore
import app.ui.binding2.MultiTagSticker1Binding
import ui.ViewUtils as DensityUtils
import app.widget.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StaggeredSpacingDecoration
import com.bratelio.sticker.utils.ViewUtils
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.adapter.MultiTagStickerViewModel
import sticker.adapter.StickerAdapter
import tagstickers.StickerFooter

class MultiTagSticker1Activity : ActivityRef() {

    /**
     * Inflated lazily, so the first access in setContentView creates it and every later access
     * reuses the same views.
     */
    private val binding by lazy { MultiTagSticker1Binding.inflate(layoutInflater) }
    private val viewModel: MultiTagStickerViewModel by viewModels()
    /**
     * Entry point name passed by the caller; it goes into each analytics event and picks the
     * portal used to open a sticker.
     */
    private var where = ""

    companion object Launcher {
        /**
         * Any exception from building or starting the intent is only logged, so a failed launch
         * leaves the caller unaware.
         */
        fun start(
            context: Context,
            where: String,
            portal: String,
            titleText: String,
            superTag: String,
            bigPicUrl: String,
            childTags: ArrayList<String>
        ) {
            try {
                val intent = Intent(context, MultiTagSticker1Activity::class.java)
                intent.putExtra("portal", portal)
                intent.putExtra("where", where)
                intent.putStringArrayListExtra("childTags", childTags)
                intent.putExtra("title_text", titleText)
                intent.putExtra("super_tag", superTag)
                intent.putExtra("big_pic_url", bigPicUrl)
                // Starting an activity from a non-activity context such as the application needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                ContextCompat.startActivity(context, intent, Bundle())
            } catch (e: Exception) {
                Logger.d("MultiTagSticker1", e.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both edge-to-edge calls run before super.onCreate so the window is set up before any
        // content is attached.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The root takes no top padding so the banner can draw under the status bar; only the
            // top bar is pushed down by the status bar height below.
            v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
            binding.topBar.setPadding(0, systemBars.top, 0, 0)
            // Returning the insets unconsumed lets child views still receive them.
            insets
        }
        val childTags = intent.getStringArrayListExtra("childTags")
        val superTag = intent.getStringExtra("super_tag") ?: ""
        where = intent.getStringExtra("where")!!
        val titleText = intent.getStringExtra("title_text") ?: ""
        val bigPicUrl = intent.getStringExtra("big_pic_url") ?: ""
        // Finishing and returning here skips every analytics event and view setup below.
        if (intent.getStringExtra("where") == null || childTags == null) {
            finish()
            return
        }
        EventTracker.send("STag_Open", EventParams.ofPortal(where))
        binding.initFollow(superTag, where)
        binding.initBack()
        binding.setTitleText(titleText)
        binding.appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?) {
                when (state) {
                    // collapsed: show the compact title bar
                    AppBarStateChangeListener.State.COLLAPSED -> {
                        binding.title2.visibility = View.VISIBLE
                        binding.title1.visibility = View.INVISIBLE
                        binding.stickerList.background =
                            AppCompatResources.getDrawable(this@MultiTagSticker1Activity, R.drawable.tag_sticker_list_bg_collapsed)
                    }
                    // IDLE, the state between fully open and fully collapsed, is drawn like
                    // EXPANDED, so the large title stays until the bar fully collapses.
                    AppBarStateChangeListener.State.EXPANDED, AppBarStateChangeListener.State.IDLE -> {
                        binding.title2.visibility = View.GONE
                        binding.title1.visibility = View.VISIBLE
                        binding.stickerList.background =
                            AppCompatResources.getDrawable(this@MultiTagSticker1Activity, R.drawable.tag_sticker_list_bg_expanded)
                    }
                    else -> {}
                }
                // Runs on every state change, each time launching a fresh disk read of the
                // followed tags.
                binding.refreshFollow(superTag)
            }
        })
        val stickerAdapter = StickerAdapter()
        stickerAdapter.setOnStickerAction { sticker, view ->
            EventTracker.send(
                "STag_Sticker_Item_Menu_Click",
                EventParams.ofParam("lang", ConfigLoader.getInstance().getContentLangOrDefault().toString())
            )
            // The menu may come back null, in which case the action does nothing.
            val popupMenu = ViewUtils.createPopupMenu(this, view, R.menu.menu_sticker)
            // Every item click returns true and so counts as handled, but only the report item
            // acts.
            popupMenu?.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.report) {
                    // The sticker is excluded from the list only after the user confirms in the
                    // dialog.
                    showReportDialog(sticker) { viewModel.excludeSticker(sticker) }
                }
                true
            }
        }
        // The lambda's receiver is the clicked sticker, so id, getIsHD and anim below are read
        // from it.
        stickerAdapter.setOnStickerClick {
            // For example, where = "Other" opens with portal "online", while where = "home" passes
            // "home" through unchanged.
            val portal = if (TextUtils.equals("Other", where)) "online" else where
            ContentOpener.openStickerAsync(
                AppContext.get(), this.id, null, null, false, portal, null,
                this.getIsHD(), this.anim, null, null
            )
            EventTracker.send("STag_List_Item_Click", EventParams.ofPortal(where))
        }
        binding.initList(stickerAdapter)
        // An empty URL falls back to a bundled banner image.
        if (bigPicUrl.length == 0) {
            ImageLoader.loadResource(binding.banner, R.drawable.heart_banner)
        } else {
            ImageLoader.loadWithoutTransformation(binding.banner, bigPicUrl)
        }
        lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when a newer PagingData arrives.
            viewModel.stickersByTags(childTags).collectLatest { pagingData ->
                stickerAdapter.submitData(pagingData)
            }
        }
        lifecycleScope.launch {
            viewModel.getReady().collectLatest { loading ->
                binding.defaultLoading.visibility = if (loading) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
            // The block reruns each time the activity reaches RESUMED, such as after returning
            // from a sticker page, so reports made elsewhere are applied.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.loadExcludedIds()
            }
        }
    }

    private fun MultiTagSticker1Binding.initBack() {
        backButton2.setOnClickListener { finish() }
        backButton1.setOnClickListener { finish() }
    }

    /**
     * Both follow buttons share one toggle, which removes the tag if it is already stored and adds
     * it otherwise, then redraws both buttons.
     */
    private fun MultiTagSticker1Binding.initFollow(tag: String, portal: String) {
        val toggleFollow = {
            val followedTags = KeyValueStore.instance().getArray("followed_tags")
            if (followedTags.contains(tag)) {
                KeyValueStore.instance().remove("followed_tags", tag)
                EventTracker.send("STag_unFollow_Click", EventParams.ofPortal(portal))
            } else {
                KeyValueStore.instance().add("followed_tags", tag)
                EventTracker.send("STag_Follow_Click", EventParams.ofPortal(portal))
            }
            refreshFollow(tag)
        }
        followButton1.setOnClickListener { toggleFollow() }
        followButton2.setOnClickListener { toggleFollow() }
    }

    private fun MultiTagSticker1Binding.initList(adapter: StickerAdapter) {
        val recyclerView = stickerList
        recyclerView.layoutManager = SafeStaggeredGridLayoutManager(2, 1)
        recyclerView.addItemDecoration(StaggeredSpacingDecoration(8, 8, 16, 20, 2))
        // The adapter is wrapped with a Paging load-state footer, and the combined adapter is what
        // the list shows.
        recyclerView.adapter = adapter.withLoadStateFooter(StickerFooter())
    }

    private fun MultiTagSticker1Binding.setTitleText(text: String) {
        // The expanded title shows the text with a leading "#", while the collapsed title shows it
        // bare; for "cats" these are "#cats" and "cats".
        tagName1.text = "#" + text
        tagName2.text = text
    }

    /**
     * Reads the stored tags on the IO dispatcher and then styles both follow buttons on the main
     * thread, so the expanded and collapsed bars always match.
     */
    private fun MultiTagSticker1Binding.refreshFollow(tag: String) {
        lifecycleScope.launch {
            val followed = withContext(Dispatchers.IO) {
                KeyValueStore.instance().getArray("followed_tags").contains(tag)
            }
            if (followed) {
                followText1.text = getString(R.string.tag_following)
                followText2.text = getString(R.string.tag_following)
                followButton1.setCardBackgroundColor(getColor(R.color.language_sheet_clear))
                followButton2.setCardBackgroundColor(getColor(R.color.language_sheet_clear))
                followButton1.strokeWidth = DensityUtils.dp2px(1.0f)
                followButton2.strokeWidth = DensityUtils.dp2px(1.0f)
                followButton1.strokeColor = getColor(R.color.tag_follow_stroke)
                followButton2.strokeColor = getColor(R.color.tag_follow_stroke)
            } else {
                followText1.text = getString(R.string.tag_follow)
                followText2.text = getString(R.string.tag_follow)
                followButton1.setCardBackgroundColor(getColor(R.color.browse_accent))
                followButton2.setCardBackgroundColor(getColor(R.color.browse_accent))
                // Setting the width to zero hides the stroke, so the stroke color from the
                // followed branch is left as it was.
                followButton1.strokeWidth = DensityUtils.dp2px(0.0f)
                followButton2.strokeWidth = DensityUtils.dp2px(0.0f)
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; cancel only closes it, while
     * confirm closes it, stores the sticker id for reporting, runs onReport, and then logs the
     * submit event.
     */
    private fun showReportDialog(sticker: OnlineSticker, onReport: () -> Unit) {
        EventTracker.track("STag_Sticker_Report_Show")
        val deleteDialog = DeleteDialog(this)
        deleteDialog.setTitle(getString(R.string.report_sticker))
        deleteDialog.setMessage(getString(R.string.report_emoji_message))
        deleteDialog.setCancelable(false)
        deleteDialog.setCancelListener {
            deleteDialog.dismiss()
            EventTracker.track("STag_Sticker_Report_Cancel")
        }
        deleteDialog.setConfirmListener {
            deleteDialog.dismiss()
            LocalStickerHelper.addStickersToReport(sticker.id)
            onReport()
            EventTracker.track("STag_Sticker_Report_Submit")
        }
        deleteDialog.show()
    }
}
