/*
 * Launches a BaseActivity with lockScreen set, whose only content is the Compose
 * PackStickerTaskScreen.
 */
package com.bratelio.sticker.moudle.main.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import app.core.BaseActivity

class PackStickerTaskActivity : BaseActivity() {

    companion object {
        /**
         * The options Bundle is empty and the intent carries no extras, so the screen gets no
         * arguments from its caller.
         */
        fun start(context: Context) {
            val starter = Intent(context, PackStickerTaskActivity::class.java)
            ContextCompat.startActivity(context, starter, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockScreen = true
        super.onCreate(savedInstanceState)
        setContent {
            PackStickerTaskScreen()
        }
    }
}
