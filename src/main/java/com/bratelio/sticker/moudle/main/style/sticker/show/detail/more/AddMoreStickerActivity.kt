/*
 * Hosts AddMoreStickerStepDispatcher in a BaseActivity with lockScreen set; it has no start
 * helper, so callers build their own Intent.
 */
package com.bratelio.sticker.moudle.main.style.sticker.show.detail.more

import android.os.Bundle
import androidx.activity.compose.setContent
import app.core.BaseActivity

class AddMoreStickerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        lockScreen = true
        super.onCreate(savedInstanceState)
        setContent {
            AddMoreStickerStepDispatcher()
        }
    }
}
