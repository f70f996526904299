/*
 * Sealed set of results the pack detail page receives: save progress, an exported file, the pack
 * header, a ready sticker list and download progress. ExportOptions is nested here but does not
 * extend ExportResult, so it cannot be passed where an ExportResult is expected.
 */
package com.bratelio.sticker.moudle.detail

import android.net.Uri
import com.bratelio.sticker.pojo.OnlineStickerPack

sealed class ExportResult {

    /**
     * Plain holder of option flags; isDismissed is its only mutable field and starts false unless
     * given.
     */
    class ExportOptions(
        val isVisible: Boolean,
        val isEnabled: Boolean,
        val isPending: Boolean,
        var isDismissed: Boolean = false,
    )

    /**
     * Carries one SaveStage; progress and progressMax default to 0 when a stage has no amount to
     * report.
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

    /** The pack's header as the detail page shows it: name, author, cover and its download and like counts. */
    class PackInfo(
        private val name: String?,
        private val publisherName: String?,
        private val trayUri: Uri?,
        private val dCount: Long,
        private val sCount: Long,
        val fbName: String?,
        val insName: String?,
        private val authorId: String?
    ) : ExportResult() {
        fun packName() = name
        fun authorName() = publisherName
        fun coverUri() = trayUri
        /**
         * The constructor's dCount feeds downloadCount and sCount feeds likeCount.
         */
        fun downloadCount() = dCount
        fun likeCount() = sCount
        fun authorId() = authorId
    }

    class StickersReady(val stickers: List<SimpleSticker>) : ExportResult()

    class DownloadProgress(
        val status: DownloadStage,
        private val progress: Long = 0,
        private val progressMax: Long = 0
    ): ExportResult()

    /**
     * The save flow has three stages the download flow lacks (UI_SUCCESS, CONNECT and
     * SAVE_SUCCESS); the other four names match DownloadStage.
     */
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
