package deeplink

import java.net.URI

/**
 * Creates deep link records from raw source and URI inputs.
 */
object FirstDeepLinkFactory {

    private val SOURCES = setOf("link", "AdsFB", "AdsGG")

    /**
     * Builds a record either from existing state or from raw fields.
     *
     * @param record Existing record. When provided, it is returned as-is.
     * @param source Candidate source identifier.
     * @param value Candidate URI string.
     * @return Normalized deep link record or `null` when the raw pair is invalid.
     */
    fun resolveRecord(
        record: FirstDeepLinkRecord?,
        source: String?,
        value: String?
    ): FirstDeepLinkRecord? {
        // A given record is returned without validation.
        if (record != null) return record
        // The source must match one of SOURCES exactly, case included. Membership also excludes
        // null, which the !! below relies on.
        if (source !in SOURCES || value.isNullOrEmpty()) return null

        // Unparseable strings and relative URIs without a scheme both yield null.
        val uri = runCatching { URI(value) }.getOrNull()
            ?: return null
        val scheme = uri.scheme
            ?: return null
        if (scheme.isEmpty()) return null

        // The stored value is the ASCII form, with non-ASCII characters percent-encoded, so it can
        // differ from the input.
        return FirstDeepLinkRecord(
            source = source!!,
            value = uri.toASCIIString()
        )
    }
}
