/*
 * Hands the numeral string to DigitUtils.convert and returns its result unchanged.
 */
package com.bratelio.sticker.utils

import extensions.DigitUtils

object NumeralConverter {
    fun convertNumerals(numStr: String): String? {
        return DigitUtils.convert(numStr)
    }
}
