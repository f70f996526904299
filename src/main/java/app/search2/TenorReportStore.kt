/*
 * Appends reported ids to one stored string array and reads them back as a list.
 */
package app.search2

import storage.KeyValueStore

object TenorReportStore {
    fun addReportId(tenorId: String) {
        KeyValueStore.get().addToArray("tenor_report_ids", tenorId)
    }

    fun getReportIds(): List<String> {
        return KeyValueStore.get().getStringArray("tenor_report_ids").toList()
    }
}
