/*
 * Supplies the activity's default ViewModelProvider.Factory when invoked. Each call reads the
 * property again, so nothing is cached here.
 */
package com.bratelio.sticker.moudle.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PackDetailViewModelFactoryGetter(private val componentActivity: ComponentActivity) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory = componentActivity.defaultViewModelProviderFactory
}
