/*
 * Three gallery permission outcomes: everything granted, only part granted, or denied.
 */
package com.bratelio.sticker.utils.gallery.permission

import androidx.annotation.Keep

@Keep
enum class GalleryPermissionResult {
    GRANTED_ALL,
    GRANTED_PART,
    DENIED,
}
