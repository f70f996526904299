/*
 * Ties the refresh action to the activity lifecycle. Each time the activity reaches RESUMED, a new
 * PackDetailRefreshAction runs, and that action is cancelled if the activity drops below RESUMED.
 */
package com.bratelio.sticker.moudle.detail

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout

class PackDetailRefreshCoroutine(
    private val activity: PackDetail2Activity,
    private val layout: AccentColorSwipeRefreshLayout
) {

    suspend fun run() {
        val lifecycle = activity.lifecycle
        val minState = Lifecycle.State.RESUMED
        // repeatOnLifecycle suspends until the lifecycle is destroyed, so run does not return
        // before then.
        lifecycle.repeatOnLifecycle(minState) {
            val action = PackDetailRefreshAction(activity, layout)
            action.run()
        }
    }
}
