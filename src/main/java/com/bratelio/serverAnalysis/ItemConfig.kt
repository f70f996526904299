package com.bratelio.serverAnalysis

/** Settings of the server-analysis item reporting. */
class ItemConfig private constructor() {
    /** How many clicks are sent in one batch. */
    fun clickLimit(): Int = 20

    /** Reporting settings as key/value, passed to the server config cache. */
    fun currentConfig(): Map<String, Any> = mapOf("report_delay" to getReportDelay())

    /** Milliseconds to wait before flushing reported items. */
    fun getReportDelay(): Long = 30_000L

    /** How many download items are sent in one batch. */
    fun getDownloadBatchSize(): Int = 20

    companion object {
        private val instance = ItemConfig()

        @JvmStatic
        fun getInstance(): ItemConfig = instance
    }
}
