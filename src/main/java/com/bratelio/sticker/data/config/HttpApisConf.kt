package com.bratelio.sticker.data.config

/**
 * Where the API lives: host, version path and request timeout in ms; the defaults are the
 * http_apis values of DefaultConfig.
 */
data class HttpApisConf(
    var host: String = "https://api.service.example",
    val version: String = "v1",
    val timeout: Int = 20000
)
