/*
 * Hosts the app's main screen: one fragment per configured tab, a navigation fragment that picks
 * tabs by index, and an app bar component that drives search. Tab ids come from MainTabs, and
 * their order is the index shared by the navigation fragment and currentIndex. showPage does every
 * tab switch: it shows one fragment, raises it to RESUMED and hides the others at STARTED.
 * onResume runs deep links and page intents through run(), then picks at most one of a diversion
 * dialog, a recommendation dialog, a quit ad or the click guides. A companion field holds the live
 * instance from onCreate until onRelease.
 */
package com.bratelio.sticker.moudle.main

import ads.config.AdPlacements
import ads.manager.AdManager
import app.analytics.EventParams
import analytics.EventTracker
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import core.AppContext
import app.core.BaseActivity
import app.core.StickerConfig
import app.mine2.MineCollectionFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.calrolin.common.utils.TaskUtils
import com.calrolin.uc.UserCenter
import com.bratelio.serverAnalysis.ItemConfig
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.main.hover.MainNavigationV4Fragment
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.search.SearchActivity
import com.bratelio.sticker.utils.DebugUtils
import com.bratelio.sticker.utils.StartupTimer
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.ToastUtils
import app.config2.ConfigLoader
import databinding.ActivityMainBinding
import app.sticker.helper.DateUtils
import debug.DebugConfig
import debugpanel.DebugPanel
import deeplink.DeepLinkHandler
import deeplink.DeepLinkStats
import diversion.DiversionListener
import app.diversion.DiversionManager
import events.AppEvent
import event.EventCenter
import ext.applyWindowInsets
import ext.subscribeEvents
import feature.AppStartup
import app.brand.StickerFloatHelper
import feature.LocalPackLoader
import feature.LocalStickerLoader
import feature.MineRedDot
import base.BaseFragment
import guide.ShowPlGuideEvent
import guide.ShowSlGuideEvent
import zalrovex.ZalroVexDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import mainbar.MainBottomBar
import main.appbar.MainAppbarComponent
import app.main.QuitAdController
import app.main.MainHelper
import maintab.MainTabs
import app.feed2.KitMainCenterPageFragment
import mine2.MineV2Fragment
import app.list.PackTabsFragment
import page.PortalAware
import page.TabSelectable
import app.push.PushSource
import app.push.PushType
import app.rate.RatePrompter
import serverconfig.ServerConfigCache
import share.ShareImageDialog
import app.sticker.fragment.StickerTabsFragment
import storage.KeyValueStore
import app.search2.SearchFragment
import trace.StartupTracer
import ui.ViewUtils
import vip.CheckVip

class MainActivity : BaseActivity(), DeepLinkHandler.DeepLinkRunner {
    private lateinit var binding: ActivityMainBinding
    /**
     * The position of an id in this list is its tab index; the navigation fragment's index,
     * currentIndex and targetIndex in showPage all refer to it.
     */
    private val pageIds: List<Int> = MainTabs.getTabIds()
    /**
     * Built on first access with no locking, so it must only be read from the main thread.
     */
    private val navigatorLazy = lazy(LazyThreadSafetyMode.NONE) { createNavigator() }
    /**
     * Creating the bottom bar reads binding, so the first access must come after binding is set in
     * onCreate.
     */
    private val bottomBarLazy = lazy { createBottomBar() }
    /**
     * Holds every tab fragment added in setupFragments so that onRelease can remove them in one
     * transaction.
     */
    private val activeFragments = mutableSetOf<BaseFragment>()
    /**
     * -1 means no tab has been shown yet, so the first showPage call never takes its same-tab
     * branch.
     */
    private var currentIndex: Int = -1
    /**
     * Stays at 0 or 1: it is set to 1 by a back press that showed neither a rate prompt nor an ad,
     * and reset to 0 two seconds later.
     */
    private var backPressCount = 0
    private var quitAdController: QuitAdController? = null
    private var pageController: MainHelper? = null
    /**
     * Last status bar top inset, seen while the app bar was visible; setBottomBarVisible applies
     * it again when the bar comes back.
     */
    private var insetTop = 0
    private var navigationFragment: MainNavigationV4Fragment? = null
    /**
     * Cleared on each onResume and set when a deep link or shared image is pending, which stops
     * the recommendation dialog from opening on top of it.
     */
    private var shareHandled = false

    private val navigator: MainAppbarComponent
        get() = navigatorLazy.value

