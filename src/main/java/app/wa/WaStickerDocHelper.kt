/*
 * Starts a storage-access request for stickers and matches its result back to the caller that
 * asked for it. The public auth entry points adapt a fragment or an activity into startAuth.
 * startAuth records pendingSource, requests access, and then schedules a window hint activity one
 * second later. If the request throws, pendingSource is cleared and a warning dialog is shown
 * instead. onActivityResult must later be called with the same source string; it acts only on
 * request code 2333 and a matching pendingSource, then clears it, posts a grant event and forwards
 * the result. pendingSource is a single shared slot, so a second request replaces the first one's
 * source.
 */
package app.wa

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.brand.WaFolderAuth
import app.sticker.helper.DateUtils
import com.bratelio.sticker.moudle.stickers.wa.SAFHintActivity
import com.bratelio.sticker.utils.SafStickerHelper
import com.bratelio.sticker.utils.ToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import events.EventBus
import events.StickerEvent
import coroutine.runOnMainThread
import sticker.waauth.AuthDialog
import logging.Logger
import core.AppContext

object WaStickerDocHelper {
    /**
     * Null when no request is pending. It is set before the access request and cleared on failure
     * or on a matching result.
     */
    private var pendingSource: String? = null

    private fun addWindowHint(activity: Activity) {
        Logger.log("WAStickerDocHelper", "addWindowHint")
        EventBus.getDefault().post(StickerEvent(900, "window_hint"))
        activity.startActivity(Intent(activity, SAFHintActivity::class.java))
    }

    private fun showSafCrashWarningFragment(fragment: Fragment) {
        Logger.log("WAStickerDocHelper", "safCrashWarning")
        EventTracker.send("StickerList_WA_SafCrash_Dlg_Warning_Show")
        // The dialog is shown through the fragment's child manager, so it belongs to that
        // fragment.
        fragment.runOnMainThread {
            AuthDialog().show(fragment.childFragmentManager, "saf_crash_warning")
        }
    }

    private fun showSafCrashWarningActivity(activity: FragmentActivity) {
        Logger.log("WAStickerDocHelper", "safCrashWarning")
        EventTracker.send("StickerList_WA_SafCrash_Dlg_Warning_Show")
        AuthDialog().show(activity.supportFragmentManager, "saf_crash_warning")
    }

    fun authFromFragmentSimple(
        fragment: Fragment,
        dialogDismissed: Boolean,
        portal: String,
        onPicked: (() -> Unit)?
    ): Boolean {
        // Uses portal as the source too; for example, portal "home" means onActivityResult must
        // receive "home".
        return authFromFragment(fragment, dialogDismissed, portal, onPicked, portal)
    }

    fun authFromFragment(
        fragment: Fragment,
        dialogDismissed: Boolean,
        portal: String = "",
        onPicked: (() -> Unit)? = null,
        source: String = portal
    ): Boolean {
        // A fragment that is not attached to an activity returns false without logging or
        // requesting anything.
        val activity = fragment.activity ?: return false
        return startAuth(
            activity,
            dialogDismissed,
            portal,
            source,
            onPicked,
            { launchAuthAfterDelayFragment(fragment, activity) },
            { showPickerFromFragment(fragment) }
        )
    }

    fun authFromActivity(
        activity: FragmentActivity,
        dialogDismissed: Boolean,
        portal: String = "",
        onPicked: (() -> Unit)? = null,
        source: String = portal
    ): Boolean {
        return startAuth(
            activity,
            dialogDismissed,
            portal,
            source,
            onPicked,
            { launchPickerAfterDelay(activity) },
            { showPickerFromActivity(activity) }
        )
    }

    private fun launchAuthAfterDelayFragment(fragment: Fragment, activity: FragmentActivity) {
        // Runs in the view lifecycle scope, so if the view is destroyed within the 1000 ms delay,
        // the hint is not shown.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            delay(1000)
            addWindowHint(activity)
        }
    }

    private fun showPickerFromFragment(fragment: Fragment) {
        showSafCrashWarningFragment(fragment)
    }

    private fun launchPickerAfterDelay(activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            delay(1000)
            addWindowHint(activity)
        }
    }

    private fun showPickerFromActivity(activity: FragmentActivity) {
        showSafCrashWarningActivity(activity)
    }

    private fun startAuth(
        activity: FragmentActivity,
        dialogDismissed: Boolean,
        authSource: String,
        source: String,
        onPicked: (() -> Unit)?,
        onSuccess: () -> Unit,
        onNeedPicker: () -> Unit
    ): Boolean {
        Logger.log("WAStickerDocHelper", "startAuth")
        WaFolderAuth.logAuthStart(authSource)
        ToastUtils.show(AppContext.getContext(), "Select the document")
        // onPicked runs before the request, and it runs even when the request later fails.
        onPicked?.invoke()
        try {
            pendingSource = source
            if (!dialogDismissed) {
                DateUtils.markAuthPrompt()
            }
            SafStickerHelper.requestSafAccess(activity)
            // onSuccess runs inside the try, so a throw while scheduling the hint is also handled
            // as a failure.
            onSuccess()
            return true
        } catch (e: Throwable) {
            pendingSource = null
            onNeedPicker()
            return false
        }
    }

    fun onActivityResult(
        source: String,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        onGranted: (() -> Unit)?
    ) {
        Logger.log("WAStickerDocHelper", "onActivityResult")
        if (requestCode == 2333) {
            val expected = pendingSource
            // A result for another source, for example pending "home" but source "list", is only
            // logged, and pendingSource stays set for the right caller.
            if (expected != null && expected == source) {
                pendingSource = null
                EventBus.getDefault().post(StickerEvent(900, "grant_uri"))
                SafStickerHelper.onPermissionResult(resultCode, data)
                onGranted?.invoke()
            } else {
                Logger.log(
                    "WAStickerDocHelper",
                    "ignore auth result for source=$source, pending=$pendingSource"
                )
            }
        }
    }
}
