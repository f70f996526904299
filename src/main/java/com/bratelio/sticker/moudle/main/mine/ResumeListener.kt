package com.bratelio.sticker.moudle.main.mine

/**
 * Told when its page comes back to the foreground.
 */
interface ResumeListener {
    fun onResume()
}
