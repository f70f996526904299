package com.bratelio.sticker.moudle.main.mine

/**
 * A list or page that can reload its content.
 */
interface Refreshable {
    fun refresh()
}
