/*
 * Supplies CreationExtras for the pack detail view model by preferring the optional function's
 * result and falling back to the activity's defaults.
 */
package com.bratelio.sticker.moudle.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class PackDetailCreationExtrasGetter(
    private val function: Function0<CreationExtras>?,
    private val componentActivity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // A null function or a null result from it both lead to the fallback below.
        var extras = function?.invoke()
        if (extras == null) {
            extras = componentActivity.defaultViewModelCreationExtras
        }
        return extras
    }
}
