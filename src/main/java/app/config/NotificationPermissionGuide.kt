/*
 * Shows a notification-permission prompt view after a sticker pack is added, and only while
 * notifications are off and a remotely configured frequency limit allows it. attach stores a
 * context and view, and onAddFinished hands them to showGuide. showGuide picks a frequency
 * controller and source tag from the activity type, records the run, logs the show event, reveals
 * the view and registers a lifecycle observer on the fragment. On each resume that observer
 * rechecks the permission, then hides the view and logs success once. openSettings opens the
 * system settings page only after a guide was shown.
 */
package app.config

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.analytics.EventParams
import analytics.EventTracker
import app.brand.PermissionUtils
import core.AppContext
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.detail.StickerPreviewStyle1Activity
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import kotlinx.coroutines.launch

/**
 * 通知权限引导工具类
 * 用于在添加贴纸包后提示用户开启通知权限
 */
class NotificationPermissionGuide(private val fragment: Fragment) {
    
    /**
     * Overwritten with the frequency result on every showGuide call that gets past the permission
     * check; both the observer and openSettings require it to be true.
     */
    private var guideShown = false      // 是否已展示引导
    private var settingsOpened = false  // 是否已打开设置页
    private var permissionGranted = false  // 是否获得权限
    /**
     * Stays null when the context is none of the three detail activities, so shouldShow becomes
     * false; a later call with such a context keeps the controller set by an earlier call.
     */
    private var pushGuide: app.config2.FeatureFrequency? = null  // 频率控制器
    private var source = "unknown"      // 来源标识
    private val frequencyKey = "frequency_added_push_guide"  // 频率控制key
    
    /**
     * 检查通知权限是否已开启
     */
    private fun checkPermission(context: Context): Boolean {
        // From API 33 (TIRAMISU) the runtime POST_NOTIFICATIONS grant is checked; on older
        // versions the app-wide notifications switch is read instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }
    
    private fun showView(context: Context, view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun getFragment() = fragment

    private var guideContext: Context? = null
    private var guideView: View? = null

    /** Keeps the guide view of the page, to show once a pack is added there. */
    fun attach(context: Context, view: View?) {
        guideContext = context
        guideView = view
    }

    /** A pack was added: shows the attached guide (showGuide decides whether it appears). */
    fun onAddFinished() {
        val context = guideContext ?: return
        val view = guideView ?: return
        showGuide(context, view)
    }
    
    /**
     * 展示引导并注册生命周期监听
     * @param context 上下文
     * @param view 要展示/隐藏的通知权限引导View
     */
    fun showGuide(
        context: Context,
        view: View
    ){
        // The permission check uses the application context from AppContext, while the passed
        // context is used only to choose the source and to show the view.
        val appContext = AppContext.getContext()

        // 1. 检查权限状态
        val hasPermission = checkPermission(appContext)
        // When notifications are already allowed, nothing is shown and guideShown keeps its
        // previous value.
        if (hasPermission) return

        // 2. 根据 context 类型设置来源
        when (context) {
            is StickerDetailActivity -> {
                pushGuide = app.config2.FeatureFrequency.fromRemoteConfig(frequencyKey, "sd")
                source = "SDAdded"
            }
            is StylePackDetailsActivity, is PackDetail2Activity -> {
                pushGuide = app.config2.FeatureFrequency.fromRemoteConfig(frequencyKey, "pd")
                source = "PDAdded"
            }
            is StickerPreviewStyle1Activity -> {
                pushGuide = app.config2.FeatureFrequency.fromRemoteConfig(frequencyKey, "sp")
                source = "SPAdded"
            }
        }

        // 3. 检查频率限制
        val shouldShow = pushGuide?.shouldRun() ?: false
        // Set before the early return, so a throttled later call turns guideShown back to false
        // and disables both resume handling and openSettings.
        guideShown = shouldShow
        if (!shouldShow) return

        // 4. 记录并展示
        pushGuide?.recordRun()

        EventTracker.send("Added_Dlg_NotiTip_Show", EventParams.ofPortal(source))
        showView(context, view)

        // 5. 注册生命周期监听器
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Once permissionGranted is true, every observer skips the check, so the success
                // event is sent at most once per instance.
                if (!guideShown || permissionGranted || !fragment.isAdded) return

                val usableContext = AppContext.getContext()

                if (checkPermission(usableContext)) {
                    permissionGranted = true
                    EventTracker.send("Noti_Permission_Succ", EventParams.ofPortal(source))
                    // The view is hidden inside the fragment's lifecycleScope, so the hiding is
                    // tied to the fragment's lifecycle.
                    fragment.lifecycleScope.launch {
                        view.visibility = View.GONE
                    }
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                fragment.lifecycle.removeObserver(this)
            }
        })
    }

    /**
     * 打开系统通知设置页面
     */
    fun openSettings() {
        // settingsOpened is never reset, so the settings page opens at most once per guide
        // instance.
        if (guideShown && !settingsOpened && fragment.isAdded) {
            settingsOpened = true
            // If the fragment has no context, settingsOpened is still set and nothing opens.
            fragment.context?.let {
                EventTracker.send("Noti_Permission_ToSetting_Start", EventParams.ofPortal(source))
                PermissionUtils.openAppNotificationSettings(it)
            }
        }
    }
}
