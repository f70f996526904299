/*
 * Handles a tapped push notification. It reads a UserMsgPushBean from the "bean" extra, opens the
 * main screen for follow pushes or a sticker or pack by id for other pushes, and then closes
 * itself within the same onCreate.
 */
package com.bratelio.sticker.moudle.message.function

import app.login.ActivityRef
import app.login.ContentOpener
import logging.Logger
import android.content.Intent
import android.os.Bundle
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.message.bean.UserMsgPushBean

class UserNotificationHandlerActivity : ActivityRef() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val obj = intent.getSerializableExtra("bean")
        if (obj is UserMsgPushBean) {
            val data = obj
            val id = data.id
            Logger.log("测试推送消息 ", "id = ${data.id} portal = Noti")
            // Follow pushes go to MainActivity with jump_mine set, and pushType is not checked on
            // this path.
            if (data.isFollow) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("jump_mine", true)
                startActivity(intent)
            } else {
                // pushType 0 opens the id as a sticker and 1 opens it as a pack, with "Noti"
                // passed as the source. Any other value opens nothing.
                if (data.pushType == 0) {
                    ContentOpener.openStickerAsync(this, id, null, null, true, "Noti", null, -1, -1, null, null)
                } else if (data.pushType == 1) {
                    ContentOpener.openPackAsync(this, id, "Noti", null)
                }
            }
        }
        // finish runs on every path, including a missing or wrongly typed extra, so this activity
        // never keeps a screen of its own.
        finish()
    }
}
