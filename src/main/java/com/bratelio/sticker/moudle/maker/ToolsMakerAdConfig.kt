/*
 * Holds the maker tools' ad and reward settings for Moshi; each property has a default that is
 * used when its JSON key is absent.
 */
package com.bratelio.sticker.moudle.maker

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToolsMakerAdConfig(
    val interstitialEnable: Boolean = false,
    val interstitialBegin: Int = 0,
    val interstitialRate: Int = 2,
    val makePackInterstitialEnable: Boolean = false,
    val templateToSimpleMaker: Boolean = false,
    val simpleMakerAiCropRewardCount: Int = -1,
    val diyMakerRandomRewardCount: Int = -1,
)
