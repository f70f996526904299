/*
 * Shows UserInfoFullScreenPage full screen with a transparent status bar, supplies window insets
 * through Accompanist, and closes itself when the page calls onBack.
 */
package com.bratelio.sticker.moudle.user.info.fullscreen

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import cache.AppCache
import app.core.BaseActivity
import com.google.accompanist.insets.ProvideWindowInsets
import userinfo.UserInfoFullScreenPage

/**
 * 用户信息收集全屏页面
 */
class UserInfoCollectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        lockScreen = true
        // All window setup runs before super.onCreate; the translucent flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added so that statusBarColor is applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(AppCache.getContext(), android.R.color.transparent)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        super.onCreate(savedInstanceState)
        setContent {
            // Supplies system bar insets to the page, which draws under the bars.
            ProvideWindowInsets {
                UserInfoFullScreenPage(
                    onBack = { finish() }
                )
            }
        }
    }
}
