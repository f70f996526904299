/*
 * A function object whose invoke just forwards to the wrapped callback and adds nothing.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

private class CallbackWrapper(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
