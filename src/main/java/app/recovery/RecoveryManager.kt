/*
 * Decides whether to show the recovery dialog and supplies the style resources the dialog reads.
 * showWithConfig reads the diversion_app JSON from SuperManRemoteConfig, or from Firebase Remote
 * Config when that has no value or fails, and parses it into RecoveryInfo. It shows a dialog at
 * most once per process. Across launches, the number of shows for each config version is capped at
 * maxColdShowCount, counted in KeyValueStore. It holds the current dialog, which the dialog clears
 * on dismiss.
 */
package app.recovery

import android.text.TextUtils
import android.util.Log
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.fragment.app.FragmentActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrolin.libs.recovery.R
import superman.config.SuperManRemoteConfig
import storage.KeyValueStore

/**
 * 召回图显示管理
 */
object RecoveryManager {
    /**
     * Process-wide flag set on the first show; after that no further dialog is shown until the
     * process restarts.
     */
    private var coldShown = false
    private var dialog: RecoveryDialog? = null

    @DrawableRes
    fun getBackgroundRes() = R.drawable.recovery_bg  // 背景图

    @ColorRes
    fun getTitleColor() = R.color.recovery_title // 标题颜色

    @DimenRes
    fun getTitleTextSize() = R.dimen.recovery_title_size // 标题字号

    @FontRes
    fun getTitleTypeface() = R.font.recovery_font_title // 标题字体

    @FontRes
    fun getBodyTypeface() = R.font.recovery_font_body // 正文字体

    /**
     * Body colour reuses the title colour, just as the button typeface reuses the title typeface.
     */
    @ColorRes
    fun getBodyColor() = getTitleColor() // 正文颜色

    @DimenRes
    fun getBodyTextSize() = R.dimen.recovery_body_size // 正文字号

    @DrawableRes
    fun getImageRes() = R.drawable.recovery_image // 响应图

    @DrawableRes
    fun getButtonBackground() = R.drawable.recovery_button_bg // 点击按钮

    @FontRes
    fun getButtonTypeface() = getTitleTypeface()

    @DimenRes
    fun getButtonTextSize() = R.dimen.recovery_button_size // 点击按钮字号

    @ColorRes
    fun getButtonColor() = R.color.recovery_button // 点击按钮

    fun setDialog(recoveryDialog: RecoveryDialog?) {
        dialog = recoveryDialog
    }

    /**
     * 尝试显示召回弹窗
     * 使用默认的[FirebaseRemoteConfig]作为备用数据源
     */
    fun show(activity: FragmentActivity, callback: RecoveryCallback?): Boolean {
        return showWithConfig(activity, null, callback)
    }

    /**
     * 尝试显示召回弹窗，使用自定义[FirebaseRemoteConfig]作为备用数据源
     */
    fun showWithConfig(
        activity: FragmentActivity,
        config: FirebaseRemoteConfig?,
        callback: RecoveryCallback?
    ): Boolean {

        // A null config falls back to the default Firebase instance.
        val c = config ?: FirebaseRemoteConfig.getInstance()
        var jsonStr = ""

        // 通过 Superman 读取配置; without a Superman value the remote config's is read
        kotlin.runCatching {
            val superManConfig =
                SuperManRemoteConfig.getStringOrNull("diversion_app")
            jsonStr = superManConfig ?: c.getString("diversion_app")
        }.onFailure {
            try {
                // superman 读取失败再读 firebase 配置
                jsonStr = c.getString("diversion_app")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        if (TextUtils.isEmpty(jsonStr)) {
            return false
        }
        // JSON that RecoveryInfo cannot parse also yields false.
        val info = RecoveryInfo.parse(jsonStr) ?: return false

        val fragments =
            activity.supportFragmentManager.fragments.filter { it is RecoveryDialog }
        // Any RecoveryDialog already attached counts as shown, returning true without touching the
        // counter.
        if (fragments.isNotEmpty()) {
            // 当前有弹窗正在显示
            return true
        }// 防止弹窗堆叠
        // 冷启动触发
        if (!coldShown && KeyValueStore.getInstance()
                .getInt("lib_recovery_v${info.version}_cold_show_count", 0) < info.maxColdShowCount
        ) {
            // 限次
            coldShown = true
            KeyValueStore.getInstance().increment("lib_recovery_v${info.version}_cold_show_count")
            // A previous dialog still showing is dismissed first so only one is held at a time.
            if (dialog?.dialog?.isShowing == true) {
                dialog?.dismissAllowingStateLoss()
                dialog = null
                Log.d("ReManager", "detached")
            }
            dialog = RecoveryDialog.create(info, callback)
            dialog?.show(activity.supportFragmentManager, "Recovery")
            return true
        }
        // False when this process has already shown one or the version's limit is reached.
        return false
    }
}
