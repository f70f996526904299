package com.bratelio.sticker.moudle.detail

import android.net.Uri
import com.bratelio.sticker.pojo.OnlineStickerPack

/**
 * Results emitted during export, save and download of a pack.
 */
sealed class ExportResult {

    /**
     * Nested here but not an ExportResult subtype. isDismissed is the only mutable field.
     */
    class ExportOptions(
        val isVisible: Boolean,
        val isEnabled: Boolean,
        val isPending: Boolean,
        var isDismissed: Boolean = false,
    )

    /**
     * progress and progressMax default to 0 and are private, so outside code reads only the stage.
     */
    class SaveProgress(
            val status: SaveStage,
            private val progress: Long = 0,
            private val progressMax: Long = 0
    ): ExportResult()

    class ExportedFile(
            val name: String,
            val mimeType: String?,
            val uri: Uri?,
            val size: Long,
            val modifiedTime: Long,
            private val path: String?,
            private val mime: String?,
            val label: String?
    ): ExportResult()

    class StickersReady(val stickers: List<OnlineStickerPack.Sticker>) : ExportResult()

    class DownloadProgress(
        val status: DownloadStage,
        private val progress: Long = 0,
        private val progressMax: Long = 0
    ): ExportResult()

    enum class SaveStage {
        START,
        UI_SUCCESS,
        PROGRESS,
        FAIL,
        LIMIT,
        CONNECT,
        SAVE_SUCCESS,

    }

    enum class DownloadStage {
        START,
        SUCCESS,
        PROGRESS,
        FAIL,
        LIMIT
    }
}
