/*
 * Yields creation extras from the optional function, falling back to the host activity's defaults
 * when the function is absent or returns null.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasSupplier(
	private val function: (() -> CreationExtras?)?,
	private val fragment: Fragment,
): Function0<CreationExtras> {
	override fun invoke(): CreationExtras {
		return function?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
	}

}
