/*
 * Parcelable value holding a sticker's uri, id and animation flag, usable wherever a
 * DownloadingItem is expected.
 */
package com.bratelio.sticker.pack.update.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import selection.DownloadingItem

@Parcelize
data class LocalDownLoadingStickerEntity(val uri: Uri, val id: String, val isAnim: Boolean) :
    Parcelable, DownloadingItem
