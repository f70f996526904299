/*
 * Hosts a one-to-one chat in a single fragment container, either with a given user or with the
 * official account. Each launcher sets one extra. onCreate checks the official flag first and
 * needs a user id only when that flag is false. It then logs a page-show event typed "official" or
 * "one" and places the matching fragment into main_container.
 */
package com.bratelio.sticker.moudle.chat.one

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.core.BaseActivity
import com.stickerstudio.text.R
import analytics.EventLogger
import jm.ChatOneFragment

class ChatOneOneActivity : BaseActivity() {

    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_OFFICIAL = "official"

        fun launchUser(context: Context, userId: String) {
            val intent = Intent(context, ChatOneOneActivity::class.java)
                .apply {
                    putExtra(KEY_USER_ID, userId)
                }
            ContextCompat.startActivity(context, intent, Bundle())
        }

        fun launchOfficial(context: Context) {
            val intent = Intent(context, ChatOneOneActivity::class.java)
                .apply {
                    // When this flag is true, onCreate ignores any user id extra.
                    putExtra(KEY_OFFICIAL, true)
                }
            ContextCompat.startActivity(context, intent, Bundle())
        }
    }

    /**
     * Set only for user chats; it stays null for the official chat.
     */
    private var userId: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(true)
        super.onCreate(savedInstanceState)

        val isOfficial = intent.getBooleanExtra(KEY_OFFICIAL, false)
        if (!isOfficial) {
            // A missing or blank user id finishes the activity and returns before the layout is
            // set or the event is logged.
            userId = intent.getStringExtra(KEY_USER_ID).also {
                if (it.isNullOrBlank()) {
                    finish()
                    return
                }
            }
        }
        setContentView(R.layout.activity_chat_one_one)

        EventLogger.logEvent(
            "ChatOne",
            mapOf("type" to if (isOfficial) "official" else "one"),
            "Page", "Show"
        )

        val fragment =
            if (isOfficial) gm.OfficialChatFragment() else ChatOneFragment.newInstance(
                userId!!
            )
        // This runs on every onCreate, including recreation, so a fragment restored into
        // main_container is swapped for a new instance.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.main_container, fragment)
        }.commit()
    }
}
