/*
 * Hosts StyleTalraRoPage edge-to-edge in a BaseActivity with lockScreen set, using the same launch
 * and window steps as StyleMineStickerPageActivity.
 */
package com.bratelio.sticker.moudle.main.style.mine.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.core.BaseActivity
import com.bratelio.sticker.moudle.main.mine.page.StyleTalraRoPage

class StyleTalraRoPageActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            val starter = Intent(context, StyleTalraRoPageActivity::class.java)
            ContextCompat.startActivity(context, starter, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockScreen = true
        // Applied before super.onCreate, so StyleTalraRoPage draws under the system bars and has
        // to pad for their insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        setContent {
            StyleTalraRoPage()
        }
    }

}
