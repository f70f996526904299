package com.bratelio.sticker.moudle.main.mine

/**
 * Creates a callback that notifies [callback] when invoked.
 */
fun refreshAction(callback: ResumeListener): () -> Unit {
    // Each call of the lambda runs the same onResume as the lifecycle observer, so refresh and
    // resume share one path.
    return { callback.onResume() }
}
