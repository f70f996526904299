/*
 * Holds a host plus reconnection attempts, delay and maximum delay, with Gson SerializedName
 * mapping snake_case JSON keys to camelCase properties; only host is mutable.
 */
package com.bratelio.sticker.data.config

import com.calrolin.common.data.ModelParser

import com.google.gson.annotations.SerializedName

data class WssApisConf(
    var host: String = "https://chat.app.example",
    @SerializedName("reconnection_attempts") val reconnectionAttempts: Int = 0,
    @SerializedName("reconnection_delay") val reconnectionDelay: Long = 1000L,
    @SerializedName("reconnection_delay_max") val reconnectionDelayMax: Long = 5000L
) : ModelParser()
