/*
 * Builds the settings screen from a view binding and switches it between a logged-in and a
 * logged-out layout whenever ProfileViewModel's login-state flow emits. onCreate inflates the
 * binding, wires the fixed rows and one shared click listener, starts the login-state collector
 * and asks the profile model to refresh. While logged in, two jobs kept in fields collect the name
 * and avatar flows into the header, and each new logged-in emission cancels and restarts them.
 * Results from the login dialog, profile edits and account deletion come back through one tag
 * callback or a Firebase completion listener, which then refresh the view models or pull user info
 * from the server.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuth
import com.calrolin.common.utils.AppUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity
import com.bratelio.sticker.utils.setDebouncedClickListener
import com.bratelio.sticker.utils.DebugUtils
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.UriUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.sticker.UserApi
import app.ad.viewmodel.AccountViewModel
import analytics.EventTracker
import app.brand.WaHelper
import app.config2.ConfigLoader
import app.login.ActivityRef
import app.login.SceneListenerAdapter
import app.profile.EditProfileDialogFragment
import app.push2.UserMessageStore
import app.rate.RatePrompter
import app.ui.binding2.SettingsBinding
import app.ui2.ProfileViewModel
import app.user.delete.DeleteUserDialog
import user.UserInfoHandler
import callback.ResultTagCallback
import loading.AdHelper
import analytics.Analytics
import logging.Logger
import core.AppContext
import storage.KeyValueStore
import debug.DebugPanelLauncher

class SettingsActivity : ActivityRef() {

    private val accountViewModel: AccountViewModel by viewModels()
    private val profileViewModel: ProfileViewModel by viewModels()
    /**
     * Set once in onCreate; every access goes through a safe call, so a view absent from the
     * binding is skipped rather than throwing.
     */
    private var binding: SettingsBinding? = null

    /**
     * Mirrors the latest login-state emission and is false until the flow first emits; click
     * handling reads it to choose between the edit dialog and the login dialog.
     */
    private var loggedIn = false
    /**
     * Kept so a later logged-in emission can cancel the previous collectors instead of stacking a
     * second pair.
     */
    private var nameJob: Job? = null
    private var avatarJob: Job? = null

    private val communityGuidelinesUrl = "https://blog.app-site.example/general/2020/06/10/Community-Guidelines"
    private val privacyUrl = "https://blog.app-site.example/general/2019/03/10/Meme-and-sticker-privacy"
    private val discordUrl = "https://discord.gg/example-invite"

    /**
     * Shared by the login dialog and the edit-profile dialog: UPDATE_USER_INFO reloads the profile
     * model, LOGIN_RETURN_MINE_TAG first pulls user info from the server, and any other tag is
     * ignored.
     */
    private val resultListener = object : ResultTagCallback {

        override fun onResult(resultTag: String) {
            if ("UPDATE_USER_INFO" == resultTag) {
                profileViewModel.refresh()
            } else if ("LOGIN_RETURN_MINE_TAG" == resultTag) {
                syncUserInfo()
            }
        }
    }

    /**
     * One listener for every row bound in bindClicks, dispatched by view id; an id without a
     * branch falls through the when and does nothing.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.editProfileEntry, R.id.avatarView -> {
                if (loggedIn) showEditProfile()
            }

            // The name area edits the profile when logged in and opens the login dialog otherwise,
            // whereas the avatar branch above does nothing while logged out.
            R.id.userInfoEntry, R.id.nameText -> {
                if (loggedIn) showEditProfile()
                else UserCenter.showLoginDialog(supportFragmentManager,
                    0,
                    "Setting",
                    object : SceneListenerAdapter() {

                        override fun onPromptMessage(type: String) {
                            resultListener.onResult(type)
                        }
                    })
            }

            R.id.shareEntry -> shareApp()
            R.id.feedbackEntry -> openFeedback()
            R.id.guidelinesEntry -> openLink(communityGuidelinesUrl)
            R.id.privacyEntry -> openLink(privacyUrl)
            // Acts only while logged out; the dialog's prompt messages are forwarded to
            // resultListener so a finished login can reach syncUserInfo.
            R.id.loginEntry, R.id.textLogin -> {
                if (!loggedIn) UserCenter.showLoginDialog(supportFragmentManager,
                    0,
                    "Setting",
                    object : SceneListenerAdapter() {

                        override fun onPromptMessage(type: String) {
                            resultListener.onResult(type)
                        }
                    })
            }

            R.id.rateEntry -> {
                RatePrompter.openRatePrompt(this)
                EventTracker.sendMap("Settings_Item_Click", hashMapOf("action" to "Rate us"))
            }

            R.id.discordEntry -> openDiscord()
            R.id.debugPanelEntry -> {
                DebugPanelLauncher.instance.open(this)
                EventTracker.send("Settings_CMP_Click")
            }
        }
    }

    /**
     * The binding must be assigned before setupViews and bindClicks, because every view access is
     * a safe call on binding and would silently do nothing while it is still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        setupViews()
        bindClicks()
        observeLoginState()
        profileViewModel.refresh()
        Analytics.trackScreen(this, "Settings")
    }

    private fun setupViews() {
        binding?.titleView?.setTitleText(resources.getString(R.string.setting_menu))
        binding?.versionItem?.setRightText(AppUtils.getVersionName(this))
        DebugUtils.bindSuperClick(this, binding?.versionItem)
        applyAvatarPlaceholder()

        // The switch and the row both start from the stored push preference; toggling updates the
        // row's enabled state, stores the choice and logs it as "1" or "0".
        binding?.notificationSwitch?.isChecked = UserMessageStore.isPushEnabled()
        binding?.notificationEntry?.isEnabled = UserMessageStore.isPushEnabled()

        binding?.notificationSwitch?.setOnCheckedChangeListener { _, isChecked ->
            binding?.notificationEntry?.isEnabled = isChecked
            UserMessageStore.setPushEnabled(isChecked)
            EventTracker.sendMap("Settings_Item_Click", hashMapOf("action" to "Noti", "state" to if (isChecked) "1" else "0"))
            Logger.info("notification switch", isChecked.toString())
        }

        // This block is the sign-out entry; it stays hidden until adjustBottomMargin positions it
        // after a logged-in layout pass.
        binding?.contentBlock?.setOnClickListener {
            signOut()
            EventTracker.sendMap("Settings_Item_Click", hashMapOf("action" to "SignOut"))
        }

        if (DebugPanelLauncher.instance.isEnabled()) {
            binding?.debugEntry?.visibility = View.VISIBLE
        }

        // Deletion runs only when the confirm dialog reports true.
        binding?.deleteAccountView?.let {
            it.setDebouncedClickListener {
                val deleteUserDialog = DeleteUserDialog(this)
                deleteUserDialog.setOnConfirmListener { confirmed ->
                    if (confirmed) {
                        deleteAccount()
                    }
                }
                deleteUserDialog.show()
                EventTracker.send("Settings_DeleteUser_Click")
            }
        }

        // Both rows start hidden whatever the layout declares; adjustBottomMargin can show the
        // delete row again, while discordEntry is not made visible anywhere on this screen.
        binding?.deleteAccountView?.visibility = View.GONE
        binding?.discordEntry?.visibility = View.GONE
    }

    private fun bindClicks() {
        binding?.userInfoEntry?.setOnClickListener(clickListener)
        binding?.editProfileEntry?.setOnClickListener(clickListener)
        binding?.avatarView?.setOnClickListener(clickListener)
        binding?.rateEntry?.setOnClickListener(clickListener)
        binding?.accountEntry?.setOnClickListener(clickListener)
        binding?.nameText?.setOnClickListener(clickListener)
        binding?.shareEntry?.setOnClickListener(clickListener)
        binding?.feedbackEntry?.setOnClickListener(clickListener)
        binding?.guidelinesEntry?.setOnClickListener(clickListener)
        binding?.privacyEntry?.setOnClickListener(clickListener)
        binding?.bottomEntry?.setOnClickListener(clickListener)
        binding?.debugEntry?.setOnClickListener(clickListener)
        binding?.debugPanelEntry?.setOnClickListener(clickListener)
        binding?.discordEntry?.setOnClickListener(clickListener)
        // These two ids are looked up from the root view instead of being read as binding
        // properties.
        binding?.root?.findViewById<View>(R.id.loginEntry)?.setOnClickListener(clickListener)
        binding?.root?.findViewById<View>(R.id.textLogin)?.setOnClickListener(clickListener)
    }

    /**
     * Runs in lifecycleScope, so collection stops when the activity is destroyed; each emission,
     * including a repeat of the same value, reruns the matching UI method.
     */
    private fun observeLoginState() {
        lifecycleScope.launch {
            profileViewModel.loginStateFlow().collect { isLoggedIn ->
                loggedIn = isLoggedIn
                if (isLoggedIn) showLoggedInUi() else showLoggedOutUi()
            }
        }
    }

    private fun showLoggedInUi() {
        binding?.loggedInGroup?.visibility = View.VISIBLE
        binding?.loggedOutGroup?.visibility = View.GONE
        binding?.root?.findViewById<View>(R.id.textLogin)?.visibility = View.GONE
        // Posted so the margin is computed after the logged-in group has been laid out and
        // bottomEntry reports its final bottom coordinate.
        binding?.loggedInGroup?.post { adjustBottomMargin() }
        // Cancel before relaunching so repeated logged-in emissions leave only one collector per
        // flow.
        nameJob?.cancel()
        nameJob = lifecycleScope.launch {
            profileViewModel.nameFlow().collect {
                binding?.nameText?.text = it
            }
        }
        avatarJob?.cancel()
        avatarJob = lifecycleScope.launch {
            profileViewModel.avatarFlow().collect {
                binding?.avatarView?.simpleDraweeView?.setImageURI(it)
            }
        }
    }

    private fun showLoggedOutUi() {
        binding?.loggedInGroup?.visibility = View.GONE
        binding?.loggedOutGroup?.visibility = View.VISIBLE
        binding?.root?.findViewById<View>(R.id.textLogin)?.visibility = View.VISIBLE
        // Hides the sign-out and delete rows that adjustBottomMargin may have revealed while
        // logged in.
        binding?.contentBlock?.visibility = View.GONE
        binding?.deleteAccountView?.visibility = View.GONE
    }

    // ------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------

    private fun shareApp() {
        WaHelper.shareWhatsAppLink(this, null)
        EventTracker.send("Settings_Share_Click")
    }

    private fun openFeedback() {
        FeedbackEditActivity.start(this)
    }

    /**
     * A failure to parse the link or to find an activity that handles it is swallowed, so the tap
     * does nothing.
     */
    private fun openLink(link: String) {
        try {
            val uri = UriUtils.parseUri(link)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (_: Exception) {
        }
    }

    private fun signOut() {
        // Signs out first, then refreshes both view models on the IO dispatcher so they reread the
        // signed-out state; the scroll reset runs at once without waiting for them.
        UserCenter.getInstance().signOut()
        lifecycleScope.launch(Dispatchers.IO) {
            profileViewModel.refresh()
            accountViewModel.refresh()
        }
        binding?.scrollView?.smoothScrollTo(0, 0)
    }

    private fun openDiscord() {
        try {
            val uri = UriUtils.parseUri(discordUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Wrapped in a chooser titled with the share string, so the user picks which app opens
            // the link.
            startActivity(Intent.createChooser(intent, resources.getString(R.string.share)))
        } catch (_: Exception) {
        }
    }

    private fun showEditProfile() {
        val dialog = EditProfileDialogFragment()
        dialog.show(supportFragmentManager, "EditUserInfoDialogFragment")
        // Attaching resultListener sends the dialog's result tags to the same handler the login
        // dialog uses.
        dialog.setUploadListener(resultListener)
        EventTracker.sendMap("Settings_Item_Click", hashMapOf("action" to "Edit"))
    }

    // ------------------------------------------------------------------
    // Account deletion
    // ------------------------------------------------------------------

    private fun deleteAccount() {
        // The loading overlay is shown before the Firebase delete call, and both branches of the
        // completion listener hide it.
        AdHelper.showLoading(this)
        FirebaseAuth.getInstance().currentUser?.delete()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // On success, account data and three cached keys are cleared on the IO dispatcher;
                // sign-out and the view updates then resume on lifecycleScope's main dispatcher.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        accountViewModel.clear()
                        KeyValueStore.getInstance().remove("CreateStickerKey")
                        KeyValueStore.getInstance().remove("OnlineStickersDownloaded")
                        KeyValueStore.getInstance().remove("gen_packs")
                    }
                    signOut()
                    AdHelper.hideLoading()
                    binding?.deleteAccountView?.visibility = View.GONE
                }
            } else {
                // On failure only a toast is shown, and no local data is cleared.
                ToastUtils.show(AppContext.get(), R.string.sign_message)
                AdHelper.hideLoading()
            }
        }
    }

    private fun syncUserInfo() {
        // Skipped unless the stored key_user_existed flag is true, with false assumed when it was
        // never written.
        if (!KeyValueStore.getInstance().getBoolean("key_user_existed", false)) {
            return
        }
        UserApi.syncUserInfo(false, object : ResultCallback {
            // The result goes to UserInfoHandler before the profile model refreshes, so the
            // refresh sees the stored data; failures are only logged.
            override fun onSuccess(result: Result?) {
                Logger.info("SettingsActivity", "handleUserInfoRequest onSuccess")
                UserInfoHandler.handle(result, false)
                profileViewModel.refresh()
            }

            override fun onFailure(result: Result?) {
                Logger.error("SettingsActivity", result?.getError())
            }
        })
    }

    // ------------------------------------------------------------------
    // Layout helpers
    // ------------------------------------------------------------------

    private fun applyAvatarPlaceholder() {
        binding?.avatarView?.simpleDraweeView?.hierarchy
            ?.setPlaceholderImage(R.drawable.default_head)
    }

    // Pushes the sign-out block down so it starts at the bottom edge of the screen.
    private fun adjustBottomMargin() {
        // Example: a screen height of 2000, a bottomEntry bottom of 1500 and a title height of 150
        // give the sign-out block a top margin of 2000 − 1500 − 150 = 350. If the block's params
        // are not margin params, the method returns early and both rows stay hidden.
        val screenHeight = AppUtils.getScreenHeight(this)
        val statusHeight = binding?.titleView?.height ?: 0
        val layoutParams = binding?.contentBlock?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val bottomEntryBottom = binding?.bottomEntry?.bottom ?: 0
        layoutParams.topMargin = screenHeight - bottomEntryBottom - statusHeight
        binding?.contentBlock?.visibility = View.VISIBLE
        // This is the only place the delete row is shown, and only when ConfigLoader reports user
        // erase as enabled.
        if (ConfigLoader.getInstance().isUserEraseEnabled) {
            binding?.deleteAccountView?.visibility = View.VISIBLE
        }
    }

    companion object
}
