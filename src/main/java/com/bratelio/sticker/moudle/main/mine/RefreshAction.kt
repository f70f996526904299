/*
 * Adapts a Refreshable into a no-argument function that calls refresh.
 */
package com.bratelio.sticker.moudle.main.mine

internal class RefreshAction(private val refreshable: Refreshable) : () -> Unit {

    override fun invoke() {
        refreshable.refresh()
    }
}
