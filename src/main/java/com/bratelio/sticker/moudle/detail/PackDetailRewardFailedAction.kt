/*
 * On a failed reward video load, hides the loading indicator first, then shows a retry toast using
 * the application context.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.utils.ToastUtils

import core.AppContext

class PackDetailRewardFailedAction(private val activity: PackDetail2Activity) {

    suspend fun run() {
        activity.dismissLoading()
        ToastUtils.show(AppContext.context, "Load Reward Video failed, Please try again!")
    }
}
