/*
 * Reports whether AppConfigManager's switch is enabled, reading it again on each call.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import vd.AppConfigManager

/** 返回 [AppConfigManager] 的开关状态 */
object LoginStateProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return AppConfigManager.getInstance().isEnabled()
    }
}
