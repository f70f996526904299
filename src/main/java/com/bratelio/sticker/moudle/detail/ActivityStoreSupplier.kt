/*
 * Returns the host activity's ViewModelStore on each call, so view models built with it live at
 * activity scope; requireActivity throws when the fragment is detached.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreSupplier(private val fragment: Fragment): Function0<ViewModelStore> {
	override fun invoke(): ViewModelStore {
		return fragment.requireActivity().viewModelStore
	}

}
