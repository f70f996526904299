/*
 * Search tab kinds, kept from shrinking and renaming by @Keep.
 */
package com.bratelio.sticker.moudle.search.model

import androidx.annotation.Keep

@Keep
enum class SearchTab {
    All,
    Sticker,
    Pack,
    AIGenerated,
    Template,
    Tag
}
