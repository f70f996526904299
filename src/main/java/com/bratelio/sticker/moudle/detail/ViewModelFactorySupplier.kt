/*
 * Returns the host activity's default ViewModelProvider.Factory on each call, so view models are
 * built the way the activity would build them.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactorySupplier(private val fragment: Fragment):  Function0<ViewModelProvider.Factory> {

	override fun invoke(): ViewModelProvider.Factory {
		return fragment.requireActivity().defaultViewModelProviderFactory
	}

}
