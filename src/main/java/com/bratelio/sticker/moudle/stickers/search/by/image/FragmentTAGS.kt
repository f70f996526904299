package com.bratelio.sticker.moudle.stickers.search.by.image

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The key under which the search-by-image screen keeps the page it shows. */
const val KEY_CURRENT_FRAGMENT = "current_fragment"

/** The pages of the search-by-image screen: choosing an image, scanning it, the results. */
@Parcelize
enum class FragmentTAGS : Parcelable {
    SearchByImageSelectFragment,
    SearchByImageScanningFragment,
    SearchByImageResultFragment
}
