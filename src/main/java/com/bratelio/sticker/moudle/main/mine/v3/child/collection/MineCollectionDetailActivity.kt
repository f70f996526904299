/*
 * Shows the stickers of one saved collection, looked up by name in StickerManager, and lets the
 * user rename or delete it, share it, add more stickers, and turn all or a chosen subset of them
 * into a WhatsApp sticker pack. The intent supplies the name and an id list. loadStickers reads
 * the collection on the IO dispatcher, and showStickers fills the adapter and sets the buttons.
 * onResume later compares selectedIds with the stored collection and patches the list in place. In
 * pack mode the adapter tracks its own selection, and createPack runs buildPack on the IO
 * dispatcher before handing the result to StickerMaker. setupViews must run before loadStickers or
 * onResume, because it is what creates mAdapter.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import ads.AdInfo
import ads.AdWrapper
import aderror.AdError2
import adlistener.AdListener2
import ads.manager.AdManager
import ads.config.AdPlacements
import app.analytics.EventParams
import analytics.EventTracker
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
import app.brand.LocalStickerHelper
import app.brand.PackBoxHelper
import app.brand.PackHelper
import app.brand.WaHelper
import app.collection.Sticker2
import app.collection.StickerManager
import com.calrolin.uc.UserCenter
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.FeedEventDispatcher
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StaggeredSpacingDecoration
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.ViewUtils
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.config2.ConfigLoader
import core.AppContext
import app.sticker.createpack.CreatePackSheetDialogFragment
import databinding.MineBookmarkDetailLayoutBinding
import db.ListItem
import app.mine2.BookmarkDeleteDialog
import app.mine2.ConfirmDialog
import app.diversion.StoreNavigator
import app.feed.OnlineStickerItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.login.ActivityRef
import app.login.ContentOpener
import maker.StickerMaker
import okhttp3.Request
import okio.buffer
import okio.sink
import store.PackStore
import ui.ViewUtils as ViewHelper

/**
 * Screen for a single collection. packName is the key for every StickerManager lookup, so the
 * screen shows nothing when the name is missing.
 */
class MineCollectionDetailActivity : ActivityRef() {
    lateinit var mBinding: MineBookmarkDetailLayoutBinding
    /**
     * Created in setupViews. loadStickers, onResume and the pack flow all read it, so nothing may
     * touch it before onCreate has called setupViews.
     */
    private lateinit var mAdapter: CollectionAdapter
    /**
     * Collection name taken from the "name" extra; the rename callback in setupToolbar replaces
     * it, and later lookups then use the new name.
     */
    internal var packName: String? = null
    /**
     * Set from the WhatsApp add result in addPackToWhatsApp and read by the progress dialog's
     * confirm callback.
     */
    internal var packSaved = false
    val logTag = "MineCollection"
    /**
     * Ids the screen believes the collection holds: first taken from the "ids" extra, then grown
     * by onAddMoreClick and rebuilt by the diff in onResume. This list is separate from
     * mAdapter.selectedIds, which holds the pack-mode selection.
     */
    internal var selectedIds = ArrayList<String>()
    /**
     * Stays "" when the "bookmarkId" extra is absent, and Launcher.start never puts that extra.
     */
    private var bookmarkId = ""
    private val eventPrefix = "BookmarkDetail"
    /**
     * The config is read on the first isEnabled call and that value is kept for the life of this
     * activity, so later config changes do not affect an open screen.
     */
    private val enabledFlag by lazy {
        ConfigLoader.getInstance().isBookmarkPackEnabled()
    }

    private val adListener = object : AdListener2() {
        override fun onAdLoadFailed(info: AdInfo?, req: Boolean, error: AdError2?) {
        }

        // Load failures do nothing; a loaded ad is shown by ShowAdCoroutine once the lifecycle has
        // reached at least CREATED.
        override fun onAdLoaded(info: AdInfo?, wrapper: AdWrapper?, isAvailable: Boolean) {
            lifecycleScope.launchWhenCreated {
                ShowAdCoroutine(wrapper, this@MineCollectionDetailActivity, info).invoke()
            }
        }
    }

