/*
 * Gives callers a no-argument function that finishes the activity, if any.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity

private class FinishActivity(private val activity: Activity?) : () -> Unit {
    override fun invoke() {
        activity?.finish()
    }

}
