/*
 * Hosts MineFavoritesPage in a BaseActivity with lockScreen set and the window switched to
 * edge-to-edge drawing.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.core.BaseActivity

class MineFavoritesActivity: BaseActivity() {

    companion object {

        fun start(context: Context) {
            val starter = Intent(context, MineFavoritesActivity::class.java)
            ContextCompat.startActivity(context, starter, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockScreen = true
        super.onCreate(savedInstanceState)
        // Called after super.onCreate and before setContent, so the page is laid out under the
        // system bars and must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            MineFavoritesPage()
        }
    }
}
