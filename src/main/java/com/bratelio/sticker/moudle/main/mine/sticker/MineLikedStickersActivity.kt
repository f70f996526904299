/*
 * Opens MineLikedStickersPage in a BaseActivity with lockScreen set, and start launches it with no
 * extras.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import app.core.BaseActivity

class MineLikedStickersActivity: BaseActivity() {

    companion object {

        fun start(context: Context) {
            val starter = Intent(context, MineLikedStickersActivity::class.java)
            ContextCompat.startActivity(context, starter, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag already holds its value while BaseActivity runs
        // its own onCreate.
        lockScreen = true
        super.onCreate(savedInstanceState)
        setContent {
            MineLikedStickersPage()
        }
    }
}
