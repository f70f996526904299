/*
 * Shows the stickers of one saved bookmark collection in a three-column grid and lets the user
 * turn them into a local sticker pack that is sent to WhatsApp. onCreate reads the bookmark name
 * and ids from the Intent, builds the adapter, wires the buttons, loads the collection from
 * StickerManager and starts an ad preload. Later, onResume diffs the stored collection against
 * bookmarkIds to add or drop grid items. Pack creation runs through add(), which shows a
 * StickerDetailDialog, builds the pack on the IO dispatcher in createPack() and passes it to
 * addPack(). A pick mode, entered by updateMakePackMode() and left by updateButtons(), toggles
 * adapter.selectMode and the toolbar so that only selected stickers go into the pack.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import ads.manager.AdManager
import ads.AdWrapper
import ads.AdInfo
import aderror.AdError2
import adlistener.AdListener2
import ads.config.AdPlacements
import adutil.AdRenderer
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import core.AppContext
import app.core.BaseActivity
import app.login.ContentOpener
import databinding.MineBookmarkDetailLayoutBinding
import app.collection.StickerManager
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.FeedEventDispatcher
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.CollectionAdapter
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.MineStickerDialog
import app.sticker.createpack.CreatePackSheetDialogFragment
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import com.bratelio.sticker.utils.ViewUtils as AppViewUtils
import com.bratelio.sticker.utils.GridSpacingDecoration
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.ImageLoader
import app.config2.ConfigLoader
import app.mine2.ConfirmDialog
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import maker.StickerMaker
import db.ListItem
import logging.Logger
import app.feed.OnlineStickerItem
import app.brand.PackBoxHelper
import app.brand.PackHelper
import app.brand.LocalStickerHelper
import app.brand.WaHelper
import app.diversion.StoreNavigator
import analytics.Analytics
import store.PackStore
import ui.ViewUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay
import okio.buffer
import okio.sink
import okhttp3.Request

class MineBookmarkDetailActivity : BaseActivity() {

    /**
     * Inflated in onCreate before any listener or coroutine touches it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: MineBookmarkDetailLayoutBinding
    /**
     * Created in initRecycler; loadStickers, onResume and the button handlers all read it, so
     * initRecycler must run before any of them.
     */
    private lateinit var adapter: CollectionAdapter
    /**
     * Key for every StickerManager.getCollection lookup. When it is null, loadStickers yields no
     * items, updateTitle keeps the layout's title and onResume returns at once. A rename through
     * the more dialog replaces it.
     */
    private var bookmarkName: String? = null
    private var isModified = false
    /**
     * Ids the grid is believed to show. onResume rebuilds it as the kept ids in their old order
     * followed by the newly added ids, and onAddClick passes it to MineStickerDialog as the
     * preselected set.
     */
    private var bookmarkIds = ArrayList<String>()
    private var bookmarkId = ""

    /**
     * Used both as the analytics page name and as the source passed to ContentOpener.
     */
    private val pageName = "BookmarkDetail"

    /**
     * Lazy, so the login check runs once on first access. Logging in or out while this activity is
     * open does not change which buttons it shows.
     */
    private val actualLoginState: Boolean by lazy {
        UserCenter.getInstance().getCurrentUser() != null
    }

    /**
     * Registered for the placement in loadAd and removed in onDestroy. onAdLoaded waits for the
     * RESUMED state before rendering, and a null sub ends the coroutine without rendering. Load
     * failures are ignored, so the container stays visible but empty.
     */
    private val adListener = object : AdListener2() {
        override fun onAdLoaded(ad: AdInfo?, sub: AdWrapper?, fromCache: Boolean) {
            lifecycleScope.launchWhenResumed {
                AdRenderer.render(this@MineBookmarkDetailActivity, binding.adContainer, View.inflate(this@MineBookmarkDetailActivity, R.layout.ad_common_layout, null), sub ?: return@launchWhenResumed, ad?.pid)
            }
        }

        override fun onAdLoadFailed(ad: AdInfo?, fromCache: Boolean, error: AdError2?) {}
    }

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. Results go to onPackResult.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onPackResult(it)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MineBookmarkDetailLayoutBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // Must come first: bindListeners calls updateTitle and loadStickers reads bookmarkName,
        // and both depend on the extras read here.
        readIntent()
        // Creates the adapter that loadStickers uses right after, and wires the toolbar buttons.
        initRecycler()
        bindListeners()
        loadStickers()
        // The ad is loaded independently of the sticker list, so a slow or failed ad does not
        // delay the grid.
        loadAd()

        Analytics.logWithParams(this, pageName, mapOf("portal" to "Mine"), "Open")
    }

    /**
     * Leaves the layout's default title when the name is null or empty.
     */
    private fun updateTitle() {
        val bid = bookmarkName
        if (!bid.isNullOrEmpty()) {
            binding.title.text = bid
        }
    }

    override fun onDestroy() {
        // Removed before super so that AdManager no longer calls onAdLoaded for this activity
        // after it is destroyed.
        AdManager.getInstance().removeListener(adListener)
        super.onDestroy()
    }

    /**
     * A missing ids extra leaves bookmarkIds empty, and a missing name leaves bookmarkName null.
     * The bookmark id defaults to an empty string.
     */
    private fun readIntent() {
        val intent = this.intent ?: return
        val ids = intent.getStringArrayListExtra(K_IDS)
        bookmarkName = intent.getStringExtra(K_NAME)
        bookmarkId = intent.getStringExtra(K_BOOKMARK_ID) ?: ""
        if (ids != null) {
            bookmarkIds.clear()
            bookmarkIds.addAll(ids)
        }
    }

    /**
     * Shows the refresh spinner and rebuilds the list from the stored collection. Each request
     * contributes only its id, thumbnail and anim to a new OnlineSticker, so any other field keeps
     * whatever OnlineSticker's constructor sets.
     */
    private fun loadStickers() {
        adapter.setMode(2)
        binding.refreshLayout.isRefreshing = true
        val loadedItems: MutableList<ListItem> = ArrayList()
        lifecycleScope.launch {
            // With a null name or no stored collection, nothing is added and onDataLoadSuccess
            // receives an empty list.
            val record = bookmarkName?.let { StickerManager.getInstance().getCollection(it) }
            record?.stickers?.forEach { request ->
                val sticker = OnlineSticker()
                sticker.id = request.id
                sticker.thumbnail = request.thumbnail
                sticker.anim = request.anim
                loadedItems.add(OnlineStickerItem(sticker))
            }
            onDataLoadSuccess(loadedItems)
        }
    }

    /**
     * Stops the spinner and sets toolbar visibility from the login state, the selection state and
     * the item count. For example, a logged-in user outside pick mode with 2 stickers gets
     * rightBtn gone and addBtn visible but disabled through updateRightButton.
     */
    private fun onDataLoadSuccess(data: List<ListItem>) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.refreshLayout.isRefreshing = false
            if (actualLoginState) {
                if (!adapter.selectMode) {
                    binding.rightBtn.visibility =
                        if (data.filterIsInstance<OnlineStickerItem>().size >= 3) View.VISIBLE else View.GONE
                }
            }
            // Returns before clearItems, so any items already in the adapter are kept when the
            // collection comes back empty.
            if (data.isEmpty()) {
                adapter.notifyItemsChanged()
                updateRightButton()
                return@launch
            }
            // A non-empty load replaces every item and then switches the adapter from mode 2 to
            // mode 5.
            adapter.clearItems()
            adapter.addItems(data)
            adapter.setMode(5)
            adapter.notifyItemsChanged()
            if (actualLoginState) {
                if (!adapter.selectMode) {
                    binding.addBtn.visibility = View.VISIBLE
                    updateRightButton()
                    binding.moreBtn.visibility = View.VISIBLE
                    binding.shareBtn.visibility = View.VISIBLE
                } else {
                    binding.addBtn.visibility = View.GONE
                }
            } else {
                binding.addBtn.visibility = View.VISIBLE
                binding.moreBtn.visibility = View.VISIBLE
                binding.shareBtn.visibility = if (!actualLoginState) View.GONE else View.VISIBLE
                updateRightButton()
            }
            // The icon tells logged-in users that the button makes a pack and logged-out users
            // that it shares.
            binding.icon.setImageResource(
                if (actualLoginState) R.drawable.icon_bookmark_make_pack else R.drawable.share_btn_icon
            )
        }
    }

    private fun initRecycler() {
        binding.shareBtn.setOnClickListener { v: View ->
            if (ViewUtils.isFastClick(v)) return@setOnClickListener
            onShareClick()
        }
        // Logged-in users enter pick mode; logged-out users get the share flow instead.
        binding.rightBtn.setOnClickListener { v: View ->
            if (ViewUtils.isFastClick(v)) return@setOnClickListener
            if (actualLoginState) {
                Analytics.log(this, "BookmarkDetail", "Pack", "Click")
                Analytics.log(this, "BookmarkPicker", "Open")
                updateMakePackMode()
            } else {
                onShareClick()
            }
        }
        binding.addBtn.setOnClickListener { v: View ->
            if (ViewUtils.isFastClick(v)) return@setOnClickListener
            // add() runs only when WaHelper.isWaToDownloadEnabled(false) returns false. A true
            // result shows the toast and stops.
            val enable = WaHelper.isWaToDownloadEnabled(false).not()
            Logger.d(TAG, "mine bookmark detail waEnable = $enable")
            if (!enable) {
                ToastUtils.show(AppContext.get(), "WhatsApp is not installed")
                return@setOnClickListener
            }
            Analytics.log(this, "BookmarkDetail", "Add", "Click")
            add()
        }

        val offset = ViewUtils.dp(20f)
        // Fades the add button while the list is scrolled past the offset
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Worked example: with offset at 20dp, a scroll of 10dp gives alpha 0.5, and
                // anything from 20dp on is floored at 0.05 so the button never disappears
                // completely.
                val scrolled = recyclerView.computeVerticalScrollOffset().toFloat()
                binding.addBtn.alpha = (1f - scrolled / offset).coerceAtLeast(0.05f)
            }
        })
        adapter = CollectionAdapter(LayoutInflater.from(this)) { v, item ->
            onItemClick(v, item)
        }
        // Every selection change refreshes the counter and the make button's state.
        adapter.onSelectionChanged = {
            Analytics.log(this, "BookmarkPicker", "Item", "Select")
            updateMakeCount()
        }

        // Pick mode is detected from makeBtn visibility, which only updateMakePackMode sets to
        // VISIBLE. The dialog is told whether the collection is animated (anim == 1, false for a
        // null name) and gets the current bookmarkIds as preselected ids. Its callback marks the
        // screen modified.
        adapter.onAddClick = {
            val picking = binding.makeBtn.visibility == View.VISIBLE
            if (picking) {
                Analytics.log(this, "BookmarkPicker", "AddMore", "Click")
            } else {
                Analytics.log(this, pageName, "AddMore", "Click")
            }
            val name = bookmarkName
            val animated = if (name != null) StickerManager.getInstance().getCollection(name)?.anim == 1 else false
            MineStickerDialog.Factory.newInstance(
                animated,
                bookmarkName ?: "",
                if (picking) "BookmarkPicker" else "BookmarkDetail",
                supportFragmentManager
            ) {
                isModified = true
            }.setSelectedIds(bookmarkIds)
        }
        // Footer type 1 opens the store and logs a click, and type 3 only logs a show. Any other
        // type and onEmpty do nothing.
        adapter.setEventListener(object : FeedEventDispatcher.FeedEventListener {
            override fun onFooter(type: Int) {
                when (type) {
                    1 -> {
                        StoreNavigator.openStore(this@MineBookmarkDetailActivity, StoreNavigator.defaultTarget(), true)
                        Analytics.logWithParams(
                            this@MineBookmarkDetailActivity,
                            "Footer",
                            Analytics.params().put("site", "BookmarkDetail").build(),
                            "GP"
                        )
                    }
                    3 -> {
                        Analytics.logWithParams(
                            this@MineBookmarkDetailActivity,
                            "Footer",
                            Analytics.params().put("site", "BookmarkDetail").build(),
                            "GP",
                            "Show"
                        )
                    }
                }
            }

            override fun onEmpty() {}
        })
        adapter.setMode(2)
        binding.recyclerView.adapter = adapter

        // Three spans, matching the span count given to GridSpacingDecoration below.
        binding.recyclerView.layoutManager = SafeStaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        val dim = resources.getDimensionPixelSize(R.dimen.common_20)
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(dim, 3))
        // Pull-to-refresh reruns the full reload from StickerManager.
        binding.refreshLayout.setOnRefreshListener { loadStickers() }
        AppViewUtils.setSwipeColors(binding.refreshLayout)
    }

    /**
     * Items without data are ignored. The url and the large thumbnail go along as preload data so
     * the detail screen can show something before its own load finishes.
     */
    private fun onItemClick(view: View, item: OnlineStickerItem) {
        val sticker = item.data ?: return
        val data = StickerDetailPreLoadData(sticker.url, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE))
        ContentOpener.openStickerAsync(this, sticker.id, null, null, false, pageName, data, sticker.isHD, sticker.anim, null, null)
    }

    private fun bindListeners() {
        binding.backBtn.setOnClickListener { finish() }
        // The confirm dialog's confirm path renames and its cancel path closes the screen; see
        // onMoreClick.
        binding.moreBtn.setOnClickListener { view -> onMoreClick(this, view) }
        updateTitle()
    }

    /**
     * On confirm, StickerManager.showCollection is opened for the current name, and a callback
     * carrying a named collection makes that name the new bookmarkName and title. A null
     * bookmarkName makes confirm do nothing. Cancel marks the screen modified and finishes it.
     */
    private fun onMoreClick(activity: MineBookmarkDetailActivity, v: View) {
        val dialog = ConfirmDialog()
        dialog.setOnConfirm { StickerManager.getInstance().showCollection(activity.supportFragmentManager, activity.bookmarkName ?: return@setOnConfirm) { shown, c -> val name = c?.name ?: return@showCollection
            activity.bookmarkName = name
            activity.isModified = true
            activity.updateTitle()
        } }
        dialog.setOnCancel {
            activity.isModified = true
            activity.finish()
        }
        dialog.show(activity.supportFragmentManager, "Bookmark")
        Analytics.log(this, activity.pageName, "More", "Click")
    }

    /**
     * Leaves pick mode. It shows every toolbar button without the three-sticker check that
     * updateRightButton applies, restores the title to the bookmark name or the collections
     * string, sets the left margin back to 9dp (pick mode uses 15dp), re-enables pull-to-refresh
     * and clears selectMode.
     */
    private fun updateButtons() {
        binding.makeBtn.visibility = View.GONE
        binding.addBtn.visibility = View.VISIBLE
        binding.rightBtn.visibility = View.VISIBLE
        binding.backBtn.visibility = View.VISIBLE
        binding.shareBtn.visibility = View.VISIBLE
        binding.moreBtn.visibility = View.VISIBLE
        val bmName = bookmarkName
        val title = if (bmName.isNullOrBlank()) AppContext.get().getString(R.string.collections) else bmName
        binding.title.text = title
        // The cast requires the title's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        var lp = binding.title.layoutParams as LinearLayout.LayoutParams
        lp.setMargins(ViewUtils.dp(9f), lp.topMargin, lp.rightMargin, lp.bottomMargin)
        binding.title.layoutParams = lp
        binding.refreshLayout.isEnabled = true
        binding.title.setOnClickListener {
            onTitleClick(it)
        }
        adapter.selectMode = false
    }

    /**
     * Counts only OnlineStickerItem entries. Below 3, addBtn is disabled and painted with the
     * fixed color and rightBtn is hidden. For example, 2 stickers give a disabled button and a
     * hidden rightBtn, while 3 give an enabled accent-colored button and a visible rightBtn.
     */
    private fun updateRightButton() {
        val size = adapter.items.filterIsInstance<OnlineStickerItem>().size
        binding.addBtn.isEnabled = size >= 3
        if (binding.addBtn.isEnabled) {
            binding.addBtn.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
        } else {
            binding.addBtn.setCardBackgroundColor(Color.parseColor("#999999"))
        }
        binding.rightBtn.visibility = if (size >= 3) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to WaHelper so it can react to a WhatsApp install flow.
        WaHelper.handleInstallResult(this, requestCode, resultCode, data)
    }

    /**
     * In pick mode, fewer than 3 selected ids end the call at once. items holds every sticker item
     * with data, not only the selected ones; createPack applies the selection. Returns when no
     * such item exists.
     */
    private fun add(isPick: Boolean = false, isFinish: Boolean = false, pack: String? = null) {
        val selected = adapter.selectedIds
        if (isPick && selected.size < 3) return
        val items = adapter.items
            ?.filter { it is OnlineStickerItem && it.data != null }
            ?.takeIf { it.isNotEmpty() }
            ?.map { it.data as OnlineSticker }
            ?: return
        if (items.isEmpty()) return

        // Runs on the main dispatcher, so the dialog work here is on the UI thread and only the
        // pack build moves to IO.
        lifecycleScope.launch {
            val dialog = StickerDetailDialog.newInstance(StickerDetailDialog.DetailType.BOOKMARK)
            // Dismissing the pack dialog by any path except later finishes this activity.
            dialog.setOnCloseCallback { finish() }
            dialog.show(supportFragmentManager, "Bookmark")
            // The close callback is cleared before dismiss so that "later" does not finish the
            // activity. add then runs again with the same arguments and builds a fresh pack.
            dialog.setOnLaterCallback {
                dialog.setOnCloseCallback(null)
                dialog.dismiss()
                add(isPick, isFinish, pack)
            }
            // Confirming leaves pick mode if the screen is still in it.
            dialog.setOnConfirmCallback {
                if (adapter.selectMode) updateButtons()
            }

            // Start time for the minimum loading duration enforced below.
            val start = SystemClock.elapsedRealtime()
            val stickerPack = withContext(Dispatchers.IO) {
                // This bookmark carries only a name, which createPack uses as the default pack
                // name and as the source of the author fallback.
                val bookmark = OnlineBookmark()
                bookmark.name = bookmarkName ?: ""
                createPack(bookmark, items, selected, pack, isPick)
            }

            // Set only from the make button, so only packs made in pick mode are saved to
            // PackStore here.
            if (isFinish) {
                PackStore.save(stickerPack, false) { }
            }

            // The config value is treated as milliseconds. For example, a 1500ms duration with a
            // 400ms build gives a 1100ms delay, while a 2000ms build gives a negative diff and no
            // delay.
            val diff = ((ConfigLoader.getInstance().getPackLoadingDuration().toLong())) - (SystemClock.elapsedRealtime() - start)
            if (diff > 0) delay(diff)
            if (stickerPack == null) {
                dialog.showErrorState()
            } else {
                // The add callback lets the dialog retry with the same built pack. The first
                // addPack call happens right away, and its third argument receives isPick.
                dialog.setOnAddCallback { addPack(stickerPack, dialog, isPick) }
                addPack(stickerPack, dialog, isPick)
            }
        }
    }

    /**
     * Blocking: downloads run with execute() on the caller's thread, so this must stay on a
     * background dispatcher. Any Throwable, including the size check and a missing tray path, is
     * logged and turned into null.
     */
    private fun createPack(
        bookmark: OnlineBookmark,
        bookmarkStickers: List<OnlineSticker>,
        selected: List<String>,
        pack: String?,
        isPick: Boolean
    ): StickerPack? {
        val stickers: MutableList<Sticker> = ArrayList()
        var trayPath: String? = null
        try {
            // The anim value comes from the first candidate, after the pick filter. first() throws
            // on an empty list. The catch below turns that into a null result, although add()
            // never passes an empty list.
            val anim = (bookmarkStickers.firstOrNull { isPick.not() || selected.contains(it.id) }
                ?: bookmarkStickers.first()).anim
            // One client is built and shared by all downloads in the loop.
            val client = HttpApiHelper.buildClient().build()
            // Without pick mode every sticker is a candidate; in pick mode only those whose id is
            // in selected are candidates.
            for (sticker in bookmarkStickers.filter { it -> isPick.not() || selected.contains(it.id) }) {
                // At most 30 stickers go into a pack; later candidates are dropped.
                if (stickers.size >= 30) break
                // A pack cannot mix animated and static stickers, so only stickers matching the
                // first candidate's anim value are kept.
                if (sticker.anim != anim) continue
                // A webp already in filesDir under the sticker id is reused, so a sticker fetched
                // before is not downloaded again.
                val file = File(AppContext.get().filesDir, sticker.id + ".webp")
                if (!file.exists()) {
                    val url = sticker.original
                    // A sticker with no local file and a blank original url is skipped.
                    if (url.isNullOrBlank()) continue
                    val saved = ImageLoader.getCachedFileByUrl(url)
                    if (saved == null) {
                        // A non-2xx response or an IO error deletes the partial file and skips the
                        // sticker. Success yields true, so the sticker is kept.
                        runCatching {
                            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                                if (!response.isSuccessful) error("HTTP ${response.code}")
                                response.body!!.use { body ->
                                    val source = body.source()
                                    file.sink().buffer().use {
                                        it.writeAll(source)
                                    }
                                }
                            }
                            true
                        }.onFailure { file.delete() }.getOrNull() ?: continue
                    } else {
                        // A hit in the image cache is copied instead of downloaded.
                        saved.copyTo(file, overwrite = true)
                    }
                }
                // The tray image comes from the first sticker that produced a file.
                if (trayPath == null) trayPath = file.absolutePath
                val s = Sticker(file.name, emptyList<String?>())
                s.setSize(file.length())
                stickers.add(s)
            }
            // With fewer than 3 stickers, the pack is padded with the default set. It still fails
            // below 3, and that failure surfaces as dialog.showErrorState().
            if (stickers.size < 3) {
                // The default set is chosen from the stored collection's anim == 1, not from the
                // anim computed above.
                val defPack = bookmarkName?.let { StickerManager.getInstance().getCollection(it) }
                val animated = defPack?.anim == 1
                PackBoxHelper.getDefaultStickers(animated).forEach { name ->
                    stickers.add(Sticker(name))
                }
                if (stickers.size < 3) {
                    throw RuntimeException("pack stickers size < 3")
                }
            }
            // The name chosen in the create sheet wins; otherwise the bookmark name is used.
            val packName = pack ?: bookmark.name
            val user: User? = UserCenter.getInstance().getCurrentUser()
            // The user's name becomes the author only in pick mode with a logged-in user whose
            // name is non-null. Otherwise the author falls back to bookmark.authorInfo?.name, then
            // to an empty string.
            var authorName = if (user == null) null else user.getName()
            if (authorName == null || !isPick) authorName = null
            if (authorName == null) {
                authorName = bookmark.authorInfo?.name ?: ""
            }
            // Animated packs are created as pro packs.
            val isPro = anim == 1
            val sp = PackHelper.createLocalPack(packName, authorName, isPro)
            sp.setStickers(stickers)
            // If only default stickers were added, trayPath is still null and the !! throws; the
            // catch below turns that into a null result.
            sp.setTrayImageFile(LocalStickerHelper.convertWebpToPng(trayPath!!))
            StickerPackLoader.updateStickerPack(AppContext.get(), sp)
            return sp
        } catch (expected: Throwable) {
            Logger.e(TAG, expected)
        }
        return null
    }

    /**
     * Refreshes the dialog, then hands the pack to StickerMaker and dismisses the dialog from its
     * completion callback.
     */
    private fun addPack(pack: StickerPack, dialog: StickerDetailDialog, isFinish: Boolean) {
        dialog.refresh()
        StickerMaker.addToWhatsApp(this, pack) {
            dialog.dismiss()
        }
    }

    /**
     * Only result code 222 closes the screen, and only while the activity is not already
     * destroyed.
     */
    private fun onPackResult(result: ActivityResult) {
        if (result.resultCode == 222) {
            if (!AppViewUtils.isContextDestroyed(this)) finish()
        }
    }

    /**
     * Without a placement the ad container is hidden. With one, the listener is added before
     * preload so that a result arriving during preload still reaches onAdLoaded.
     */
    private fun loadAd() {
        val ap = AdPlacements.get("bdb1")
        if (ap != null) {
            ViewUtils.setGone(binding.adContainer, false)
            AdManager.getInstance().addListener(ap, adListener)
            AdManager.getInstance().preload(ap)
        } else {
            ViewUtils.setGone(binding.adContainer, true)
        }
    }

    /**
     * Syncs the grid with edits made elsewhere. For example, bookmarkIds [a,b,c] and a stored
     * collection [b,c,d] give deletes [a] and added [d]; bookmarkIds becomes [b,c,d], item a is
     * removed and d is appended.
     */
    override fun onResume() {
        super.onResume()
        val bmName = bookmarkName ?: return
        // Skipped while the adapter has no items, so additions to an initially empty collection
        // appear only after a reload.
        if (adapter.items.isNullOrEmpty()) return
        val pack = StickerManager.getInstance().getCollection(bmName)
        val reqStickers = pack?.stickers ?: emptyList()
        val sourceIds = reqStickers.map { stickerLoadRequest -> stickerLoadRequest.id }

        // An empty stored collection removes every sticker item but keeps any other item types in
        // the adapter.
        if (sourceIds.isEmpty()) {
            bookmarkIds.clear()
            val oldItems = adapter.items.filterIsInstance<OnlineStickerItem>()
            if (actualLoginState) {
                binding.rightBtn.visibility = View.GONE
            }
            adapter.items.removeAll(oldItems)
            adapter.notifyItemsChanged()
            return
        }
        val deletes = bookmarkIds.filter { item -> !sourceIds.contains(item) }
        val added: MutableList<String> = sourceIds.filter { item -> !bookmarkIds.contains(item) }.toMutableList()
        // Nothing changed, so the adapter is left untouched.
        if (deletes.isEmpty() && added.isEmpty()) return
        val filtered: MutableList<String> = ArrayList()
        for (thumbnail in bookmarkIds) {
            if (!deletes.contains(thumbnail)) {
                filtered.add(thumbnail)
            }
        }
        bookmarkIds = ArrayList(filtered.plus(added))
        val oldItems = adapter.items.filterIsInstance<OnlineStickerItem>()
        val deleteItems = oldItems.filter { item -> deletes.contains(item.id) }
        val addItems = reqStickers.filter { stickerLoadRequest -> added.contains(stickerLoadRequest.id) }
            .map{
                val sticker = OnlineSticker()
                sticker.id = it.id
                sticker.thumbnail = it.thumbnail
                sticker.anim = it.anim
                OnlineStickerItem(sticker)
            }
        if (deleteItems.isEmpty() && addItems.isEmpty()) return
        adapter.items.removeAll(deleteItems)
        adapter.items.addAll(addItems)
        // For logged-in users, rightBtn stays hidden during pick mode whatever the count.
        if (actualLoginState) {
            val size = adapter.items.filterIsInstance<OnlineStickerItem>().size
            binding.rightBtn.visibility = if (size >= 3 && !adapter.selectMode) View.VISIBLE else View.GONE
            binding.addBtn.isEnabled = adapter.items.filterIsInstance<OnlineStickerItem>().size >= 3
            if (binding.addBtn.isEnabled) {
                binding.addBtn.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
            } else {
                binding.addBtn.setCardBackgroundColor(Color.parseColor("#999999"))
            }
        } else {
            updateRightButton()
        }
        adapter.notifyItemsChanged()
    }

    /**
     * Puts the selected count into the make_pack string. Below 3, the button is painted with the
     * fixed color and its click only runs the fast-click check. From 3 on, it opens the create
     * sheet, whose chosen name starts add in pick-and-save mode.
     */
    private fun updateMakeCount() {
        val count = adapter.selectedIds.size
        binding.selectCount.text = String.format(AppContext.get().getString(R.string.make_pack), count.toString())
        if (count < 3) {
            binding.makeBtn.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
            binding.makeBtn.setOnClickListener { view ->
                ViewUtils.isFastClick(view)
            }
        } else {
            binding.makeBtn.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
            binding.makeBtn.setOnClickListener { v ->
                if (ViewUtils.isFastClick(v)) return@setOnClickListener
                Analytics.log(this, "BookmarkPicker", "MakePack", "Click")
                CreatePackSheetDialogFragment.show(supportFragmentManager, "BookmarkDetail", false, { _, packName ->
                    add(isPick = true, isFinish = true, pack = packName)
                })
            }
        }
    }

    /**
     * Enters pick mode: only makeBtn remains in the toolbar, the title becomes a cancel action
     * with a 15dp margin, and selectMode is set last.
     */
    private fun updateMakePackMode() {
        updateMakeCount()
        binding.makeBtn.visibility = View.VISIBLE
        binding.addBtn.visibility = View.GONE
        binding.rightBtn.visibility = View.GONE

        binding.backBtn.visibility = View.GONE
        binding.shareBtn.visibility = View.GONE
        binding.moreBtn.visibility = View.GONE
        binding.refreshLayout.isRefreshing = false
        // Pull-to-refresh is disabled so a reload cannot replace the list while the user is
        // selecting.
        binding.refreshLayout.isEnabled = false

        binding.title.text = AppContext.get().getString(R.string.cancel)
        val lp = binding.title.layoutParams as LinearLayout.LayoutParams
        lp.setMargins(ViewUtils.dp(15f), lp.topMargin, lp.rightMargin, lp.bottomMargin)
        binding.title.layoutParams = lp

        binding.title.setOnClickListener {
            Analytics.log(this, "BookmarkPicker", "Back", "Click")
            updateButtons()
        }
        adapter.selectMode = true
    }

    private fun onTitleClick(view: View) {
    }

    /**
     * Does nothing when the adapter has no items. An empty name shows a toast and closes the
     * loading dialog at once. Otherwise the loading dialog stays up until loadCollection calls
     * back, and its dismissal is posted to the main dispatcher.
     */
    private fun onShareClick() {
        if (adapter.isEmpty()) return
        Analytics.logWithParams(this, pageName, mapOf("portal" to "Mine"), "Share", "Click")
        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE).showLoading(supportFragmentManager)

        val name = bookmarkName
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(AppContext.get(), "Failed to share")
            LoadingWithTitleFragment.dismissLoading(supportFragmentManager)
            return
        }
        StickerManager.getInstance().loadCollection(
            name ?: "") { _, _ ->
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    LoadingWithTitleFragment.dismissLoading(supportFragmentManager)
                }
            }
        }
    }

    companion object {

        /**
         * Intent extra keys; start() writes only the ids and the name.
         */
        private const val K_IDS = "ids"
        private const val K_NAME = "name"
        private const val K_BOOKMARK_ID = "bookmarkId"
        private const val TAG = "MineBookmark"

        /**
         * Copies ids into an ArrayList because putStringArrayListExtra requires one. NEW_TASK is
         * added for an Application context because Android requires that flag when an activity is
         * started outside an activity context.
         */
        fun start(context: Context, ids: List<String>, name: String) {
            val intent = Intent()
            intent.putStringArrayListExtra(K_IDS, ArrayList(ids))
            intent.putExtra(K_NAME, name)
            intent.setClass(context, MineBookmarkDetailActivity::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }


}
