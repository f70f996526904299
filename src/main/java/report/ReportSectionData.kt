/*
 * Holds one report section's title and description resource ids and its tag.
 */
package report

data class ReportSectionData(
    val titleId: Int,
    val descId: Int = 0,
    val tag: String,
    val isBold: Boolean = false
)
