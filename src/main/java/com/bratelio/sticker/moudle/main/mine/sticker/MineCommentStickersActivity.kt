/*
 * Opens a Compose screen that shows MineCommentStickersPage inside a BaseActivity with lockScreen
 * turned on.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import app.core.BaseActivity

class MineCommentStickersActivity: BaseActivity() {

    companion object {
        /**
         * Starts the activity through ContextCompat with an explicit intent and an empty options
         * Bundle, so no extras are passed.
         */
        fun start(context: Context) {
            val starter = Intent(context, MineCommentStickersActivity::class.java)
            ContextCompat.startActivity(context, starter, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockScreen = true
        super.onCreate(savedInstanceState)
        setContent {
            MineCommentStickersPage()
        }
    }
}