    companion object Launcher {
        /**
         * Writes the "ids" and "name" extras that readIntent reads back. An Application context
         * has no task of its own, so it needs FLAG_ACTIVITY_NEW_TASK before it can start an
         * activity.
         */
        fun start(context: Context, ids: List<String>, name: String) {
            val intent = Intent()
            intent.putStringArrayListExtra("ids", ArrayList(ids))
            intent.putExtra("name", name)
            intent.setClass(context, MineCollectionDetailActivity::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }


    /**
     * Order matters here: readIntent sets packName for updateTitle and loadStickers, and
     * setupViews creates the adapter that loadStickers fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = MineBookmarkDetailLayoutBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)

        readIntent()
        setupViews()
        setupToolbar()
        loadStickers()
        setupAd()
        EventTracker.sendMap("${eventPrefix}_Open", mapOf("portal" to "Mine"))
    }

    /**
     * selectedIds is replaced only when the "ids" extra exists; otherwise it stays empty.
     */
    private fun readIntent() {
        intent?.let {
            val stickerPacks = it.getStringArrayListExtra("ids")
            packName = it.getStringExtra("name")
            bookmarkId = it.getStringExtra("bookmarkId") ?: ""
            stickerPacks?.let { it1 ->
                selectedIds.clear()
                selectedIds.addAll(it1)
            }
        }
    }

    private fun setupToolbar() {
        mBinding.backBtn.setOnClickListener {
            finish()
        }

        // Inside ConfirmDialog, confirm leads to the edit flow and cancel leads to the delete
        // flow. Each step sends its own tracking event.
        mBinding.moreBtn.setOnClickListener {
            val dialog = ConfirmDialog()
            dialog.setOnConfirm {
                EventTracker.send("${eventPrefix}_Edit_Click")
                val name = packName
                if (name != null) {
                    // After a rename the new name is stored and the title is redrawn on the main
                    // thread, so later lookups use the renamed collection.
                    StickerManager.getInstance().showCollection(supportFragmentManager, name) { shown, collection ->
                        if (shown && collection != null) {
                            packName = collection.name
                            lifecycleScope.launch(Dispatchers.Main) {
                                updateTitle()
                            }
                        }
                    }
                }
            }
            dialog.setOnCancel {
                EventTracker.send("${eventPrefix}_Delete_Click")
                val deleteDialog = BookmarkDeleteDialog()
                deleteDialog.setOnConfirm {
                    EventTracker.sendMap("${eventPrefix}_DeleteDlg_Click", mapOf("portal" to "Delete"))
                    val name = packName
                    if (name != null) {
                        // When packName is null nothing is deleted, but the screen still closes.
                        StickerManager.getInstance().deleteCollection(name)
                    }
                    finish()
                }
                deleteDialog.setOnCancel {
                    EventTracker.sendMap("${eventPrefix}_DeleteDlg_Click", mapOf("portal" to "Cancel"))
                }
                deleteDialog.show(supportFragmentManager, "Bookmark")
            }
            dialog.show(supportFragmentManager, "Bookmark")
            EventTracker.send("${eventPrefix}_More_Click")
        }
        updateTitle()
    }

    private fun setupViews() {
        mBinding.shareBtn.setOnClickListener {
            if (ViewHelper.isFastClick(it)) {
                return@setOnClickListener
            }

            shareCollection()
        }

        // When the pack feature flag is on, this button enters pack-selection mode; when it is
        // off, it shares the collection.
        mBinding.rightBtn.setOnClickListener {
            if (ViewHelper.isFastClick(it)) {
                return@setOnClickListener
            }

            if (isEnabled()) {
                EventTracker.send("BookmarkDetail_Pack_Click")
                EventTracker.send("BookmarkPicker_Open")
                showPackMode()
            } else {
                shareCollection()
            }
        }

        mBinding.addBtn.setOnClickListener {
            if (ViewHelper.isFastClick(it)) {
                return@setOnClickListener
            }

            // When this check returns true, a toast is shown and no pack is built.
            val notInstalled = WaHelper.isWaToDownloadEnabled(false)
            Logger.d(logTag, "mine bookmark detail waEnable = ${!notInstalled}")
            if (notInstalled) {
                ToastUtils.show(AppContext.get(), "WhatsApp is not installed")
                return@setOnClickListener
            }
            EventTracker.send("BookmarkDetail_Add_Click")
            createPack()
        }

        val dp = ViewHelper.dp(20f)
        val minAlpha = 0.05f
        // Fades the title out while the list scrolls past the given offset
        mBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val offset = recyclerView.computeVerticalScrollOffset()
                // The title fades linearly over dp pixels of scroll. For example, with dp = 40 an
                // offset of 10 gives alpha 0.75, and an offset of 38 or more is clamped to 0.05.
                val alpha = 1f - offset.toFloat() / dp
                mBinding.title.alpha = alpha.coerceIn(minAlpha, 1f)
            }
        })
        val inflater = LayoutInflater.from(this)
        mAdapter = CollectionAdapter(inflater, object : CollectionAdapter.OnItemClickListener {
            // The item's content is cast to OnlineSticker, and its large thumbnail is passed as
            // preload data to the async detail opener.
            override fun onItemClick(view: View, item: OnlineStickerItem) {
                if (item != null && item.content != null) {
                    val sticker = item.content as OnlineSticker
                    val scaleInfo = StickerDetailPreLoadData(sticker.url, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE))
                    ContentOpener.openStickerAsync(
                        this@MineCollectionDetailActivity, sticker.id, null, null, false,
                        "BookmarkDetail", scaleInfo, sticker.isHD, sticker.anim, null, null
                    )
                }
            }
        })
        // A change in the pack-mode selection redraws the count label and the make button's
        // enabled look.
        mAdapter.onSelectionChanged = {
            EventTracker.send("BookmarkPicker_Item_Select")
            updateMakeButton()
        }
        mAdapter.onAddClick = {
            onAddMoreClick()
        }

        mAdapter.setEventListener(object : FeedEventDispatcher.FeedEventListener {
            override fun onFooter(action: Int) {
                // Footer action 1 opens the store and logs a click, action 3 only logs that the
                // footer was shown, and any other value is ignored.
                when (action) {
                    1 -> {
                        StoreNavigator.openStore(this@MineCollectionDetailActivity, StoreNavigator.defaultTarget(), true)
                        EventTracker.sendParams("Footer_GP", EventParams.factory.put("site", "BookmarkDetail"))
                    }
                    3 -> {
                        EventTracker.sendParams("Footer_GP_Show", EventParams.factory.put("site", "BookmarkDetail"))
                    }
                }
            }

            override fun onEmpty() {}
        })

        // Mode 2 is also what loadStickers sets; showStickers switches to 5 once there are items.
        mAdapter.setMode(2)
        mBinding.recyclerView.adapter = mAdapter
        mBinding.recyclerView.layoutManager = SafeStaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        // The last argument of the spacing decoration matches the grid's three spans.
        mBinding.recyclerView.addItemDecoration(StaggeredSpacingDecoration(10, 10, 20, 20, 3))

        mBinding.refreshLayout.setOnRefreshListener {
            loadStickers()
        }
        ViewUtils.setSwipeColors(mBinding.refreshLayout)
    }


    /**
     * A null or empty name leaves whatever title is already shown.
     */
    internal fun updateTitle() {
        packName?.takeIf { it.isNotEmpty() }?.let {
            mBinding.title.text = it
        }
    }

    /**
     * Three sticker items is the threshold. With 2 items the add button is disabled and gray and
     * the right button is hidden; with 3 it is enabled and uses the secondary color.
     */
    private fun updateRightButton() {
        val items = mAdapter.items!!.filterIsInstance<OnlineStickerItem>()
        mBinding.addBtn.isEnabled = items.size >= 3
        if (mBinding.addBtn.isEnabled) {
            mBinding.addBtn.setCardBackgroundColor(this@MineCollectionDetailActivity.resources.getColor(R.color.color_secondary))
        } else {
            mBinding.addBtn.setCardBackgroundColor(Color.parseColor("#999999"))
        }
        mBinding.rightBtn.visibility = if (items.size >= 3) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing on an empty adapter. The loading view appears before the name check, so each
     * failure path has to dismiss it itself.
     */
    private fun shareCollection() {
        if (mAdapter.isEmpty()) {
            return
        }

        EventTracker.sendMap("${eventPrefix}_Share_Click", mapOf("portal" to "Mine"))

        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE).showLoading(supportFragmentManager)

        if (StringUtils.isEmpty(packName)) {
            ToastUtils.show(AppContext.get(), "Failed to share")
            LoadingWithTitleFragment.dismissLoading(supportFragmentManager)
            return
        }

        // After loadCollection calls back, the collection is read again on the IO dispatcher and
        // the result is handled on the main thread. A null result shows a failure toast; otherwise
        // sharing continues in ShareBookmarkCoroutine.
        StickerManager.getInstance().loadCollection(packName ?: "") { _, _ ->
            lifecycleScope.launch(Dispatchers.IO) {
                val collection = StickerManager.getInstance().getCollection(packName ?: "")
                withContext(Dispatchers.Main) {
                    if (collection == null) {
                        LoadingWithTitleFragment.dismissLoading(supportFragmentManager)
                        ToastUtils.show(AppContext.get(), "Failed to share")
                    } else {
                        ShareBookmarkCoroutine(this@MineCollectionDetailActivity)()
                    }
                }
            }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results through to WaHelper so it can handle the return from a WhatsApp install
        // request.
        WaHelper.handleInstallResult(this@MineCollectionDetailActivity, requestCode, resultCode, data)
    }

    /**
     * A result code of 222 closes this screen, unless the activity is already destroyed.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == 222 && !ViewUtils.isContextDestroyed(this)) {
            finish()
        }

    }

    /**
     * Called only from createPack on the IO dispatcher, because it can download files. It returns
     * null on any thrown error, and the caller turns null into the dialog's error state.
     */
    private fun buildPack(
        bookmark: OnlineBookmark, stickers: List<OnlineSticker>, selectIds: List<String>, packName: String?, selectMode: Boolean,
    ): StickerPack? {
        try {
            // Without selectMode every sticker is a candidate; with it, only the ids in selectIds
            // are kept.
            val candidates = stickers.filter { !selectMode || selectIds.contains(it.id) }
            // The anim value comes from the first candidate, after the selection filter. first()
            // throws on an empty list; the catch at the end turns that into a null result, which
            // the caller shows as a failed dialog.
            val animMode = candidates.first().anim
            val stickerObjects = ArrayList<Sticker>()
            val okHttpClient = HttpApiHelper.buildClient().build()
            var path: String? = null
            for (oldSticker in candidates) {
                // Stops once 30 stickers have been collected.
                if (stickerObjects.size >= 30) {
                    break
                }
                // Every sticker must match the first candidate's anim value, so a pack is either all
                // animated or all static; mismatched ones are skipped, not converted.
                if (oldSticker.anim != animMode) {
                    continue
                }
                // Files are kept as filesDir/<id>.webp and reused on later builds. The
                // image-loader cache is tried next, and a network download comes last.
                val targetFile = File(AppContext.get().filesDir, "${oldSticker.id}.webp")
                if (!targetFile.exists()) {
                    // A sticker with a null or blank original URL is skipped.
                    val original = oldSticker.original?.takeIf { it.isNotBlank() } ?: continue
                    val cachedFile = ImageLoader.getCachedFileByUrl(original)
                    if (cachedFile != null) {
                        cachedFile.copyTo(targetFile, true)
                    } else {
                        // runCatching turns a non-success status or any I/O error into null. The
                        // partial file is then deleted and the sticker skipped.
                        val result = runCatching {
                            val request = Request.Builder().url(original).get().build()
                            val response = okHttpClient.newCall(request).execute()
                            if (!response.isSuccessful) {
                                response.close()
                                error("unexpected response status")
                            }
                            val body = response.body!!
                            body.use { responseBody ->
                                val source = responseBody.source()
                                targetFile.sink().buffer().use { output ->
                                    output.writeAll(source)
                                }
                            }
                            true
                        }.getOrNull()
                        if (result == null) {
                            targetFile.delete()
                            continue
                        }
                    }
                }

                // The first file that exists is the source of the tray image below.
                if (path == null) {
                    path = targetFile.absolutePath
                }

                val sticker = Sticker(targetFile.name, emptyList())
                sticker.size = targetFile.length()
                stickerObjects.add(sticker)
            }

            // Below three stickers, default stickers are appended. Their animated or static kind
            // comes from the stored collection's anim value, not from animMode. If the count is
            // still below three, the build fails.
            if (stickerObjects.size < 3) {
                val name = this.packName
                val isAnim = if (name != null) {
                    StickerManager.getInstance().getCollection(name)?.anim == 1
                } else {
                    false
                }
                val defaultSticker = PackBoxHelper.getDefaultStickers(isAnim)
                defaultSticker.forEach { stickerObjects.add(Sticker(it)) }

                if (stickerObjects.size < 3)
                    throw RuntimeException("pack stickers size < 3")
            }

            // The current user's name is used only in selection mode; otherwise the bookmark
            // author's name, then "".
            val author = UserCenter.getInstance().getCurrentUser()?.name?.takeIf { selectMode }
                ?: bookmark.authorInfo?.name
                ?: ""
            val packTemp = PackHelper.createLocalPack(
                packName ?: bookmark.name,
                author,
                animMode == 1
            )
            packTemp.stickers = stickerObjects
            // When no sticker file was obtained, path is still null here and path!! throws. The
            // catch then returns null even if default stickers filled the count.
            packTemp.trayImageFile = LocalStickerHelper.convertWebpToPng(path!!)

            StickerPackLoader.updateStickerPack(AppContext.get(), packTemp)

            return packTemp
        } catch (e: Throwable) {
            Logger.e(logTag, e)
            return null
        }
    }

    private fun setupAd() {
        // With a placement config the container is shown and an ad is preloaded into adListener;
        // without one the container is hidden.
        val config = AdPlacements.get("bdb1")
        if (config != null) {
            ViewHelper.setGone(mBinding.adContainer, false)
            AdManager.getInstance().addListener(config, adListener)
            AdManager.getInstance().preload(config)
        } else {
            ViewHelper.setGone(mBinding.adContainer, true)
        }
    }


    override fun onDestroy() {
        // Removing the listener before super.onDestroy means no later ad load calls back into this
        // activity.
        AdManager.getInstance().removeListener(adListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // 获取最新收藏数据
        val name = packName ?: return

        // Nothing is patched until the first load has put items into the adapter.
        if (mAdapter.items.isNullOrEmpty()) {
            //没有数据直接return
            return
        }

        val ids = StickerManager.getInstance().getCollection(name)?.stickers ?: emptyList()
        val newIds = ids.map { it.id }
        // Only sticker items are removed; any other list items, such as a footer, stay.
        if (newIds.isEmpty()) {
            //空收藏，清空数据
            selectedIds.clear()
            val itemLists = mAdapter.items.filterIsInstance<OnlineStickerItem>()
            if (this.isEnabled()) {
                mBinding.rightBtn.visibility = View.GONE
            }
            mAdapter.items.removeAll(itemLists)
            mAdapter.notifyItemsChanged()
            return
        }

        // Diffs the ids shown here against the stored collection. For example, selected [a, b, c]
        // and collection [b, c, d] give removeIds [a] and addedIds [d].
        val removeIds = selectedIds.filter { !newIds.contains(it) }
        val addedIds = newIds.filter { !selectedIds.contains(it) }

        // Kept ids keep their order and added ids go after them, so selectedIds ends up listing
        // the same ids as the stored collection.
        if (removeIds.isNotEmpty() || addedIds.isNotEmpty()) {
            //数据有变化
            val keptIds = selectedIds.filter { !removeIds.contains(it) }
            val updatedIds = keptIds.plus(addedIds)
            selectedIds = ArrayList(updatedIds)

            val oldItems = mAdapter.items.filterIsInstance<OnlineStickerItem>()
            val removeItems = oldItems.filter { removeIds.contains(it.id) }

            // New items carry only id, thumbnail and anim, the same fields loadStickers copies.
            val newItems = ids.filter { addedIds.contains(it.id) }.map {
                OnlineStickerItem(OnlineSticker().apply {
                    id = it.id
                    thumbnail = it.thumbnail
                    anim = it.anim
                })
            }
            if (removeItems.isEmpty() && newItems.isEmpty()) {
                return
            }
            mAdapter.items.removeAll(removeItems)
            mAdapter.items.addAll(newItems)
            // With the flag on, the right button also stays hidden during pack selection; without
            // the flag, updateRightButton sets both buttons.
            if (this.isEnabled()) {
                mBinding.rightBtn.visibility = if (mAdapter.items.filterIsInstance<OnlineStickerItem>().size >= 3 && !mAdapter.selectMode) View.VISIBLE else View.GONE
                mBinding.addBtn.isEnabled = mAdapter.items.filterIsInstance<OnlineStickerItem>().size >= 3
                if (mBinding.addBtn.isEnabled) {
                    mBinding.addBtn.setCardBackgroundColor(this@MineCollectionDetailActivity.resources.getColor(R.color.color_secondary))
                } else {
                    mBinding.addBtn.setCardBackgroundColor(Color.parseColor("#999999"))
                }
            } else {
                updateRightButton()
            }
            mAdapter.notifyItemsChanged()
        }

    }

    private fun isEnabled(): Boolean {
        return enabledFlag
    }

    /**
     * The list is built on the IO dispatcher. A null packName or a missing collection gives an
     * empty result, and showStickers still runs so the refresh spinner stops.
     */
    private fun loadStickers() {
        mAdapter.setMode(2)
        mBinding.refreshLayout.isRefreshing = true
        val result = ArrayList<ListItem>()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val name = packName ?: return@withContext
                StickerManager.getInstance().getCollection(name)?.stickers?.forEach {
                    val sticker = OnlineSticker()
                    sticker.id = it.id
                    sticker.thumbnail = it.thumbnail
                    sticker.anim = it.anim
                    result.add(OnlineStickerItem(sticker))
                }
            }
            showStickers(result)
        }
    }

    /**
     * An empty result leaves any items already in the adapter; only a non-empty result replaces
     * them and switches the adapter to mode 5.
     */
    internal fun showStickers(result: List<ListItem>) {
        lifecycleScope.launch(Dispatchers.Main) {
            this@MineCollectionDetailActivity.mBinding.refreshLayout.isRefreshing = false
            if (this@MineCollectionDetailActivity.isEnabled()) {
                if (!mAdapter.selectMode) {
                    mBinding.rightBtn.visibility = if (result.filterIsInstance<OnlineStickerItem>().size >= 3) View.VISIBLE else View.GONE
                }
            }
            if (result.isEmpty()) {
                mAdapter.notifyItemsChanged()
                updateRightButton()
                return@launch
            }

            mAdapter.clearItems()
            mAdapter.addItems(result)
            mAdapter.setMode(5)
            mAdapter.notifyItemsChanged()
            if (this@MineCollectionDetailActivity.isEnabled()) {
                if (!mAdapter.selectMode) {
                    mBinding.addBtn.visibility = View.VISIBLE
                    updateRightButton()
                    mBinding.moreBtn.visibility = View.VISIBLE
                    mBinding.shareBtn.visibility = View.VISIBLE
                } else {
                    mBinding.addBtn.visibility = View.GONE
                }
            } else {
                // In this branch isEnabled() is false, so the share button is always hidden.
                mBinding.addBtn.visibility = View.VISIBLE
                mBinding.moreBtn.visibility = View.VISIBLE
                mBinding.shareBtn.visibility = if (this@MineCollectionDetailActivity.isEnabled()) View.VISIBLE else View.GONE
                updateRightButton()
            }
            mBinding.icon.setImageResource(if (isEnabled()) R.drawable.membership_gift_icon else R.drawable.ic_collection_userbook)
        }
    }

    /**
     * Hides navigation and disables pull-to-refresh so a reload cannot happen mid-selection. The
     * title becomes the way back through showNormalMode.
     */
    private fun showPackMode() {
        updateMakeButton()
        mBinding.makeBtn.visibility = View.VISIBLE
        mBinding.addBtn.visibility = View.GONE
        mBinding.rightBtn.visibility = View.GONE
        mBinding.backBtn.visibility = View.GONE
        mBinding.shareBtn.visibility = View.GONE
        mBinding.moreBtn.visibility = View.GONE
        mBinding.refreshLayout.isRefreshing = false
        mBinding.refreshLayout.isEnabled = false
        mBinding.title.text = AppContext.get().getString(R.string.string_201)

        val params = mBinding.title.layoutParams as LinearLayout.LayoutParams
        params.setMargins(ViewHelper.dp(15f), params.topMargin, params.rightMargin, params.bottomMargin)
        mBinding.title.layoutParams = params

        mBinding.title.setOnClickListener {
            EventTracker.send("BookmarkPicker_Back_Click")
            showNormalMode()
        }

        mAdapter.selectMode = true
    }

    /**
     * Undoes showPackMode. A null or blank name falls back to a string resource, and the title's
     * click handler is replaced by an empty one.
     */
    private fun showNormalMode() {
        mBinding.makeBtn.visibility = View.GONE
        mBinding.addBtn.visibility = View.VISIBLE
        mBinding.rightBtn.visibility = View.VISIBLE
        mBinding.backBtn.visibility = View.VISIBLE
        mBinding.shareBtn.visibility = View.VISIBLE
        mBinding.moreBtn.visibility = View.VISIBLE
        val defaultName = AppContext.get().getString(R.string.string_166)
        mBinding.title.text = if (packName.isNullOrBlank()) defaultName else packName!!

        val params = mBinding.title.layoutParams as LinearLayout.LayoutParams
        params.setMargins(ViewHelper.dp(9f), params.topMargin, params.rightMargin, params.bottomMargin)
        mBinding.title.layoutParams = params

        mBinding.refreshLayout.isEnabled = true

        mBinding.title.setOnClickListener {
        }

        mAdapter.selectMode = false
    }

    private fun onAddMoreClick() {
        // Pack mode is detected from the make button's visibility, which is shown only by
        // showPackMode.
        val isSelectMode = mBinding.makeBtn.visibility == View.VISIBLE
        if (isSelectMode) {
            EventTracker.send("BookmarkPicker_AddMore_Click")
        } else {
            EventTracker.send("${eventPrefix}_AddMore_Click")
        }
        val currentName = packName
        val isAnim = if (currentName != null) {
            StickerManager.getInstance().getCollection(currentName)?.anim == 1
        } else {
            false
        }
        val eventGroup = if (isSelectMode) "BookmarkPicker" else "BookmarkDetail"
        // The picker is filtered by the collection's anim value. A returned item is appended only
        // if the adapter does not already hold it.
        MineStickerDialog.Factory.newInstance(isAnim, packName ?: "", eventGroup, supportFragmentManager) {
            if (it != null && !mAdapter.containsFeedItem(it)) {
                mAdapter.addItem(mAdapter.items.size, it)

                val items = mAdapter.items.filterIsInstance<OnlineStickerItem>()
                updateRightButton()
                mBinding.rightBtn.visibility = if (items.size >= 3 && !mAdapter.selectMode) View.VISIBLE else View.GONE
                mAdapter.notifyItemsChanged()

                val name = packName
                if (name != null) {
                    val sticker = it.content as OnlineSticker
                    // The sticker is saved to the stored collection and added to selectedIds.
                    // Because of that, the next onResume diff does not count it as new and add it
                    // a second time.
                    StickerManager.getInstance().addSticker(name, Int.MAX_VALUE, Sticker2(it.id, sticker.anim, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)))
                    selectedIds.add(it.id)
                }
            }

        }.setSelectedIds(selectedIds)
    }

    /**
     * Each call replaces the make button's click listener. With fewer than three selected the
     * button turns gray and a click does nothing; with three or more it opens the create-pack
     * sheet.
     */
    private fun updateMakeButton() {
        val size = mAdapter.selectedIds.size.toString()
        mBinding.selectCount.text = String.format(AppContext.get().getString(R.string.string_203), size)
        if (mAdapter.selectedIds.size >= 3) {
            mBinding.makeBtn.setCardBackgroundColor(this@MineCollectionDetailActivity.resources.getColor(R.color.color_secondary))
            mBinding.makeBtn.setOnClickListener {
                if (ViewHelper.isFastClick(it)) {
                    return@setOnClickListener
                }
                EventTracker.send("BookmarkPicker_MakePack_Click")
                // The sheet's save flag becomes isMake and its name becomes the pack name.
                // isRightClick is true, so buildPack uses only the selected ids.
                CreatePackSheetDialogFragment.show(supportFragmentManager, "BookmarkDetail", false, { isSaveCache, packName ->
                    createPack(true, isSaveCache, packName)
                })
            }
        } else {
            mBinding.makeBtn.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
            mBinding.makeBtn.setOnClickListener {
                if (ViewHelper.isFastClick(it)) {
                    return@setOnClickListener
                }
            }
        }
    }

    /**
     * With the defaults, used by the add button, every sticker item goes into the pack. With
     * isRightClick true, at least three selected ids are required and only those are used.
     */
    private fun createPack(isRightClick: Boolean = false, isMake: Boolean = false, name: String? = null) {
        val selectIds = mAdapter.selectedIds
        if (isRightClick && selectIds.size < 3) {
            return
        }
        val items = mAdapter.items?.filterIsInstance<OnlineStickerItem>()?.filter { it.content != null }
        if (items.isNullOrEmpty()) {
            return
        }
        val originalStickers = items.map { it.content as OnlineSticker }
        if (originalStickers.isEmpty()) {
            return
        }
        lifecycleScope.launch {
            val dialog = StickerDetailDialog.newInstance(StickerDetailDialog.DetailType.BOOKMARK)
            // Closing the progress dialog closes this screen as well.
            dialog.setOnCloseCallback {
                finish()
            }
            dialog.show(supportFragmentManager, "Bookmark")
            // Retry dismisses this dialog, without finishing, and runs the whole build again with
            // the same arguments.
            dialog.setOnLaterCallback {
                dialog.setOnCloseCallback(null)
                dialog.dismissAllowingStateLoss()
                createPack(isRightClick, isMake, name)
            }
            // Returns to normal mode only when packSaved is already true.
            dialog.setOnConfirmCallback {
                if (packSaved) {
                    packSaved = true
                    showNormalMode()
                }
            }
            val startTime = SystemClock.elapsedRealtime()
            val stickerPack = withContext(Dispatchers.IO) {
                val bookmark = OnlineBookmark()
                bookmark.name = this@MineCollectionDetailActivity.packName ?: ""
                buildPack(bookmark, originalStickers, selectIds, name, isRightClick)
            }
            // Only the sheet flow passes isMake = true, and it saves the pack through PackStore.
            if (isMake) {
                PackStore.save(stickerPack, false) { }
            }
            // Keep the progress dialog on screen for at least the configured time
            val remaining = ConfigLoader.getInstance().getPackLoadingDuration() - (SystemClock.elapsedRealtime() - startTime)
            if (remaining > 0L) {
                delay(remaining)
            }
            if (stickerPack == null) {
                dialog.showErrorState()
                return@launch
            }
            // The add button reruns the WhatsApp step. The first attempt starts right away,
            // without waiting for a tap.
            dialog.setOnAddCallback {
                addPackToWhatsApp(stickerPack, dialog, isRightClick)
            }
            addPackToWhatsApp(stickerPack, dialog, isRightClick)
        }
    }

    /**
     * Refreshes the progress dialog, then passes the pack to StickerMaker. Whether it succeeds is
     * stored in packSaved for the dialog's confirm callback.
     */
    private fun addPackToWhatsApp(pack: StickerPack, simulateDownloadDialog: StickerDetailDialog, selectMode: Boolean) {
        simulateDownloadDialog.refresh()
        StickerMaker.addToWhatsApp(this@MineCollectionDetailActivity, pack, object : StickerMaker.AddCallback {
            override fun onResult(success: Boolean) {
                packSaved = success
            }
        })
    }
}
