package com.bratelio.sticker.utils

import java.util.UUID

object UuidUtils {
    @JvmStatic
    fun randomUUID(): String = UUID.randomUUID().toString()
}
