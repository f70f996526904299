/*
 * Hides the loading indicator, then shows the given ad through AdRenderer with the activity and
 * the string pdr1.
 */
package com.bratelio.sticker.moudle.detail

import ads.AdWrapper
import adutil.AdRenderer

class PackDetailRewardShowAction(
    private val activity: PackDetail2Activity,
    private val adWrapper: AdWrapper
) {

    suspend fun run() {
        activity.dismissLoading()
        AdRenderer.show(activity, adWrapper, "pdr1")
    }
}
