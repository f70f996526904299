/*
 * Shows MineStickerPage from the mine.page package full screen under the system bars, inside a
 * BaseActivity with lockScreen set.
 */
package com.bratelio.sticker.moudle.main.style.mine.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.core.BaseActivity
import com.bratelio.sticker.moudle.main.mine.page.MineStickerPage

class StyleMineStickerPageActivity : BaseActivity() {

    companion object {

        /**
         * Takes any Context, builds an explicit intent for this activity and hands it to
         * ContextCompat.startActivity with an empty options Bundle.
         */
        fun start(context: Context) {
            val starter = Intent(context, StyleMineStickerPageActivity::class.java)
            ContextCompat.startActivity(context, starter, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned first, ahead of the window setup and super.onCreate.
        lockScreen = true
        // Edge-to-edge is applied before super.onCreate, so MineStickerPage draws under the
        // system bars and must pad for insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        setContent {
            MineStickerPage()
        }
    }

}
