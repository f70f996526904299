/*
 * Drives the profile ("mine") screen: it shows the user's header, follow counts, website and a
 * three-page tab pager of stickers, packs and collection, and switches between logged-in and
 * logged-out layouts. User state flows from the shared activity-scoped MineV3ViewModel through a
 * collector into handleUserState, which stores the login flag that onClick later relies on. Login
 * dialogs, the edit-profile dialog and sync callbacks all end in requestRefresh, which asks the
 * view model to reload, so the collector redraws the screen. Every view access goes through the
 * nullable _binding, which exists only between onCreateView and onDestroyView.
 */
package mine2

import storage.KeyValueStore
import logging.Logger
import analytics.EventTracker
import app.analytics.EventParams
import app.login.ContentOpener
import app.login.SceneListenerAdapter
import app.sticker.helper.DateUtils
import api.sticker.UserApi
import app.config2.ConfigLoader
import app.mine2.MineCollectionFragment
import app.mine3.MineStickersFragment
import app.profile.EditProfileDialogFragment
import app.banner.NotiPermissionBanner
import app.brand.PermissionUtils
import databinding.MineV2Binding
import talraro.TalraRoTabsFragment
import base.BaseFragment
import events.EventBus
import events.StickerEvent
import event.EventBuilder2
import callback.ResultTagCallback
import user.UserInfoHandler
import core.AppContext
import appbar.AppBarStateChangeListener
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calrolin.common.utils.AppUtils
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.bratelio.sticker.moudle.user.follow.UserFollowActivity
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.UriUtils
import com.bratelio.sticker.utils.DisplayUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.ViewUtils
import group.GroupHoverHelper

class MineV2Fragment : BaseFragment() {

    /**
     * Written by the app-bar listener (true only while collapsed) and read back through
     * isLightStatusBarState to set the status-bar icon appearance.
     */
    private var isLightStatusBar: Boolean = false
    private var _binding: MineV2Binding? = null
    private val viewModel: MineV3ViewModel by activityViewModels()
    private val collapsedHeight: Int by lazy { computeCollapsedHeight() }
    /**
     * Mirrors the last login flag collected from the view model; onClick uses it to choose between
     * the login dialog and the edit-profile dialog.
     */
    private var isLoggedIn: Boolean = false
    /**
     * Shared by every login dialog this screen opens, so all login outcomes funnel into one
     * handler.
     */
    private val loginListener: ResultTagCallback = LoginResultListener()
    /**
     * This single instance backs page 0 and any out-of-range position. The other pages are
     * created fresh by the adapter.
     */
    private val stickersFragment = MineStickersFragment()
    private val clickListener: View.OnClickListener =
        View.OnClickListener { view -> onClick(view) }
    /**
     * Lazy, so the config flag is read once per fragment instance and later config changes are not
     * picked up until the fragment is recreated.
     */
    private val notiBannerEnabled: Boolean by lazy { checkNotiBannerEnabled() }
    /**
     * Set from outside through setMineSelect; only gates the banner "show" analytics event.
     */
    private var isMineSelected: Boolean = false

    companion object {
        private const val TAG = "MineV2Fragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MineV2Binding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeUserState()
    }

