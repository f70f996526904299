/*
 * Waits 500 ms, then dismisses the loading fragment through the activity's support fragment
 * manager. Cancelling the coroutine during the delay skips the dismissal.
 */
package com.bratelio.sticker.moudle.detail

import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment

import kotlinx.coroutines.delay

class PackDetailDismissLoadingCoroutine(private val activity: PackDetail2Activity) {

    suspend fun run() {
        delay(500)
        val fm = activity.supportFragmentManager
        LoadingWithTitleFragment.dismissLoading(fm)
    }
}
