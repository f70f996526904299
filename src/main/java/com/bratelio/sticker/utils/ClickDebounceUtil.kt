package com.bratelio.sticker.utils

import android.view.View

// Shared by all views: a click on one debounced view blocks the others for the interval.
private var lastClickTime: Long = 0

fun View.setDebouncedClickListener(
    minInterval: Long = 300L,
    onClick: (View) -> Unit
) {
    setOnClickListener { clicked ->
        dispatchClick(minInterval, onClick, clicked)
    }
}

private fun dispatchClick(
    minInterval: Long,
    onClick: (View) -> Unit,
    target: View
) {
    val now = System.currentTimeMillis()
    // The first click always passes, since lastClickTime starts at 0. If the clock moves back,
    // clicks are blocked until it catches up.
    if (now - lastClickTime >= minInterval) {
        lastClickTime = now
        onClick(target)
    }
}