    private fun observeUserState() {
        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.userInfoState.collect { userInfo ->
                    handleUserState(userInfo)
                }
            }
        }
    }

    private suspend fun handleUserState(userInfo: MineV3ViewModel.MineUserInfo) {
        Logger.info(TAG, "is user login $userInfo")
        // Stored before drawing so click handling matches the state being shown.
        isLoggedIn = userInfo.login
        if (isLoggedIn) {
            showLoggedInState(userInfo.user, userInfo.stickerCount, userInfo.packCount)
        } else {
            showLoggedOutState(userInfo.user, userInfo.stickerCount, userInfo.packCount)
        }
    }

    private fun initNotiBanner(binding: MineV2Binding) {
        // Reads the lazily cached config flag; when it is false no banner view is added and
        // bannerState is never collected.
        if (!shouldShowNotiBanner()) {
            return
        }
        val notiComposeView = context?.let { ComposeView(it) }
        binding.bannerContainer.addView(
            if (context != null && notiComposeView != null) {
                notiComposeView.apply {
                    setContent {
                        // Inside apply, this is the ComposeView itself, which onBannerClick uses
                        // for its context.
                        NotiPermissionBanner(onClick = { onBannerClick(this) })
                    }
                }
            } else {
                null
            }
        )
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Each emitted value toggles the banner's visibility, so the banner hides and
            // reappears as the permission state changes without re-adding the view.
            viewModel.bannerState.collect { isPermit ->
                handleNotiPermission(notiComposeView, isPermit)
            }
        }
    }

    private fun setupViews() {
        val binding = _binding ?: return
        // With three pages and a limit of 3, every page stays attached once created instead of
        // being destroyed on swipe.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        stickersFragment
                    }
                    1 -> {
                        TalraRoTabsFragment()
                    }
                    2 -> {
                        MineCollectionFragment()
                    }
                    else -> stickersFragment
                }
            }

            override fun getItemCount(): Int {
                return 3
            }

        }
        // The mediator calls configureTab for each page, which also stores the analytics tag that
        // onTabSelected reads back.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // Position 2 is the collection tab; selecting it records a flag in the
                    // key-value store.
                    if (tab.position == 2) {
                        KeyValueStore.getInstance().put("mine_from_wa_tab_read", true)
                    }
                }
                // Tags come from configureTab ("Stickers", "Packs" or "Collection"); a tab without
                // a String tag sends no click event.
                val ph = tab?.tag as? String
                if (ph != null) {
                    EventTracker.sendMap("Mine_Tab_Click", mapOf("portal" to ph))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        binding.userName.setOnClickListener(clickListener)
        binding.loginTip.setOnClickListener(clickListener)
        binding.userImage.setOnClickListener(clickListener)
        binding.followingLabel.setOnClickListener(clickListener)
        binding.followingCount.setOnClickListener(clickListener)
        binding.followerLabel.setOnClickListener(clickListener)
        binding.followerCount.setOnClickListener(clickListener)
        binding.settingText.setOnClickListener(clickListener)
        binding.clTopStatus.setBackgroundResource(R.drawable.sticker_home_bg)
        binding.profile.setOnClickListener(clickListener)
        binding.settings.setOnClickListener(clickListener)
        binding.loginBtn.setOnClickListener { view ->
            onLoginClick(view)
        }

        binding.appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(layout: AppBarLayout, state: AppBarStateChangeListener.State?) {
                // COLLAPSED shows the compact toolbar and hides the large header; EXPANDED and
                // IDLE do the reverse. Any other state leaves visibility as it is, but still
                // clears the light flag below.
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    binding.toolbar.visibility = View.VISIBLE
                    binding.clTopStatus.visibility = View.GONE
                } else if (state == AppBarStateChangeListener.State.EXPANDED || state == AppBarStateChangeListener.State.IDLE) {
                    binding.toolbar.visibility = View.GONE
                    binding.clTopStatus.visibility = View.VISIBLE
                }
                setLightStatusBar(state == AppBarStateChangeListener.State.COLLAPSED)

                val window = requireActivity().window
                val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
                // The controller is written only when its current value differs, so repeated
                // offset callbacks in the same state do not touch the window.
                if (windowInsetsController.isAppearanceLightStatusBars != isLightStatusBarState()) {
                    windowInsetsController.isAppearanceLightStatusBars = isLightStatusBarState()
                }
            }
        })
        val toolbarParams = (binding.toolbar.getLayoutParams()) as FrameLayout.LayoutParams
        // The toolbar height is the status bar height plus 56 dp, so the bar's content sits below
        // the status bar area it also covers.
        toolbarParams.height = AppUtils.getStatusBarHeight(AppContext.get()) + ViewUtils.dp2px(56f)
        binding.toolbar.setLayoutParams(toolbarParams)
        binding.website.setOnClickListener { view ->
            onWebsiteClick(view)
        }

        // The click listener is attached only when the group entry is shown.
        binding.waGroup.visibility = if (GroupHoverHelper.isEnabled()) View.VISIBLE else View.GONE
        if (binding.waGroup.visibility == View.VISIBLE) {
            binding.waGroup.setOnClickListener { view ->
                onWaGroupClick(view)
            }
        }

        initNotiBanner(binding)
    }

    private fun onWaGroupClick(view: View) {
        GroupHoverHelper.openGroup(activity) {
            // The click event is tracked from the callback handed to openGroup, not directly on
            // click.
            trackWaGroupBannerClick()
        }
    }

    private fun trackWaGroupBannerClick() {
        EventTracker.sendMap("WAGroup_Banner_Click", mapOf("portal" to "Mine"))
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> {
                tab.tag = "Stickers"
                tab.text = getString(R.string.text_stickers)
            }
            1 -> {
                tab.tag = "Packs"
                tab.text = getString(R.string.text_packs)
            }
            else -> {
                tab.tag = "Collection"
                tab.text = getString(R.string.text_collection)
            }
        }
    }

    private fun onLoginClick(view: View) {
        // Repeated taps within the fast-click window are ignored, so only one login dialog opens.
        if (ViewUtils.isFastClick(view)) {
            return
        }
        // Unlike onClick, this checks UserCenter directly rather than the cached isLoggedIn flag.
        if (UserCenter.getInstance().isNormalLogin()) {
            return
        }
        val activity = activity ?: return
        UserCenter.showLoginDialog(
            activity.supportFragmentManager,
            0,
            "Mine",
            object : SceneListenerAdapter() {
                override fun onPromptMessage(type: String) {
                    loginListener.onResult(type)
                }
            }
        )
        EventTracker.sendEvent("Mine_Login")
    }

    private fun onWebsiteClick(view: View) {
        // The tag holds the full website string set by bindUserProfile; a missing, non-String or
        // empty tag makes the click do nothing.
        if (view.tag is String && !TextUtils.isEmpty(view.tag as String)) {
            val tracker = EventBuilder2.newBuilder().put("portal", "Mine").build()
            EventTracker.sendMap("User_Link_Click", tracker)
            ContentOpener.openUrlChooser(context, view.tag as String, "Open Url")
        }
    }

    private fun checkNotiBannerEnabled(): Boolean {
        return ConfigLoader.getInstance().isMineNotiBannerEnabled()
    }

    private fun refreshUserInfo() {
        Logger.info(TAG, "login return")
        // Without the stored "key_user_existed" flag there is nothing to sync, so no request is
        // made and no refresh follows.
        if (!KeyValueStore.getInstance().getBoolean("key_user_existed", false)) {
            Logger.info(TAG, "login return user not exist")
            return
        }
        UserApi.syncUserInfo(
            false,
            object : ResultCallback {

                // Failure still triggers a reload, so the screen redraws from whatever state the
                // view model can load.
                override fun onFailure(result: Result?) {
                    Logger.error(TAG, result?.error)
                    requestRefresh()
                }

                override fun onSuccess(result: Result?) {
                    Logger.info(
                        TAG,
                        "handleUserInfoRequest onSuccess"
                    )
                    // On success the result goes to UserInfoHandler before the view model reloads.
                    UserInfoHandler.handle(result, false)
                    requestRefresh()
                }
            }
        )
    }

    private fun bindUserProfile(isLogin: Boolean, user: User, stickerCount: Int, packCount: Int) {
        // Runs in a coroutine on the view lifecycle scope, so it executes after the visibility
        // changes made by the caller and is dropped if the view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            _binding?.apply {
                if (isLogin) {
                    val bg = user.getPGCBackground()
                    if (bg != null) {
                        this.headerBg.setImageURI(Uri.parse(bg))
                    }
                } else {
                    this.headerBg.setImageResource(R.drawable.bg_mine_default)
                }


                Logger.info(TAG, "photoUrl = ${user.getPhotoUrl()}")
                if (isLogin) {
                    ImageLoader.loadWithFallbackText(
                        this.userImage,
                        user.getPhotoUrl(), user.getName()
                    )
                } else {
                    val uri = Uri.Builder()
                        .scheme("android.resource")
                        .authority(resources.getResourcePackageName(R.drawable.def_relation_avatar))
                        .appendPath(resources.getResourceTypeName(R.drawable.def_relation_avatar))
                        .appendPath(resources.getResourceEntryName(R.drawable.def_relation_avatar))
                        .build()
                    ImageLoader.loadUrlPlain(
                        this.userImage,
                        uri.toString()
                    )
                }

                this.stickerCountText.text = stickerCount.toString()
                // Overrides the visibility set by showLoggedInState: an empty website hides the
                // link even for a logged-in user.
                if (TextUtils.isEmpty(user.getWebsite())) {
                    this.website.visibility = View.GONE
                } else {
                    this.website.visibility = View.VISIBLE
                    this.website.tag = user.getWebsite()
                    // The tag keeps the full website for onWebsiteClick, while the visible text is
                    // the shortened form from UriUtils.getAuthorityPath.
                    this.website.text = UriUtils.getAuthorityPath(user.getWebsite())
                }
                if (isLogin) {
                    this.userName.text = user.getName()
                    this.userNameBar.text = user.getName()
                } else {
                    this.userName.text = getString(R.string.log_in)
                    // The compact toolbar shows no name while logged out.
                    this.userNameBar.text = ""
                }

                // Follow counts are drawn in both states, using whatever values the User object
                // carries.
                this.followerCount.text = user.getFollowers().toString()
                this.followingCount.text = user.getFollowings().toString()
            }
        }
    }

    private fun showLoggedInState(user: User, stickerCount: Int, packCount: Int) {
        _binding?.apply {
            this.loginTip.visibility = View.GONE
            this.hintView.visibility = View.GONE
            // The website is made visible here first; bindUserProfile hides it again if the user
            // has no website.
            this.website.visibility = View.VISIBLE
            this.profile.visibility = View.VISIBLE
            this.loginBtn.visibility = View.GONE
        }
        bindUserProfile(true, user, stickerCount, packCount)
    }

    private fun showLoggedOutState(user: User, stickerCount: Int, packCount: Int) {
        _binding?.apply {
            this.loginTip.visibility = View.VISIBLE
            this.hintView.visibility = View.GONE
            this.website.visibility = View.GONE
            this.profile.visibility = View.GONE
            this.loginBtn.visibility = View.VISIBLE
        }
        bindUserProfile(false, user, stickerCount, packCount)
    }

    private fun computeCollapsedHeight(): Int {
        // Subtracts the status bar from a fixed 140 dp header; for example, if dp2px(140f) returns
        // 420 and the status bar is 72 px, the result is 348 px.
        return ViewUtils.dp2px(140f) - DisplayUtils.getStatusBarHeight(context)
    }

    private fun onClick(view: View) {
        when (view.id) {

            R.id.user_name, R.id.user_name_bar, R.id.user_image, R.id.user_edit, R.id.login_tip -> {
                // Uses the flag cached from the view model state, not a fresh UserCenter query.
                if (!isLoggedIn) {
                    val activity = activity ?: return
                    UserCenter.showLoginDialog(
                        activity.supportFragmentManager,
                        0,
                        "Mine",
                        object : SceneListenerAdapter() {
                            override fun onPromptMessage(type: String) {
                                loginListener.onResult(type)
                            }
                        }
                    )
                    EventTracker.sendEvent("Mine_Login")
                } else {
                    // Refreshes DateUtils' stored time and date before the edit dialog opens.
                    DateUtils.updateTime()
                    DateUtils.updateDate()

                    val isEditUserDialog = EditProfileDialogFragment()
                    isEditUserDialog.show(
                        childFragmentManager,
                        "EditUserInfoDialogFragment"
                    )
                    // The listener is attached right after show(); any upload result, whatever its
                    // tag, reloads the user info.
                    isEditUserDialog.setUploadListener(object : ResultTagCallback {
                        override fun onResult(resultTag: String) {
                            requestRefresh()
                        }
                    })
                    EventTracker.sendEvent("Mine_EditUser_Click")
                }
            }
            // The labels and counts open the user's following or followers list.
            R.id.following_text, R.id.fans_text -> {
                Logger.info(TAG, "following click")
                // The label ids map to following (true) or followers (false) for openFollowList.
                openFollowList(view.id == R.id.following_text)
            }
            R.id.following_no, R.id.fans_no -> {
                Logger.info(TAG, "follows click")
                // Same mapping for the count views: following_no opens the following list, fans_no
                // the followers list.
                openFollowList(view.id == R.id.following_no)
            }
            R.id.settings, R.id.setting_text -> {
                // DateUtils' time is updated only for a normal login; settings open either way.
                if (UserCenter.getInstance().isNormalLogin()) {
                    DateUtils.updateTime()
                }
                val intent = Intent(context, SettingsActivity::class.java)
                intent.putExtra("portal", "Mine")
                startActivity(intent)
                EventTracker.sendMap("Main_Settings_Action_Click", mapOf("portal" to "Mine"))
            }

        }
    }

    private fun openFollowList(following: Boolean) {
        // Always opens the current UserCenter user's list; the following flag selects which of the
        // two lists is shown.
        startActivity(Intent(context, UserFollowActivity::class.java).putExtra("user_id", UserCenter.getInstance().userId)
            .putExtra("following", following).putExtra("portal", "Mine"))
    }

    private fun onBannerClick(view: ComposeView) {
        // Stores click state 1 before asking the system for notification permission.
        KeyValueStore.getInstance().put("noti_banner_click_state", 1)
        PermissionUtils.requestNotificationPermission(view.context)

        EventTracker.send(
            "Noti_Permission_Banner_Click",
            EventParams.factory.create("MineBanner")
        )
        // Posts the same event that onResume posts, so other subscribers react to the banner tap.
        EventBus.getDefault().post(StickerEvent(901, ""))
    }

    private suspend fun handleNotiPermission(view: ComposeView?, isPermit: Boolean) {
        Logger.info(TAG, "noti permission = $isPermit")
        // A true value shows the banner and false hides it; a null view (no context at setup) is
        // skipped.
        view?.visibility = if (isPermit) View.VISIBLE else View.GONE
        // The show event fires only while the mine tab is marked selected, so background updates
        // are not counted.
        if (isPermit && isMineSelect()) {
            EventTracker.send(
                "Noti_Permission_Banner_Show",
                EventParams.factory.create("MineBanner")
            )
        }
    }

    private inner class LoginResultListener : ResultTagCallback {
        override fun onResult(resultTag: String) {
            Logger.info(TAG, "on login result $resultTag")
            // Only these two tags trigger work; any other tag is logged and ignored.
            if (resultTag == "LOGIN_RETURN_MINE_TAG") {
                // A return from login runs a server sync first, while an info update only reloads
                // from the view model.
                refreshUserInfo()
            } else if (resultTag == "UPDATE_USER_INFO") {
                requestRefresh()
            }
        }
    }

    private fun requestRefresh() {
        refreshUserData()
    }


    private fun refreshUserData() {
        // The view model reloads user info; the new value reaches handleUserState through the
        // collector in observeUserState.
        viewModel.loadUserInfo()
    }

    private fun setLightStatusBar(lightStatusBar: Boolean) {
        isLightStatusBar = lightStatusBar
    }

    /**
     * Exposes the collapsed-state flag so the app-bar listener, and any outside caller, can match
     * the status-bar icon appearance to it.
     */
    fun isLightStatusBarState(): Boolean = isLightStatusBar

    private fun shouldShowNotiBanner(): Boolean = notiBannerEnabled

    fun isMineSelect(): Boolean = isMineSelected

    /**
     * Called from outside this class to mark whether the mine tab is currently showing; only the
     * banner show event depends on it.
     */
    fun setMineSelect(select: Boolean) {
        isMineSelected = select
        Logger.info(TAG, "isMineSelect = $select")
    }

    /**
     * Only stickers pages currently held by the child fragment manager receive the forwarded
     * result.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parent's handler runs first; child pages of other types are not passed the result.
        childFragmentManager.fragments.filterIsInstance<MineStickersFragment>()
            .forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so later callbacks that go through _binding?. skip their work instead of
        // touching a destroyed view.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "onResume")
        // Reloads user info every time the screen resumes, so changes made in other screens appear
        // on return.
        refreshUserData()
        activity?.apply {
            // Runs only while attached to an activity, which the banner refresh needs as its
            // argument.
            EventBus.getDefault().post(StickerEvent(901, ""))
            viewModel.refreshBannerVisibility(this)
        }
        EventTracker.sendEvent("Main_Mine_Open")
    }
}
