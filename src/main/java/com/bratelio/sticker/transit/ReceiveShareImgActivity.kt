/*
 * Receives images shared from other apps and hands them to FlashActivity. onCreate posts a
 * StickerEvent, then handleShareIntent copies the shared image on the IO dispatcher and passes the
 * copy's file Uri as the shareFromOther extra.
 */
package com.bratelio.sticker.transit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.BaseActivity
import nf.ShareImageViewModel
import event.EventCenter
import events.StickerEvent
import logging.Logger

class ReceiveShareImgActivity : BaseActivity() {
    val viewModel: ShareImageViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        EventCenter.getDefault().post(StickerEvent(900, ""))
        super.onCreate(savedInstanceState)
        handleShareIntent()
    }

    private fun handleShareIntent() {
        val intent = Intent(this, FlashActivity::class.java)
        lifecycleScope.launch {
            // Inside this block, it is the incoming share intent, while intent is the outgoing
            // FlashActivity intent built above.
            this@ReceiveShareImgActivity.intent?.let {
                if (StringUtils.startsWith(it.type, "image/")) {
                    it.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { uri ->
                        Logger.d("ShareImgAct", uri.toString())
                        withContext(Dispatchers.IO) {
                            viewModel.copyImage(this@ReceiveShareImgActivity, uri)?.let { file ->
                                intent.putExtra("shareFromOther", Uri.fromFile(file))
                            }
                        }
                    }
                }
            }
            // Reached whether or not an image was found or copied, so FlashActivity still opens
            // (without the extra in those cases) and this activity closes.
            startActivity(intent)
            finish()
        }
    }
}
