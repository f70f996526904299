/*
 * Reports whether a bottom sheet value may be accepted, the same rule as the default
 * confirmValueChange lambda in BookmarkEditSheet.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue

@OptIn(ExperimentalMaterialApi::class)
object IsNotHalfExpandedPredicate : (ModalBottomSheetValue) -> Boolean {
    /**
     * Only HalfExpanded is refused, leaving Hidden and Expanded allowed.
     */
    override fun invoke(state: ModalBottomSheetValue) = state != ModalBottomSheetValue.HalfExpanded
}
