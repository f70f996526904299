/*
 * Sorts an install into an InstallChannel using attribution source and campaign strings. The
 * lowercased source picks the family through exact values, prefixes or substrings. Dash-separated
 * campaign tokens then pick the variant through case-insensitive regexes. A null, blank or
 * unmatched source gives UNKNOWN.
 */
package app.install

object ChannelDetector {
    @JvmStatic
    fun detect(source: String?, campaign: String?): InstallChannel {
        val normalizedSource = source?.trim()?.lowercase().orEmpty()
        val normalizedCampaign = campaign?.trim().orEmpty()
        // Meta checks run first, so a source that matches both families, such as gg_meta, becomes
        // a META channel.
        return when {
            normalizedSource.isMetaSource() -> detectMeta(normalizedCampaign)
            normalizedSource.isGoogleSource() -> detectAds(normalizedCampaign)
            else -> InstallChannel.UNKNOWN
        }
    }

    private fun String.isGoogleSource(): Boolean =
        this == "googleadwords_int" || this == "gg" || contains("google") || contains("adwords") ||
            startsWith("gg_") || startsWith("gg-")

    private fun String.isMetaSource(): Boolean =
        this == "facebook ads" || this == "fb" || contains("facebook") || contains("meta") ||
            startsWith("fb_") || startsWith("fb-")

    /**
     * The 2.5 pattern is tested first because anything it matches also matches the 3.0 pattern.
     * x-3.0-y-2.5 gives ADS_25, x-3.0 gives ADS_30, and an empty campaign gives ADS_10.
     */
    private fun detectAds(campaign: String): InstallChannel = when {
        ADS_2_5_REGEX.containsMatchIn(campaign) -> InstallChannel.ADS_25
        ADS_3_0_REGEX.containsMatchIn(campaign) -> InstallChannel.ADS_30
        else -> InstallChannel.ADS_10
    }

    private fun detectMeta(campaign: String): InstallChannel =
        if (V0_REGEX.containsMatchIn(campaign)) InstallChannel.META_V0 else InstallChannel.META_V1

    private val V0_REGEX = Regex("(^|-)VO(-|$)", RegexOption.IGNORE_CASE)
    private val ADS_2_5_REGEX = Regex("(^|-)3\\.0-(.*-)?2\\.5($|-)", RegexOption.IGNORE_CASE)
    private val ADS_3_0_REGEX = Regex("(^|-)3\\.0($|-)", RegexOption.IGNORE_CASE)
}
