/*
 * Parcelable value holding a sticker's uri, id and animation flag, usable as a StickerListItem.
 */
package com.bratelio.sticker.pack.update.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import selection.StickerListItem

@Parcelize
data class LocalStickerEntity(val uri: Uri, val id: String, val isAnim: Boolean) :
    Parcelable, StickerListItem
