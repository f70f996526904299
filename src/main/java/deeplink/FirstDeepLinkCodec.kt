package deeplink

/**
 * Encodes and decodes [FirstDeepLinkRecord] values.
 * Stored format:
 * `<source>\n<uri>`
 */
object FirstDeepLinkCodec {

    /**
     * Parses a stored value produced by [format].
     *
     * @param raw Raw persisted value.
     * @return Parsed record or `null` when the input does not match the expected schema.
     */
    fun parse(raw: String?): FirstDeepLinkRecord? {
        if (raw.isNullOrEmpty()) return null

        val split = raw.indexOf('\n')
        if (split <= 0 || split == raw.lastIndex) return null

        return FirstDeepLinkFactory.resolveRecord(
            record = null,
            source = raw.substring(0, split),
            value = raw.substring(split + 1)
        )
    }

    /**
     * Serializes a record into a persisted string payload.
     *
     * @param record Record to serialize.
     * @return Stored format `<source>\n<uri>`.
     */
    fun format(record: FirstDeepLinkRecord): String {
        // The source is not checked here; a source containing a newline would parse back
        // differently.
        return "${record.source}\n${record.value}"
    }
}
