/*
 * Shows one bookmark's stickers in a three-column staggered grid, lets the user follow its author,
 * report or block it, and turn its stickers into a local sticker pack that is passed to
 * StickerMaker.addToWhatsApp. onCreate parses the bookmark from the intent and wires the views.
 * reloadAll then starts a remote refresh of the bookmark and a sticker page request, whose results
 * come back through notifyStickersLoaded or loadMoreFinished on the main thread. The handlers
 * share mBookmark, mAdapter and featureEnabled, which marks the selection mode entered from the
 * pack button. mBinding must be set first, and bookmarkLoaded tells later callbacks that the
 * lateinit fields exist.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import ads.config.AdPlacements
import ads.AdInfo
import ads.AdWrapper
import aderror.AdError2
import ads.listener.AdLoadCallback
import ads.manager.AdManager
import ads.AdUIUtils
import analytics.EventTracker
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.calrolin.common.data.ModelParser
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.FeedItemsHolder
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.GridSpacingDecoration
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.ViewUtils
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.config2.ConfigLoader
import app.login.ActivityRef
import app.login.ContentOpener
import event.EventBuilder2
import app.feed.OnlineStickerItem
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listener.ListListener
import logging.Logger
import maker.StickerMaker
import menu.BookmarkMenuDialog
import db.ListItem
import okhttp3.Request
import okio.buffer
import okio.sink
import api.sticker.BookmarkRepository
import app.brand.LocalStickerHelper
import app.brand.PackHelper
import app.brand.WaHelper
import app.diversion.StoreNavigator
import ui.ViewUtils as ViewHelper
import app.ui.binding2.StickerPageBinding
import java.io.File

/**
 * Expects an intent extra "bookmark_info" holding a serialized OnlineBookmark, plus an optional
 * "portal" extra that is used only for analytics; without a parsable bookmark the screen closes at
 * once.
 */
class StyleBookmarkDetailActivity : ActivityRef() {
    /**
     * Set at the start of onCreate; every view access goes through it, so nothing may touch the UI
     * before that.
     */
    private lateinit var mBinding: StickerPageBinding
    private lateinit var mAdapter: BookmarkAdapter
    /**
     * Replaced wholesale by loadBookmarkDetail when the server returns a copy, so handlers read it
     * at click time rather than keeping their own reference.
     */
    private lateinit var mBookmark: OnlineBookmark
    /**
     * True only once onCreate has parsed the bookmark; onResume checks it because after an early
     * finish mAdapter and mBookmark stay uninitialized, and reading them would throw.
     */
    private var bookmarkLoaded = false

    /**
     * True while the selection (pack-making) layout is shown; set by showPackMakeMode and cleared
     * only through onNotBookmarked.
     */
    private var featureEnabled = false
    /**
     * Remote config flag read once on first use; it gates whether the pack button can appear at
     * all, independent of featureEnabled.
     */
    private val isFeatureEnabled by lazy {
        checkFeatureEnabled()
    }

    /**
     * Registered in loadAd and removed in onDestroy; the ad view is inflated inside
     * launchWhenCreated, so inflation waits for the lifecycle to reach CREATED.
     */
    private val adListener: AdLoadCallback = object : AdLoadCallback {
        override fun onAdLoaded(adInfo: AdInfo, ad: AdWrapper, autoClick: Boolean) {
            lifecycleScope.launchWhenCreated {
                AdUIUtils.inflateAd(this@StyleBookmarkDetailActivity, mBinding.adContainer, ad)
            }
        }

        override fun onAdLoadFailed(ad: AdInfo, layout: Boolean, error: AdError2) {
        }
    }

