package com.bratelio.sticker.data.config

/** Where the API lives: host, version path and request timeout in ms. */
data class HttpApisConf(
    var host: String = "https://first.backend.example",
    val version: String = "v1",
    val timeout: Int = 10000
)
