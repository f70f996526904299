package com.calrolin.permission.dialog

import com.squareup.moshi.JsonClass

/** Remote text and image for the dialog that asks again for a permission on resume. */
@JsonClass(generateAdapter = true)
data class PermissionResumeRequestConfig(
    val title: String?,
    val subtitle: String?,
    val image: String?,
    val confirmTitle: String?,
    val cancelTitle: String?,
    val displayTimes: String?
)
