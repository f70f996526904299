/*
 * Returns true for every modal bottom sheet value except HalfExpanded; being an object, it is one
 * shared, stateless instance.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue

@OptIn(ExperimentalMaterialApi::class)
internal object SheetNotHalfExpandedPredicate : Function1<ModalBottomSheetValue, Boolean> {
    override fun invoke(it: ModalBottomSheetValue): Boolean {
        return it != ModalBottomSheetValue.HalfExpanded
    }
}