    private val bottomBar: MainBottomBar
        get() = bottomBarLazy.value

    /**
     * Both modes pan the window. They differ only in the keyboard state: HIDDEN for most tabs,
     * ALWAYS_HIDDEN for the mine tab.
     */
    private fun setSoftInputAdjust(isDefault: Boolean) {
        window?.let {
            it.setSoftInputMode(
                if (isDefault) WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                else WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
        }
    }

    fun collapseNavigation() {
        navigationFragment?.setNavExpanded(false)
    }

    fun expandNavigation() {
        navigationFragment?.setNavExpanded(true)
    }

    /**
     * The content stays INVISIBLE until the first showPage with firstIn set commits and reveals
     * it. Each fragment is capped at STARTED, so none resumes until showPage raises the selected
     * one.
     */
    private fun setupFragments() {
        binding.appContent.visibility = View.INVISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        pageIds.forEach { pageId ->
            // Page ids are the container view ids of the tabs
            val fragment = when (pageId) {
                // Page ids are matched one by one; an id with no case here, such as group_entry,
                // gets no fragment, and showPage later skips it because findFragmentById returns
                // null.
                R.id.animate_entry -> SearchFragment().apply {
                    title = this@MainActivity.getString(R.string.main_tab_tenor)
                }
                R.id.merge_entry_collection -> MineCollectionFragment().apply {
                    title = this@MainActivity.getString(R.string.main_tab_collection)
                }
                R.id.maker_entry -> KitMainCenterPageFragment().apply {
                    arguments = Bundle().apply {
                        // getPortal here returns a constant non-null value, so the "portal"
                        // argument is put whenever this tab is built.
                        if (this@MainActivity.getPortal() != null) {
                            putString("portal", "Main")
                        }
                    }
                }.apply {
                    title = this@MainActivity.getString(R.string.main_tab_maker)
                }
                R.id.mine_entry -> MineV2Fragment().apply {
                    title = this@MainActivity.getString(R.string.main_tab_mine)
                }
                R.id.pack_entry -> PackTabsFragment().apply {
                    setDesignerListener { openChatTab() }
                    title = this@MainActivity.getString(R.string.main_tab_pack)
                }
                R.id.sticker_entry -> StickerTabsFragment().apply {
                    title = this@MainActivity.getString(R.string.main_tab_sticker)
                }
                else -> null
            }
            // The fragment replaces whatever occupies its container view, and the STARTED cap
            // keeps hidden tabs from reaching onResume.
            fragment?.let {
                activeFragments.add(it)
                transaction.replace(pageId, it)
                transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        }
        // Committed at once so the fragments can already be found by container id when the default
        // tab's showPage runs.
        transaction.commitNow()
        openDefaultTab()
    }

    private fun openStickerTab() {
        val index = indexOfPage(R.id.sticker_entry)
        if (index == -1) return
        // Waits until the lifecycle is at least CREATED before switching, since this can be
        // reached from an event.
        lifecycleScope.launchWhenCreated {
            showPage(pageIds[index], null, false, null)
        }
    }

    private fun openChatTab() {
        showPage(R.id.group_entry, null, false, null)
    }

    private fun openDefaultTab() {
        // A follow notice (UserNotificationHandlerActivity) asks for the mine tab with jump_mine.
        val name = if (intent?.getBooleanExtra("jump_mine", false) == true) "mine"
            else ConfigLoader.getInstance().getPageEntrance("main", "sticker")
        StartupTimer.of("main").end()
        // firstIn is true only here, so this is the call that commits synchronously and makes
        // appContent visible.
        showPage(getPageIdForName(name!!), null, true, null)
    }

    /**
     * Unknown names map to the sticker tab. If the chosen id is not a configured tab, the first
     * tab is used instead; for example, "chat" without group_entry in pageIds gives
     * pageIds.first(), which throws on an empty list.
     */
    private fun getPageIdForName(name: String): Int {
        val resolvedId = when (name) {
            "tenor", "anim" -> R.id.animate_entry
            "maker" -> R.id.maker_entry
            "chat" -> R.id.group_entry
            "mine" -> R.id.mine_entry
            "pack" -> R.id.pack_entry
            "collection" -> R.id.merge_entry_collection
            else -> R.id.sticker_entry
        }
        return if (pageIds.contains(resolvedId)) resolvedId else pageIds.first()
    }

    /**
     * Linear search that returns the first matching position, or -1 when the id is not a
     * configured tab.
     */
    private fun indexOfPage(pageId: Int): Int {
        pageIds.forEachIndexed { index, value ->
            if (value == pageId) return index
        }
        return -1
    }

    /**
     * The navigation fragment is given the navigation container for its scroll behavior, and its
     * selection callback reports a position in pageIds.
     */
    private fun setupNavigationFragment() {
        val fragment = MainNavigationV4Fragment().apply {
            attachScrollBehavior(this@MainActivity.binding.navigationContainer)
            setOnItemSelected { index -> onNavigationItemSelected(index) }
        }
        navigationFragment = fragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fab_frame, navigationFragment!!)
        transaction.commitNow()
    }

    private fun onNavigationItemSelected(index: Int) {
        // An index past the end of pageIds is ignored instead of throwing.
        val pageId = pageIds.getOrNull(index)
        if (pageId != null) {
            showPage(pageId, null, false, null)
        }
    }

    /**
     * The navigation fragment is set up before the tab fragments, so navigationFragment is already
     * assigned when the default tab's showPage posts the item selection.
     */
    private fun setupViews() {
        val appNavigator = navigator
        appNavigator.bind(binding.appbarLayout, this)
        appNavigator.setupTitleBar(this)
        appNavigator.inflateCollapsedAppbar()
        appNavigator.loadSuggestionsForStyle(lifecycleScope)
        setupNavigationFragment()
        setupFragments()
    }

    private fun createNavigator(): MainAppbarComponent {
        return MainAppbarComponent { keyword, style ->
            startSearch(keyword, style)
        }
    }

    private fun startSearch(keyword: String?, style: String?) {
        EventTracker.send("Main_Menu_Search_Clicked")
        // Example: keyword "cat" with style "style_latest_view" gives "user_browse_history"; "cat"
        // with any other style gives "topword"; an empty keyword or null style gives null.
        val source = when {
            keyword.isNullOrEmpty() || style == null -> null
            style == "style_latest_view" -> "user_browse_history"
            else -> "topword"
        }
        SearchActivity.startWithParams(this, "Main", keyword, from = source)
    }

    private fun createBottomBar(): MainBottomBar {
        val inflater = this.layoutInflater
        return MainBottomBar(inflater, binding)
    }

    /**
     * The floating sticker view is hidden on the chat tab and refreshed on every other tab; the
     * app bar's scroll flags are then set to match the page.
     */
    private fun onTabChanged(pageId: Int) {
        if (pageId == R.id.group_entry) {
            StickerFloatHelper.hideFloatView(this)
        } else {
            StickerFloatHelper.notifyFloatAsync(this, false, !StickerConfig.isSimpleMode(), "Main")
        }
        navigator.updateScrollFlags(pageId)
    }

    /**
     * Passed to the quit ad controller as the ad-closed callback, so the guides appear only after
     * the ad is dismissed.
     */
    private fun onAdClosed() {
        Logger.d("MainActivity", "SHOWPLGUIDE: ad close")
        showPlGuide()
        showSlGuide()
    }

    private fun getExternalSource(intent: Intent?): String {
        // A missing or empty extra is reported as "Unknown".
        return intent?.getStringExtra("external_source")
            ?.takeUnless { it.isNullOrEmpty() }
            ?: "Unknown"
    }

    private fun isPushSource(source: String?): Boolean =
        StringUtils.equals(source, "push")

    private fun resetBackPressCount() {
        backPressCount = 0
    }

    /**
     * A second press inside the 2 s window finishes the activity. On the first press, a rate
     * prompt is tried and then a preloaded quit ad; only if neither shows is the press counted and
     * the toast shown. If either shows, the count stays 0 and the next press starts over.
     */
    override fun onBackPressed() {
        if (isFinishing) return
        if (backPressCount > 0) {
            EventTracker.send("Main_Exited")
            finish()
            return
        }
        if (!RatePrompter.tryShowOnQuit(
                this,
                ConfigLoader.getInstance().getAppInstallTime().toInt()
            ) && !quitAdController!!.showPreloadedAd()) {
            backPressCount++
            ToastUtils.show(AppContext.get(), "Press once again to exit")
            // Example: press at 0 s sets the count to 1; press at 1.5 s exits; with no second
            // press, the count is back to 0 at 2 s.
            TaskUtils.postDelayed({ resetBackPressCount() }, 2000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before anything else, so getInstance and run() can see this activity during
        // setup.
        instance = this
        // Edge-to-edge drawing is enabled before super.onCreate; the status and navigation bar
        // sizes are then applied by hand in the inset listener below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DateUtils.init()
        setTransparentStatusBar(false)
        // Created before setupViews because showPage reads pageController with a non-null
        // assertion when it names the tab for tracking.
        pageController = MainHelper(this, this)
        quitAdController = QuitAdController(this)
        setupViews()
        registerEventListener()
        pageController!!.activate()
        handlePushIntent(this.intent)
        // Work on the IO dispatcher: local stickers and packs are loaded first, then the Main_Open
        // event parameters are built from the launch intent, and last the debug auth value is
        // handled.
        lifecycleScope.launch(Dispatchers.IO) {
            LocalStickerLoader.load()
            LocalPackLoader.load()
            val portalFromIntent = intent?.getStringExtra("collect_portal")
            // Example: collect_portal "X", push_parent_label "L" and push_is_anim 1 give portal X,
            // push_label L and push_style anim.
            val pushParam = if (!portalFromIntent.isNullOrEmpty()) {
                val params = EventParams.setPortal(portalFromIntent)
                intent?.getStringExtra("push_parent_label")?.let {
                    if (!TextUtils.isEmpty(it)) {
                        params.put("push_label", it)
                    }
                }
                // -1 stands for a missing extra; 1 maps to "anim" and any other value to "static".
                intent?.getIntExtra("push_is_anim", -1)?.takeIf { it != -1 }?.let {
                    params.put("push_style", if (it == 1) "anim" else "static")
                }
                params
            } else null
            val source = PushSource.getPushSource(this@MainActivity.intent)
            // With a push source S and no portal params, the params start as push_source=S. With
            // portal params, S is added to them. push_type is added when it is non-empty.
            val finalParams = if (!source.isNullOrEmpty()) {
                (pushParam ?: EventParams.ofParam("push_source", source)).let { params ->
                    if (pushParam != null) {
                        params.put("push_source", source)
                    }
                    PushType.getPushType(this@MainActivity.intent)?.takeIf { it.isNotEmpty() }?.let {
                        params.put("push_type", it)
                    }
                    params
                }
            } else pushParam
            if (finalParams != null) {
                EventTracker.send("Main_Open", finalParams)
            } else {
                EventTracker.send("Main_Open")
            }
            // When a debug auth value is configured, it is saved to the user center after a 10 s
            // delay.
            val debugAuth = DebugConfig.getString("debug_http_auth")
            if (!StringUtils.isEmpty(debugAuth)) {
                delay(10000L)
                UserCenter.getInstance().saveDebugAuth(debugAuth)
            }
        }
        AppStartup.start()
        showFirstRunDialog()
        // Insets are applied only while the app bar is visible. While it is hidden on the mine
        // tab, they are skipped and insetTop keeps its last value.
        applyWindowInsets(binding.root) { _, insets ->
            val toolbarInsets = binding.appbarLayout.root
            if (toolbarInsets.visibility == View.VISIBLE) {
                insetTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                navigator.setContentTopPadding(insetTop)
                binding.mainContainer.updatePadding(bottom = bottom)
            }
        }
        // This is the first access of bottomBarLazy, so the bottom bar is built here, after
        // binding exists.
        bottomBar.attach()
        ServerConfigCache.update(ItemConfig.getInstance().currentConfig())
        StartupTracer.mark("main_create")
        // A debug flag deletes the FCM token after 10 s; runCatching drops any failure.
        if (DebugConfig.getBoolean("debug_del_fcm_token") == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(10000L)
                runCatching {
                    Logger.d("MainActivity", "delete fcm token")
                    FirebaseMessaging.getInstance().deleteToken()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (DebugUtils.isDebugMode()) {
            DebugPanel.hide()
        }
        // The controllers are cleared here, and the bottom bar is detached to pair with attach in
        // onCreate.
        quitAdController = null
        pageController = null
        bottomBar.detach()
    }

    /**
     * Runs only when the config turns push receiving on. A launch marked as push, through either
     * external_source or portal equal to "push", preloads the push ad placement.
     */
    private fun handlePushIntent(intent: Intent?) {
        if (intent == null || !ConfigLoader.getInstance().isOpenPushSdReceive()) {
            return
        }
        val externalSource = intent.getStringExtra("external_source")
        val portal = intent.getStringExtra("portal")
        if (isPushSource(externalSource) || isPushSource(portal)) {
            AdManager.getInstance().preloadAds(AdPlacements.fromPosId("pusdb1"))
        }
    }

    private fun handleDeepLink(intent: Intent?) {
        try {
            // The extra is read as a plain Parcelable and cast first, then read with the Uri type;
            // a missing link returns quietly and any exception is logged.
            val deepLinkUri = intent?.getParcelableExtra<Parcelable>("deep_link") as? Uri
                ?: intent?.getParcelableExtra<Uri>("deep_link")
                ?: return
            routeDeepLink(deepLinkUri)
        } catch (e: Exception) {
            Logger.e("MainActivity", e)
        }
    }

    /**
     * Only paths shaped /m/<host>/... are routed. Example: /m/sticker?tab=hot calls
     * showPage(sticker_entry, "hot", false, portal), and /m/search?text=cat opens search with
     * "cat". An unknown host shows nothing, but the intent is still cleared.
     */
    private fun routeDeepLink(uri: Uri) {
        try {
            if (uri.pathSegments.size < 2 || !StringUtils.equals(uri.pathSegments[0], "m")) {
                return
            }
            val host = uri.pathSegments[1]
            val tab = uri.getQueryParameter("tab")
            val portal = DeepLinkHandler.resolveSource(intent, getPortal() ?: "main")
            when (host) {
                "search" -> {
                    val keyword = uri.getQueryParameter("text")
                    SearchActivity.startWithParams(this, portal, keyword, tab)
                }
                "sticker" -> showPage(R.id.sticker_entry, tab, false, portal)
                "tenor" -> showPage(R.id.animate_entry, tab, false, portal)
                "make" -> {
                    // When the maker tab is configured, the link opens it in place; otherwise the
                    // kit center is opened as a separate screen.
                    val makePageId = MainTabs.getTabIdMap()["maker"] ?: -1
                    if (pageIds.contains(makePageId)) {
                        showPage(R.id.maker_entry, tab, false, portal)
                    } else {
                        ToolsMakerProcess.CREATOR.getInstance()
                            .openKitCenter(this, portal)
                    }
                }
                "mine" -> showPage(R.id.mine_entry, tab, false, portal)
                "pack" -> showPage(R.id.pack_entry, tab, false, portal)
                "collection" -> showPage(R.id.merge_entry_collection, tab, false, portal)
            }
            // Clears the activity intent so later reads in onResume and run() find no extras from
            // this launch.
            setIntent(null)
        } catch (e: Throwable) {
            Logger.e("MainActivity", e)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so the next onResume, through run(), handles this intent's deep link and extras.
        setIntent(intent)
        handlePushIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Open quit-ad dialogs are dismissed whenever the activity leaves the foreground.
        quitAdController?.dismissDialogs()
    }

    override fun onResume() {
        super.onResume()
        // The debug panel is hidden and shown again on each resume in debug mode.
        if (DebugUtils.isDebugMode()) {
            DebugPanel.hide()
            DebugPanel.show()
        }
        // If the diversion dialog is shown, the rest of resume handling is skipped for this round.
        if (!DiversionManager.showIfNeeded(this, DiversionDialogListener())) {
            navigator.loadSuggestionsForStyle(lifecycleScope, "style_latest_view")
            shareHandled = false
            launchNoOpTask()
            refreshMineTab()
            pageController!!.trackMainPage()
            if (currentIndex >= 0 &&
                currentIndex < pageIds.size &&
                pageIds[currentIndex] == R.id.group_entry
            ) {
                StickerFloatHelper.hideFloatView(this)
            }
            val intent = getIntent()
            // Checked before run() removes the extra, so a pending deep link blocks the
            // recommendation dialog this round.
            val deepLinkUri = intent?.getParcelableExtra<Uri>("deep_link")
            if (deepLinkUri != null) {
                shareHandled = true
            }
            Logger.d("MainActivity", "Pause Intent Source : ${getExternalSource(intent)}")
            this.run()
            handleShareIntent()
            // enable_ad=false shows the guides directly and writes true back into the intent, so
            // only one resume skips the ad chain. Otherwise the first match wins: the
            // recommendation dialog (only when no share or deep link is pending), an already
            // showing dialog (nothing more), the quit ad (guides after it closes), or, with no ad,
            // the guides at once.
            val shouldEnableAd = intent?.getBooleanExtra("enable_ad", true) ?: true
            if (!shouldEnableAd) {
                intent.putExtra("enable_ad", true)
                Logger.d("MainActivity", "SHOWPLGUIDE: retuen")
                showPlGuide()
                showSlGuide()
            } else if (!shareHandled && ZalroVexDialog.showRecommendationIfNeeded(supportFragmentManager)) {
            } else if (ZalroVexDialog.isDialogShowing(supportFragmentManager)) {
            } else if (!quitAdController!!.tryShowAd {
                    onAdClosed()
                }) {
                Logger.d("MainActivity", "SHOWPLGUIDE: no AD")
                showPlGuide()
                showSlGuide()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch {
            // The VIP check runs on IO, and its dialog is shown back on the main thread.
            val isVip = withContext(Dispatchers.IO) { CheckVip.check() }
            if (isVip) {
                CheckVip.showDialog(this@MainActivity)
            }
        }
    }

    private fun showPlGuide() {
        // Posts the PL guide event only when the config turns it on, no PL click is stored, the
        // user is on day count 1 or earlier and the guide has been shown fewer than 2 times. The
        // stored counters are read here but not written.
        if (ConfigLoader.getInstance().getPlClickHereGuide() != 0 && KeyValueStore.get().getInt(
                "isHasPlClick",
                0
            ) == 0 && DateUtils.getDayCount() <= 1 && KeyValueStore.get().getLong("showPlGuideTimes") < 2
        ) {
            Logger.d("MainActivity", ": SHOWPLGUIDE  post")
            EventCenter.getInstance().post(ShowPlGuideEvent())
        }
    }

    /**
     * Returns true only when the SL guide event was posted, under the same click, day-count and
     * fewer-than-2-shows rules as the PL guide.
     */
    fun showSlGuide(): Boolean {
        if (ConfigLoader.getInstance().getSlClickHereGuide() == 0) {
            Logger.d("MainActivity", "sl guide rc not enable")
            return false
        }
        if (KeyValueStore.get().getInt("isHasSlClick", 0) == 0 && DateUtils.getDayCount() <= 1 &&
            KeyValueStore.get().getLong("showSlGuideTimes") < 2
        ) {
            Logger.d("MainActivity", ": SHOWSLGUIDE  post")
            EventCenter.getInstance().post(ShowSlGuideEvent())
            return true
        }
        Logger.d("MainActivity", "not Day1用户且未有过SL点击行为")
        return false
    }

    /**
     * Toggles the app bar layout root, not a bottom bar. Light status bar icons are on when the
     * bar is visible; when hidden, they follow mineAppbarCollapsed, which counts null as false.
     * Showing the bar restores the scrolling behavior and top padding; hiding it sets the height
     * to 0, removes the behavior and clears the padding.
     */
    private fun setBottomBarVisible(visible: Boolean, mineAppbarCollapsed: Boolean? = null) {
        val bottomBarView = binding.appbarLayout.root
        val layoutParams = bottomBarView.layoutParams
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        val targetAppearance = if (visible) true else mineAppbarCollapsed ?: false
        // Parsed as (visibility == VISIBLE) == visible, so it returns early only when both
        // visibility and icon appearance already match the request.
        if (bottomBarView.visibility == View.VISIBLE == visible && windowInsetsController.isAppearanceLightStatusBars == targetAppearance) {
            return
        }
        bottomBarView.visibility = if (visible) View.VISIBLE else View.GONE
        windowInsetsController.isAppearanceLightStatusBars = targetAppearance
        if (visible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val progressParams = binding.appContent.layoutParams as CoordinatorLayout.LayoutParams
            progressParams.behavior = AppBarLayout.ScrollingViewBehavior()
            binding.appContent.layoutParams = progressParams
            navigator.setContentTopPadding(insetTop)
        } else {
            layoutParams.height = 0
            val progressParams = binding.appContent.layoutParams as CoordinatorLayout.LayoutParams
            progressParams.behavior = null
            binding.appContent.layoutParams = progressParams
            navigator.setContentTopPadding(0)
        }
        bottomBarView.layoutParams = layoutParams
    }

    /**
     * Every fragment held by the manager gets the result, whichever one started the request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun registerEventListener() {
        subscribeEvents(this) { event -> onEvent(event) }
    }

    /**
     * Returns the launched Job and runs on the main thread. An unknown pageId is ignored.
     * Re-selecting the current tab only updates portal and sub-tab and sends a refresh event (code
     * 100 for pack, 200 for sticker). Switching tabs expands the app bar, tracks Main_<tab>, shows
     * the target and hides the rest. Exceptions are logged.
     */
    fun showPage(pageId: Int, tabId: String?, firstIn: Boolean, portal: String?) =
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val safePortal = portal ?: "Main"
                if (!pageIds.contains(pageId)) return@launch
                var targetIndex = 0
                // The contains check above ensures a match, so the loop always stops on the
                // matching index.
                for (index in pageIds.indices) {
                    targetIndex = index
                    if (pageId == pageIds[index]) break
                }
                val fragmentManager = supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                if (targetIndex == currentIndex) {
                    val fragment = fragmentManager.findFragmentById(pageId)
                    (fragment as? PortalAware)?.setPortal(safePortal)
                    (fragment as? TabSelectable)?.selectTab(tabId)
                    when (pageId) {
                        R.id.pack_entry -> EventCenter.getInstance().send(AppEvent(100, "refresh"))
                        R.id.sticker_entry -> EventCenter.getInstance().send(AppEvent(200, "refresh"))
                    }
                    return@launch
                }
                // Sticker and pack keep their current app bar collapse state; any other tab forces
                // it expanded, without animation.
                if (pageId != R.id.sticker_entry && pageId != R.id.pack_entry) {
                    binding.appbarLayout.root.setExpanded(true, false)
                }
                currentIndex = targetIndex
                EventTracker.send(
                    "Main_${pageController!!.tabName(pageId)}",
                    EventParams.ofPortal(safePortal)
                )
                onTabChanged(pageId)
                pageIds.forEach { id ->
                    var isVisible = pageId == id
                    val view = findViewById<View>(id)
                    val fragment = fragmentManager.findFragmentById(id) ?: return@forEach
                    // Every MineV2Fragment is told whether it is now the selected tab, even when
                    // it is being hidden.
                    if (fragment is MineV2Fragment && pageId == R.id.mine_entry) {
                        fragment.setMineSelect(true)
                    } else if (fragment is MineV2Fragment) {
                        fragment.setMineSelect(false)
                    }
                    if (isVisible) {
                        ViewUtils.showView(view, null)
                        transaction.show(fragment)
                        navigator.onFragmentSelected(pageId, fragment)
                        // Only the visible tab may reach RESUMED; the others are held at STARTED,
                        // to match setupFragments.
                        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                        (fragment as? PortalAware)?.setPortal(safePortal)
                        (fragment as? TabSelectable)?.selectTab(tabId)
                    } else {
                        view?.visibility = View.INVISIBLE
                        transaction.hide(fragment)
                        transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                    }
                }
                // The first entry commits synchronously so appContent can be revealed with the
                // fragment already shown; later switches commit asynchronously.
                if (firstIn) {
                    transaction.commitNow()
                    binding.appContent.visibility = View.VISIBLE
                } else {
                    transaction.commit()
                }
                // Posted to the navigation container's queue, so the navigation item follows the
                // page, including switches from deep links and events.
                binding.navigationContainer.post {
                    navigationFragment?.selectNavigationItem(targetIndex)
                }
                // The mine tab hides the app bar and sets status bar icons from the fragment's own
                // state, marks the red dot as checked and refreshes it.
                if (pageId == R.id.mine_entry) {
                    setSoftInputAdjust(false)
                    val mineFragment = fragmentManager.findFragmentById(pageId) as? MineV2Fragment
                    setBottomBarVisible(false, mineFragment?.isLightStatusBarState())
                    MineRedDot.markChecked()
                    refreshMineTab()
                } else {
                    setSoftInputAdjust(true)
                    setBottomBarVisible(true)
                }
                navigator.setTitleBarActionsVisible(pageId == R.id.mine_entry)
            } catch (e: Exception) {
                Logger.e("MainActivity", e)
            }
        }

    /**
     * Deactivates and releases the controllers, removes every tab fragment allowing state loss,
     * and clears the shared instance.
     */
    override fun onRelease() {
        super.onRelease()
        pageController?.deactivate()
        quitAdController?.release()
        val transaction = supportFragmentManager.beginTransaction()
        activeFragments.forEach { transaction.remove(it) }
        transaction.commitNowAllowingStateLoss()
        activeFragments.clear()
        instance = null
    }

    /**
     * Returns a constant; callers use it as the portal fallback.
     */
    protected fun getPortal(): String? {
        return "main"
    }

    /**
     * Codes from the event center: 200001 shows the first-run dialog, 400004 opens the sticker
     * tab, 610000 routes its message as a deep link URI once the lifecycle is CREATED, and 640000
     * sets the search icon active when the message is "Red".
     */
    private fun onEvent(event: AppEvent) {
        when (event.code) {
            200001 -> showFirstRunDialog()
            400001 -> launchNoOpTask()
            400004 -> openStickerTab()
            610000 -> {
                val msg = event.message
                if (!msg.isNullOrBlank()) {
                    val uri = Uri.parse(event.message)
                    lifecycleScope.launchWhenCreated {
                        withContext(Dispatchers.Main) {
                            routeDeepLink(uri)
                        }
                    }
                }
            }
            640000 -> {
                val msg = event.message
                navigator.setSearchIconActive("Red" == msg)
            }
        }
    }

    /**
     * Shown at most once: the "fixLangFirstTimeShow" flag is stored before the picker opens. If a
     * quit-ad dialog is showing, the area picker is deferred to that dialog's dismissal.
     */
    private fun showFirstRunDialog() {
        if (ConfigLoader.getInstance().isFixLangFirstTimeShow() &&
            ConfigLoader.getInstance().getContentLangOrDefault() == 1L &&
            KeyValueStore.get().getBoolean("config_has_result", true) &&
            !KeyValueStore.get().getBoolean("fixLangFirstTimeShow", false)
        ) {
            KeyValueStore.get().putValue("fixLangFirstTimeShow", true)
            if (quitAdController?.dialog?.isShowing != true) {
                navigator.showAreaPicker(this)
                return
            }
            quitAdController?.dialog?.setOnDismissListener { navigator.showAreaPicker(this@MainActivity) }
        }
    }

    /**
     * The shared-image extra is removed whether or not the dialog is shown, so each shared image
     * is handled once.
     */
    private fun handleShareIntent() {
        intent?.getParcelableExtra<Uri>("shareFromOther")?.let { imageUri ->
            if (ConfigLoader.getInstance().isOpenShareFromOther()) {
                val dialog = ShareImageDialog()
                val args = Bundle().apply { this.putParcelable("image", imageUri) }
                dialog.arguments = args
                dialog.show(supportFragmentManager, null)
                shareHandled = true
            }
            this@MainActivity.intent.removeExtra("shareFromOther")
        }
    }

    /**
     * Runs on the main thread; it does nothing when the mine tab is not configured, and otherwise
     * passes the checked state to the navigation red dot.
     */
    fun refreshMineTab() = lifecycleScope.launch(Dispatchers.Main) {
        val isMajor = MineRedDot.isChecked()
        val index = indexOfPage(R.id.mine_entry)
        if (index == -1) return@launch
        val item = navigationFragment
        if (item != null) {
            item.updateMineRedDot(isMajor)
        }
    }

    private fun launchNoOpTask() = lifecycleScope.launch(Dispatchers.Main) {}

    override fun run() {
        // Reads the intent through instance, which is null before onCreate and after
        // onRelease.
        val activityIntent = instance?.intent
        // Read as a plain Parcelable with a cast first, then as a typed Uri, the same as
        // handleDeepLink.
        val deepLinkUri = activityIntent?.getParcelableExtra<Parcelable>("deep_link") as? Uri
            ?: activityIntent?.getParcelableExtra<Uri>("deep_link")
        DeepLinkStats.report(
            activityIntent?.getStringExtra("external_source"),
            deepLinkUri?.toString()
        )
        // The page controller handles the intent before deep link routing, which may replace the
        // activity intent with null.
        pageController?.handleIntent(activityIntent)
        handleDeepLink(activityIntent)
        // Removed so a later resume does not report or route the same link again.
        instance?.intent?.removeExtra("deep_link")
    }

    companion object {
        /**
         * Set at the start of onCreate and cleared in onRelease; getInstance returns null outside
         * that span.
         */
        private var instance: MainActivity? = null
        private val pageIdByName = hashMapOf(
            "sticker" to R.id.sticker_entry,
            "pack" to R.id.pack_entry,
            "tenor" to R.id.animate_entry,
            "chat" to R.id.group_entry,
            "mine" to R.id.mine_entry,
            "collection" to R.id.merge_entry_collection
        )

        fun getInstance(): MainActivity? {
            return instance
        }
    }

    /**
     * Tracks show and click events for the diversion dialog; onClick returns false for every
     * source.
     */
    class DiversionDialogListener : DiversionListener() {
        override fun onShow() {
            EventTracker.send("diversion_dialog_Show")
        }

        override fun onClick(source: String?): Boolean {
            EventTracker.send("diversion_dialog_Click")
            return false
        }
    }
}
