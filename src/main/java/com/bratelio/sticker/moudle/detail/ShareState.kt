package com.bratelio.sticker.moudle.detail

/** How sharing a pack goes: the link is being prepared, it failed, or the pack can be shared. */
sealed class ShareState {
    class Loading : ShareState()

    class Failed : ShareState()

    class Success : ShareState()
}
