/*
 * Shows a notification-permission tip view after content is added, but only when notifications are
 * off and a remote frequency rule allows it. showGuide picks the rule and event source from the
 * calling activity, records the run, logs an event, shows the view and observes the fragment
 * lifecycle. On each resume it rechecks the permission, and on the first success it logs an event
 * and hides the view. openNotificationSettings works only after showGuide has set pendingGuide,
 * and it opens the system settings at most once per instance.
 */
package com.bratelio.sticker.moudle.detail

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment as l_2
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.analytics.EventParams
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import core.AppContext
import app.config2.FeatureFrequency
import kotlinx.coroutines.launch
import app.brand.PermissionUtils

class SimulateDownloadDialogGuider(val fragment: l_2) {
    // 是否需要引导
    private var pendingGuide: Boolean = false

    // 权限是否授予
    private var permissionGranted: Boolean = false

    // 是否已经到设置页
    private var openedSettings: Boolean = false

    // 引导
    private var guide: FeatureFrequency? = null

    // 哪个页面引导的
    private var source: String = "unknown"

    private fun hasNotificationPermission(context: Context): Boolean {
        // On API 33 and above, the POST_NOTIFICATIONS runtime permission is checked; on earlier
        // versions, the app-level notification switch is checked.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }

    private val guideKey = "frequency_added_push_guide"

    fun showGuide(context: Context, view: View) {
        val appContext = AppContext.getContext()
        if (hasNotificationPermission(appContext)) {
            // 已经开启，不处理
            return
        }
        // Any other context leaves guide and source unchanged, so on a first call guide stays
        // null, pendingGuide becomes false and nothing is shown.
        when (context) {
            is StickerDetailActivity -> {
                guide = FeatureFrequency.fromRemoteConfig(guideKey, "sd")
                source = "SDAdded"
            }

            is StylePackDetailsActivity, is PackDetail2Activity -> {
                guide = FeatureFrequency.fromRemoteConfig(guideKey, "pd")
                source = "PDAdded"
            }

            is StickerPreviewStyle1Activity -> {
                guide = FeatureFrequency.fromRemoteConfig(guideKey, "sp")
                source = "SPAdded"
            }
        }
        // pendingGuide also gates the onResume check and openNotificationSettings.
        pendingGuide = guide?.shouldRun() ?: false
        if (!pendingGuide) return
        guide?.recordRun()
        EventTracker.send(
            "Added_Dlg_NotiTip_Show", EventParams.of(
                source
            )
        )
        showView(context, view)
        // Every call that reaches this point adds another observer; each one removes itself when
        // the fragment is destroyed.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Setting permissionGranted makes the success event and the hiding happen at most
                // once.
                if (pendingGuide && !permissionGranted && fragment.isAdded) {
                    if (hasNotificationPermission(AppContext.getContext())) {
                        permissionGranted = true
                        EventTracker.send(
                            "Noti_Permission_Succ", EventParams.of(
                                source
                            )
                        )
                        fragment.lifecycleScope.launch {
                            view.isGone = true
                        }
                    }
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                fragment.lifecycle.removeObserver(this)
            }
        })
    }

    fun openNotificationSettings() {
        // openedSettings is set before the context check, so a detached context still uses up the
        // single attempt.
        if (!pendingGuide || openedSettings || !fragment.isAdded) return
        openedSettings = true
        // 跳转到通知栏设置页
        fragment.context?.let {
            EventTracker.send(
                "Noti_Permission_ToSetting_Start", EventParams.of(
                    source
                )
            )
            PermissionUtils.openAppNotificationSettings(it)
        }
    }

    /**
     * A null view is ignored.
     */
    private fun showView(context: Context, view: View?) {
        view?.isVisible = true
    }
}
