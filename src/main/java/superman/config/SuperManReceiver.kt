/*
 * Listens for one fixed broadcast action and, on receipt, uploads all current remote config values
 * to the override provider through SuperManConfig. SuperManRemoteConfig calls register only after
 * its test-mode check passes.
 */
package superman.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils

/**
 * 接收器, 收到广播后同步配置
 */
class SuperManReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (TextUtils.equals(intent?.action, "com.bratelio.sticker.superman")) {
            SuperManConfig.uploadConfigs()
        }
    }

    companion object {
        fun register(context: Context?) {
            // Android 14 and later require an explicit export flag, and registration errors there
            // are swallowed; each call adds a new receiver instance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context?.let {
                    try {
                        context.registerReceiver(SuperManReceiver(), IntentFilter("com.bratelio.sticker.superman"), Context.RECEIVER_EXPORTED)
                    } catch (e: Exception) {
                    }
                } ?: return
            } else {
                context?.registerReceiver(SuperManReceiver(), IntentFilter("com.bratelio.sticker.superman"))
            }
        }
    }
}
