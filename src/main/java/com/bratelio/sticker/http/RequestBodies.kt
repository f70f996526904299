/*
 * Wraps a file as an OkHttp request body with no content type; Java code calls it as
 * RequestBodies.fromFile.
 */
@file:JvmName("RequestBodies")

package com.bratelio.sticker.http

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

fun fromFile(file: File): RequestBody {
    return file.asRequestBody()
}
