/*
 * Opens a screen that hosts a ChatGroupFragment in the layout's fragment container; start() stores
 * an optional session id under "session_id", and onCreate reads it back to build the fragment.
 */
package com.bratelio.sticker.moudle.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.stickerstudio.text.R
import app.core.BaseActivity

class ChatGroupActivity : BaseActivity() {

    companion object {
        /**
         * 启动群聊页面
         * @param context 上下文
         * @param sessionId 会话ID（可选）
         */
        fun start(context: Context?, sessionId: String?) {
            // The non-null assertion throws if context is null, even though the parameter accepts
            // null.
            val intent = Intent(context!!, ChatGroupActivity::class.java).apply {
                putExtra("session_id", sessionId)
            }
            ContextCompat.startActivity(context, intent, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        statusBarTransparent(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_group)
        setPageName("ChatGroup")
        // 获取 Intent 中传递的 session_id
        val sessionId = intent?.getStringExtra("session_id")

        // 用群聊 Fragment 替换容器内容
        val fragment = ChatGroupFragment.newInstance(sessionId)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, fragment)
            // commitNow applies the replacement synchronously, so the fragment is attached before
            // onCreate returns.
            commitNow()
        }
    }
}