    /**
     * Launched for the report page; only result code 222 closes this screen, and only while the
     * activity is still alive.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 222 && !ViewUtils.isContextDestroyed(this)) {
            finish()
        }
    }

    /**
     * Opens the tapped sticker by id with portal "BookmarkDetail", passing its HD and anim flags;
     * items without data are ignored.
     */
    private val onStickerClickListener: ((View, OnlineStickerItem) -> Unit) = { view, item ->
        if (item.getData() != null) {
            StickerDetailPreLoadData(
                item.getData()!!.url,
                item.getData()!!.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
            )
            ContentOpener.openStickerAsync(
                this, item.getData()!!.id, null, null, false,
                "BookmarkDetail", null,
                item.getData()!!.isHD, item.getData()!!.anim, null, null
            )
        }
    }

    private fun initTopBarListeners() {
        mBinding.backBtn.setOnClickListener(::onCloseClick)
        mBinding.moreBtn.setOnClickListener(::onMoreClick)
    }

    private fun initViews() {
        mBinding.followText.setOnClickListener(::onFollowClick)
        mBinding.rightBtn.setOnClickListener(::onPackClick)
        mBinding.addBtn.setOnClickListener(::onAddClick)
        mBinding.avatarLayout.setOnClickListener(::onAuthorAvatarClick)
        mBinding.authorName.setOnClickListener(::onAuthorNameClick)

        // Converted once to pixels; this is the scroll distance over which the author header
        // fades.
        val scrollDistance = ViewHelper.dp(20F)
        mBinding.stickerList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var scrolledY = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // fades the author header out over the first scrollDistance pixels
                scrolledY += dy
                // Worked example: if scrollDistance is 60 px and the list has moved 30 px, alpha
                // is 0.5; at 60 px or beyond it would reach zero or less, so it is clamped to
                // 0.05.
                val alpha = 1F - scrolledY.toFloat() / scrollDistance
                mBinding.clUserInfo.alpha = alpha.coerceAtLeast(0.05F)
            }
        })

        // The adapter reports selection changes through selectionChangedCallback and paging or
        // footer events through the FeedEventListener below; both call back into this activity.
        mAdapter = BookmarkAdapter(LayoutInflater.from(this), onStickerClickListener).also {
            it.selectionChangedCallback = ::onStickerSelectChanged
            it.setListener(object : FeedItemsHolder.FeedEventListener {
                // force=true bypasses the early return in fetchStickers that would otherwise just
                // redraw the existing items.
                override fun onLoadMore() {
                    fetchStickers(
                        "OnMoreClick",
                        isRefresh = false, force = true
                    )
                }

                override fun onFooterAction(action: Int) {
                    // Footer action codes: 2 retries loading more, 1 opens the store page and logs
                    // a click, 3 only logs that the footer was shown; any other code does nothing.
                    when (action) {
                        2 -> {
                            fetchStickers(
                                "onMoreShow",
                                isRefresh = false, force = true
                            )
                        }

                        1 -> {
                            StoreNavigator.open(
                                this@StyleBookmarkDetailActivity,
                                StoreNavigator.getDefault(), true
                            )
                            EventTracker.sendMap(
                                "Footer_GP_Click",
                                hashMapOf("portal" to "BookmarkDetail")
                            )
                        }

                        3 -> {
                            EventTracker.sendMap(
                                "Footer_GP_Show",
                                hashMapOf("portal" to "BookmarkDetail")
                            )
                        }
                    }
                }
            })
        }
        // Initial footer state before any data arrives; fetchStickers sets the same value each
        // time it starts a request.
        mAdapter.setPage(2)

        mBinding.stickerList.adapter = mAdapter
        // Three columns, matching the span count given to GridSpacingDecoration below.
        mBinding.stickerList.layoutManager =
            SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        mBinding.stickerList.addItemDecoration(
            GridSpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.dp3),
                3
            )
        )
        // Pull to refresh reloads the bookmark and forces a refreshed first page.
        mBinding.refreshLayout.setOnRefreshListener(::onPullRefresh)
        ViewUtils.setSwipeColors(mBinding.refreshLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = StickerPageBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)

        // Wired before the bookmark is parsed; the other listeners need mBookmark and mAdapter, so
        // they are set up only in initViews after parsing succeeds.
        initTopBarListeners()

        val bookmarkStr = intent.getStringExtra("bookmark_info")
        // A missing or unparsable extra leaves bookmarkTmp null, and the activity finishes without
        // initializing mAdapter or mBookmark.
        val bookmarkTmp = ModelParser.createModel(bookmarkStr, OnlineBookmark::class.java)
        if (bookmarkTmp == null) {
            finish()
            return
        }
        bookmarkLoaded = true
        mBookmark = bookmarkTmp

        initViews()
        bindBookmarkInfo()

        // Forced first load; refresh is false, so the pull spinner stays off and results are
        // appended without clearing the list first.
        reloadAll(
            if (mAdapter.isEmpty)
                "FirstIn"
            else "onResume", refresh = false, force = true
        )

        // Both of these run after mBookmark is set, which trackOpen needs because it reads the
        // author type.
        loadAd()
        trackOpen()
    }

    override fun onDestroy() {
        // Unregisters the listener added in loadAd.
        AdManager.getInstance().removeListener(adListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!bookmarkLoaded) {
            return
        }
        val list = mAdapter.items
        // Items whose ids have been reported since the last visit are dropped before the reload;
        // the adapter is notified only when something was removed.
        val doNotify = removeExistingStickers(list)
        if (doNotify) {
            mAdapter.notifyItemsChanged()
        }
        // This also runs right after onCreate, so on first display the bookmark detail is fetched
        // twice. With force=false, fetchStickers only redraws when items already exist; otherwise
        // it issues another request as a refresh, which clears the list before adding.
        reloadAll(
            if (mAdapter.isEmpty)
                "FirstIn"
            else "onResume", refresh = true, force = false
        )
    }

    private fun loadAd() {
        // The ad slot is shown only when the "bdb1" placement has a config; the listener is
        // registered before loading starts.
        val config = AdPlacements.get("bdb1")
        if (config != null) {
            ViewHelper.setGone(mBinding.adContainer, false)
            AdManager.getInstance().addListener(config, adListener)
            AdManager.getInstance().loadAd(config)
        } else {
            ViewHelper.setGone(mBinding.adContainer, true)
        }
    }

    /**
     * Every selection change is logged, and the make button's count and look are recomputed.
     */
    private fun onStickerSelectChanged() {
        EventTracker.track("BookmarkPicker_Item_Select")
        updateMakeButton()
    }

    private fun onMoreClick(v: View) {
        showMoreMenu()
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun onAuthorAvatarClick(v: View) {
        // Avatar and name both open the author's profile; nothing happens when the bookmark has no
        // author info.
        if (mBookmark.authorInfo != null) {
            ContentOpener.openUserById(this, mBookmark.authorInfo!!.id, "BookmarkDetail")
        }
    }

    private fun onAuthorNameClick(v: View) {
        if (mBookmark.authorInfo != null) {
            ContentOpener.openUserById(this, mBookmark.authorInfo!!.id, "BookmarkDetail")
        }
    }


    private fun onPullRefresh() {
        reloadAll("onPull", refresh = true, force = true)
    }

    companion object {
        /**
         * Let code holding an instance reach the private binding and call toggleFollow or
         * bindBookmarkInfo directly.
         */
        fun getBinding(activity: StyleBookmarkDetailActivity) = activity.mBinding
        fun toggleFollowFrom(activity: StyleBookmarkDetailActivity) = activity.toggleFollow()
        fun rebindBookmarkInfo(activity: StyleBookmarkDetailActivity) = activity.bindBookmarkInfo()
    }

    private fun onAddClick(v: View) {
        // isFastClick debounces repeated taps. The add button builds a pack from all loaded
        // stickers, not from a selection, because createPack defaults isNewPack to false.
        if (ViewHelper.isFastClick(v)) return
        EventTracker.track("BookmarkDetail_Add_Click")
        createPack()
    }

    private fun onPackClick(v: View) {
        if (ViewHelper.isFastClick(v)) return
        EventTracker.track("BookmarkDetail_Pack_Click")
        EventTracker.track("BookmarkPicker_Open")
        // Only enters selection mode; the pack itself is made later from onMakeClick.
        showPackMakeMode()
    }

    private fun checkFeatureEnabled(): Boolean {
        return ConfigLoader.getInstance().isBookmarkSelectEnabled()
    }

    /**
     * Swaps to the picker layout: the top-bar actions and author header are hidden, pull refresh
     * is stopped and disabled, the title becomes a back button, and its left margin moves to 15dp.
     */
    private fun showPackMakeMode() {
        featureEnabled = true
        updateMakeButton()
        mBinding.makeBtn.visibility = View.VISIBLE
        mBinding.addBtn.visibility = View.GONE
        mBinding.moreBtn.visibility = View.GONE
        mBinding.backBtn.visibility = View.GONE
        mBinding.rightBtn.visibility = View.GONE
        mBinding.refreshLayout.isRefreshing = false
        mBinding.refreshLayout.isEnabled = false
        mBinding.title.text = AppContext.get().getString(R.string.bookmark_picker_title)
        mBinding.clUserInfo.visibility = View.GONE
        mBinding.title.setOnClickListener(::onBackClick)

        val layoutParams = mBinding.title.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(
            ViewHelper.dp(15f), layoutParams.topMargin,
            layoutParams.rightMargin, layoutParams.bottomMargin
        )
        mBinding.title.layoutParams = layoutParams

        // The adapter switches to selectable items, and each selection change reaches
        // onStickerSelectChanged.
        mAdapter.setSelectMode(true)
    }

    private fun updateMakeButton() {
        // Example: with 2 selected the count text shows 2, the background turns #CCCCCC and taps
        // go to onDisabledMakeClick; at 3 or more it uses color_FF6315 and taps go to onMakeClick.
        val size = mAdapter.selectedIds.size
        mBinding.makeCountText.text = String.format(
            AppContext.get().getString(R.string.bookmark_make_pack_count),
            size.toString()
        )
        if (size < 3) {
            mBinding.makeBtnBg.setBackgroundColor(Color.parseColor("#CCCCCC"))
            mBinding.makeBtn.setOnClickListener(::onDisabledMakeClick)
            return
        }
        mBinding.makeBtnBg.setBackgroundColor(resources.getColor(R.color.color_FF6315))
        mBinding.makeBtn.setOnClickListener(::onMakeClick)
    }

    private fun onDisabledMakeClick(v: View) {
        // too few stickers selected: the click is only debounced, nothing else happens
        ViewHelper.isFastClick(v)
    }

    private fun onBackClick(v: View) {
        EventTracker.track("BookmarkPicker_Back_Click")
        showDefaultActions()
    }

    /**
     * Reverses showPackMakeMode: restores the top bar, title text, pull refresh, author header and
     * the 9dp title margin, and turns off select mode in the adapter.
     */
    private fun showDefaultActions() {
        mBinding.makeBtn.visibility = View.GONE
        mBinding.addBtn.visibility = View.VISIBLE
        mBinding.moreBtn.visibility = View.VISIBLE
        mBinding.backBtn.visibility = View.VISIBLE
        mBinding.rightBtn.visibility = View.VISIBLE
        mBinding.title.text = AppContext.get().getString(R.string.bookmark_detail_title)
        mBinding.refreshLayout.isEnabled = true
        mBinding.clUserInfo.visibility = View.VISIBLE
        mBinding.title.setOnClickListener(::onDefaultMakeClick)

        val layoutParams = mBinding.title.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(
            ViewHelper.dp(9f), layoutParams.topMargin,
            layoutParams.rightMargin, layoutParams.bottomMargin
        )
        mBinding.title.layoutParams = layoutParams

        mAdapter.setSelectMode(false)
    }

    private fun onDefaultMakeClick(view: View) {
    }

    private fun trackOpen() {
        // A missing or empty portal is reported as "none".
        val portal = intent.getStringExtra("portal")
        val properties = EventBuilder2.getInstance()
            .put("portal", if (StringUtils.isEmpty(portal)) "none" else portal)
            .put("author", mBookmark.authorTypeName)
            .build()
        EventTracker.sendMap("BookmarkDetail_Open", properties)
    }

    /**
     * With force=false and items already loaded, this only redraws and re-evaluates the pack
     * button, and no request is made. Otherwise it starts a request keyed by this activity's hash
     * code string and the bookmark id.
     */
    private fun fetchStickers(action: String, isRefresh: Boolean, force: Boolean) {
        if (!force) {
            if (mAdapter.items.isNotEmpty()) {
                mAdapter.notifyDataSetChanged()
                // The pack button needs the config flag and at least 3 items; for example, 2
                // loaded stickers keep it hidden, matching the minimum that createPack checks
                // again.
                mBinding.rightBtn.visibility = if (isFeatureEnabled && mAdapter.items.size >= 3) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                return
            }
        }

        mAdapter.setPage(2)
        // The spinner shows only for refreshes; load-more requests keep it off.
        mBinding.refreshLayout.isRefreshing = isRefresh

        BookmarkRepository.loadBookmarkStickers(
            hashCode().toString(), action, isRefresh,
            force, mBookmark.id, object : ListListener<OnlineSticker> {
                override fun onResult(
                    refresh: Boolean,
                    hasNext: Boolean,
                    list: List<OnlineSticker>?
                ) {
                    // Uses the outer isRefresh rather than the callback's refresh flag; a null
                    // list becomes empty, which notifyStickersLoaded treats as no new data.
                    notifyStickersLoaded(isRefresh, hasNext, list?.map {
                        OnlineStickerItem(it)
                    } ?: ArrayList())
                }

                override fun onError(list: List<OnlineSticker>?, error: String?) {
                    // Errors only end the loading state; the error text and any partial list are
                    // ignored.
                    loadMoreFinished()
                }

                override fun onUpdate(list: List<OnlineSticker>?) {
                }
            })
    }

    /**
     * Edits the given list in place through its iterator and returns whether anything was removed,
     * so callers can skip a notify. Every OnlineStickerItem must carry data, or the !! throws.
     */
    private fun removeExistingStickers(list: MutableList<ListItem>): Boolean {
        var removed = false
        val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is OnlineStickerItem) {
                if (reportedStickerIds.contains(item.getData()!!.id)) {
                    iterator.remove()
                    removed = true
                }
            }
        }
        return removed
    }

    /**
     * The bookmark detail and the sticker page are requested independently and may finish in
     * either order.
     */
    private fun reloadAll(action: String, refresh: Boolean, force: Boolean) {
        loadBookmarkDetail()
        fetchStickers(action, refresh, force)
    }

    private fun loadMoreFinished() {
        // Posted to the main dispatcher before touching views; the footer state becomes 0 when
        // nothing is loaded and 3 otherwise.
        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.refreshLayout.isRefreshing = false
            if (mAdapter.isEmpty) {
                mAdapter.setPage(0)
            } else {
                mAdapter.setPage(3)
            }
        }
    }

    private fun notifyStickersLoaded(
        isRefresh: Boolean,
        hasNext: Boolean,
        list: List<ListItem>
    ) {
        // For empty results the spinner stops and the adapter is renotified, but the footer state
        // and pack button stay as they were. For non-empty results a refresh clears first, then
        // the footer becomes 1 when more pages exist, or 5 at the end.
        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.refreshLayout.isRefreshing = false
            if (list.isNotEmpty()) {
                if (isRefresh) {
                    mAdapter.clear()
                }
                mAdapter.addAll(list)
                mAdapter.setPage(if (hasNext) {
                    1
                } else {
                    5
                })
            } else {
                mAdapter.notifyItemsChanged()
                return@launch
            }

            // Reported stickers are filtered after every page, so the pack-button count below
            // already excludes them.
            removeExistingStickers(mAdapter.items)
            mBinding.rightBtn.visibility =
                if (isFeatureEnabled && mAdapter.items.size >= 3) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            mAdapter.notifyItemsChanged()
        }
    }

    private fun onFollowClick(v: View) {
        val loginChecked = MutableStateFlow(false)
        val followRequested = MutableStateFlow(false)
        lifecycleScope.launch {
            if (!followRequested.value) {
                followRequested.value = true
                toggleFollow()
            }
            loginChecked.value = true
        }
    }

    private fun bindBookmarkInfo() {
        // Missing author info shows an empty name and passes a null avatar url to the loader.
        mBinding.authorName.text = mBookmark.authorInfo?.name ?: ""
        mBinding.stickerCountText.text = "${mBookmark.stickerCount}"
        ImageLoader.loadUrlPlain(mBinding.avatarImage, mBookmark.authorInfo?.avatar)
        updateFollowState()
    }

    private fun updateFollowState() {
        // Runs in a lifecycle coroutine, so the views are touched only while the scope is active.
        lifecycleScope.launch {
            // The followed state adds one to the stored count: subscribeCount 41 shows 42 when
            // followed and 41 otherwise. Text, selection and colour switch together with the
            // count.
            if (mBookmark.isFollowed) {
                mBinding.followText.text = getString(R.string.subscribed_text)
                mBinding.followText.isSelected = true
                mBinding.subscribeText.text = "${mBookmark.subscribeCount + 1L}"
                mBinding.followText.setTextColor(
                    resources.getColor(R.color.color_FF6315)
                )
            } else {
                mBinding.followText.text = getString(R.string.subscribe_text)
                mBinding.followText.isSelected = false
                mBinding.subscribeText.text = "${mBookmark.subscribeCount}"
                mBinding.followText.setTextColor(
                    resources.getColor(R.color.color_252525)
                )
            }
        }
    }

    private fun toggleFollow() {
        val eventName: String
        // The callback is chosen from the state before the request; both callbacks just redraw
        // from mBookmark, so the shown state follows whatever followUser leaves in it.
        if (mBookmark.isFollowed) {
            eventName = "UnFollow"
            mBookmark.followUser(::onUnfollowChanged)
        } else {
            eventName = "Follow"
            mBookmark.followUser(::onFollowChanged)
        }
        // The event name becomes BookmarkDetail_Follow_Click or BookmarkDetail_UnFollow_Click.
        EventTracker.sendMap(
            "BookmarkDetail_${eventName}_Click",
            hashMapOf("author" to mBookmark.authorTypeName)
        )
    }

    private fun onFollowChanged(b: Boolean) {
        updateFollowState()
    }

    private fun onUnfollowChanged(b: Boolean) {
        updateFollowState()
    }

    private fun loadBookmarkDetail() {
        // The network read happens on IO. A null result keeps the current bookmark, yet
        // bindBookmarkInfo still runs on main with whichever copy is set.
        lifecycleScope.launch(Dispatchers.IO) {
            val detail = BookmarkRepository.fetchBookmarkRemote(mBookmark.id)
            detail?.let {
                // mBookmark is reassigned on the IO dispatcher and then read on the main thread
                // after withContext.
                mBookmark = it
            }
            withContext(Dispatchers.Main) {
                bindBookmarkInfo()
            }
            Logger.d("StyleBookmarkUI", "bookmark : $detail")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Install results from the add flow are forwarded to WaHelper.
        WaHelper.handleInstallResult(this, requestCode, resultCode, data)
    }

    /**
     * isNewPack true means a pack made from the current selection (from onMakeClick); false means
     * one made from all loaded stickers (from the add button). packName overrides the bookmark
     * name.
     */
    private fun createPack(isNewPack: Boolean = false, addToAll: Boolean = false, packName: String? = null) {
        val selectMode = isNewPack
        // 未选择表情
        val selectedIds = mAdapter.selectedIds
        // Selection mode needs at least 3 selected ids; with too few it returns without feedback.
        if (selectMode && selectedIds.size < 3) {
            return
        }
        val allStickers = mAdapter.items
            .filterIsInstance<OnlineStickerItem>()
            .filter { it.getData() != null }
        if (allStickers.isEmpty()) {
            return
        }
        val stickerList = allStickers.map { it.getData()!! }
        // This count is taken before buildStickerPack drops mismatched or failed stickers, so
        // passing here doesn't guarantee a pack.
        if (stickerList.size < 3) {
            ToastUtils.show(AppContext.get(), R.string.packmaker_proposal_cannot_less_than_three_stickers)
            return
        }
        lifecycleScope.launch {
            // Step1: Show start page
            val dialog = StickerDetailDialog.newInstance(StickerDetailDialog.DetailType.BOOKMARK)
            dialog.show(supportFragmentManager, "Bookmark")
            // Cancel dismisses the dialog and reruns createPack with the same arguments, which
            // opens a new dialog and builds again.
            dialog.setOnCancelCallback {
                dialog.dismissAllowingStateLoss()
                createPack(isNewPack, addToAll, packName)
            }
            dialog.setOnAddCallback {
                // The dialog's add callback leaves selection mode when it is active.
                this@StyleBookmarkDetailActivity.onNotBookmarked()
            }
            val startTime = SystemClock.elapsedRealtime()
            val stickerPack = withContext(Dispatchers.IO) {
                buildStickerPack(mBookmark, stickerList, selectedIds, packName, isNewPack)
            }
            val usedTime = SystemClock.elapsedRealtime() - startTime
            // The dialog stays up for at least the configured minimum: a minimum of 1500 ms and a
            // 400 ms build wait another 1100 ms, while a slower build adds no wait.
            val delayTime = ConfigLoader.getInstance().getMinSimulateDownloadTime() - usedTime
            if (delayTime > 0) {
                delay(delayTime)
            }
            // A failed build shows the dialog's error state instead of adding anything.
            if (stickerPack == null) {
                dialog.showErrorState()
                return@launch
            }
            // The later callback retries adding the same built pack without rebuilding it.
            dialog.setOnLaterCallback {
                addPackToApp(stickerPack, dialog, isNewPack)
            }
            addPackToApp(stickerPack, dialog, isNewPack)
        }
    }

    /**
     * Runs on IO and returns null on any failure, including an empty selection, because every
     * throwable is caught and logged.
     */
    private fun buildStickerPack(
        bookmark: OnlineBookmark,
        stickers: List<OnlineSticker>,
        selectIds: List<String>,
        packName: String?,
        selectMode: Boolean
    ): StickerPack? {
        return try {
            // The animation type comes from the first candidate sticker, after the selection filter
            // is applied. Candidates whose anim differs from it are skipped.
            val anim = stickers.first { !selectMode || selectIds.contains(it.id) }.anim
            val packStickers = ArrayList<Sticker>()
            val client = HttpApiHelper.buildClient().build()
            var trayPath: String? = null
            for (sticker in stickers.filter { !selectMode || selectIds.contains(it.id) }) {
                // At most 30 stickers go into a pack; later candidates are ignored.
                if (packStickers.size >= 30) {
                    break
                }
                if (sticker.anim != anim) {
                    continue
                }
                // Files are reused by id from filesDir, so a sticker stored for an earlier pack
                // isn't fetched again.
                val file = File(AppContext.get().filesDir, sticker.id + ".webp")
                if (!file.exists()) {
                    // Stickers without a non-blank original url are skipped.
                    val original = sticker.original?.takeIf { it.isNotBlank() } ?: continue
                    // The image loader's cache is tried before the network.
                    val cachedFile = ImageLoader.getCachedFileByUrl(original)
                    if (cachedFile != null) {
                        cachedFile.copyTo(file, true)
                    } else {
                        // The download streams straight into the target file; an unsuccessful
                        // status fails the check, and any failure deletes the partial file and
                        // skips the sticker.
                        runCatching {
                            client.newCall(Request.Builder().url(original).get().build())
                                .execute().use { response ->
                                    check(response.isSuccessful)
                                    response.body!!.use { body ->
                                        val source = body.source()
                                        file.sink().buffer().use { it.writeAll(source) }
                                    }
                                }
                            true
                        }.onFailure { file.delete() }.getOrNull() ?: continue
                    }
                }
                // The first stored file becomes the tray source; trayPath is set whenever a
                // sticker is added, so the !! below is reached only after at least 3 were added.
                if (trayPath == null) {
                    trayPath = file.absolutePath
                }
                val packSticker = Sticker(file.name, emptyList())
                packSticker.size = file.length()
                packStickers.add(packSticker)
            }
            // Example: with 5 selected, where the first has anim 0 and two others anim 1, 3
            // remain; one failed download leaves 2, and this throws, making the result null.
            if (packStickers.size < 3) {
                throw RuntimeException("pack stickers size < 3")
            }
            val name = packName ?: bookmark.name
            // the user's own name is only used for a pack made from a selection
            val author = UserCenter.getInstance().getCurrentUser()?.name?.takeIf { selectMode }
                ?: bookmark.authorInfo?.name ?: ""
            // The boolean passed is whether anim equals 1.
            val pack = PackHelper.createLocalPack(name, author, anim == 1)
            pack.stickers = packStickers
            pack.trayImageFile = LocalStickerHelper.convertWebpToPng(File(trayPath!!).name)
            // The pack is saved through StickerPackLoader before it is returned.
            StickerPackLoader.updateStickerPack(AppContext.get(), pack)
            pack
        } catch (e: Throwable) {
            Logger.e("StyleBookmarkUI", e)
            null
        }
    }

    private fun addPackToApp(
        pack: StickerPack,
        simulateDownloadDialog: StickerDetailDialog,
        selectMode: Boolean
    ) {
        // Resets the shared dialog before each add attempt; it is dismissed only from the
        // completion callback of addToWhatsApp.
        simulateDownloadDialog.resetState()
        StickerMaker.addToWhatsApp(this, pack) {
            simulateDownloadDialog.dismissAllowingStateLoss()
        }
    }

    private fun onMakeClick(v: View) {
        if (ViewHelper.isFastClick(v)) return
        EventTracker.track("BookmarkPicker_MakePack_Click")
        // Confirming the name dialog builds from the selection with the entered name.
        NewPackDialogFragment.newInstance().apply {
            setOnConfirmListener { addToAll, packName ->
                createPack(true, addToAll, packName)
            }
        }.show(supportFragmentManager, "bookmark")
    }

    private fun onNotBookmarked() {
        // Acts only in selection mode; in the default layout nothing changes.
        if (featureEnabled) {
            featureEnabled = false
            showDefaultActions()
        }
    }

    private fun showMoreMenu() {
        val dialog = BookmarkMenuDialog.newInstance()
        dialog.setOnReportListener {
            onMoreReport()
        }
        dialog.setOnBlockListener {
            onMoreBlock()
        }
        dialog.show(supportFragmentManager, "sticker_menu")

    }

    private fun onMoreReport() {
        EventTracker.track("BookmarkDetail_Report_Click")
        openReport(mBookmark)
    }

    private fun openReport(onlineBookmark: OnlineBookmark) {
        // Goes through activityLauncher, so result code 222 from the report page closes this
        // screen.
        activityLauncher.launch(ReportPageActivity.intentForBookmark(this, onlineBookmark))
    }

    private fun onMoreBlock() {
        EventTracker.track("BookmarkDetail_Block_Click")
        // Block records the id with the REPORT collection action and then closes the screen.
        BookmarkRepository.addToCollectionIds(
            mBookmark.id,
            BookmarkRepository.CollectionAction.REPORT
        )
        finish()
    }

}
