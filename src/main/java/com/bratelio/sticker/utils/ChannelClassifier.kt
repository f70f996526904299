/*
 * Maps a channel name to `Ad`, `Push` or `Common`, with null in giving null out. Ad names must
 * match exactly, while push detection is a case-sensitive substring check for `push` or
 * `WASession`.
 */
package com.bratelio.sticker.utils

object ChannelClassifier {

    @JvmStatic
    fun classifyChannel(channel: String?): String? {
        if (channel == null) return null
        return when {
            // The ad check runs first, so a name that matches both checks is classified as `Ad`.
            isAdChannel(channel) -> "Ad"
            isPushChannel(channel) -> "Push"
            else -> "Common"
        }
    }

    private fun isAdChannel(channel: String?): Boolean {
        if (channel.isNullOrEmpty()) return false
        return when (channel) {
            "AdsFB", "AdsGG" -> true
            else -> false
        }
    }

    private fun isPushChannel(channel: String?): Boolean {
        if (channel.isNullOrEmpty()) return false
        return channel.contains("push") || channel.contains("WASession")
    }
}
