/*
 * One hover entry; extra is set at runtime and never read from or written to JSON.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainHover(
        val name: String,
        var fixed: Boolean = false,
        @Transient var extra: Any? = null,
)
