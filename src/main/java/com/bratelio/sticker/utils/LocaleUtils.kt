package com.bratelio.sticker.utils

import java.util.Locale

object LocaleUtils {
    /** Whether the device's country (of its default locale) is one of regions, e.g. "KR". */
    @JvmStatic
    fun isInRegions(vararg regions: String): Boolean =
        regions.any { it.equals(Locale.getDefault().country, ignoreCase = true) }
}
