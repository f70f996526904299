/*
 * Returns the activity's ViewModelStore on each call, so view models obtained through it are
 * scoped to that activity.
 */
package com.bratelio.sticker.moudle.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PackDetailViewModelStoreGetter(private val componentActivity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = componentActivity.viewModelStore
}
