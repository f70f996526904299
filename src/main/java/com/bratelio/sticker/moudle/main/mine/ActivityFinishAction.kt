/*
 * Closes the wrapped activity when invoked; a null activity does nothing.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity

internal class ActivityFinishAction(private val activity: Activity?) : Function0<Unit> {
    override fun invoke() {
        activity?.finish()
    }
}
