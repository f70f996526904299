/*
 * Derives stable identifiers for locally imported sticker packs from their metadata.
 * resolveIdentity first recovers a legacy internal id. It keeps the stored id as is when the id
 * has a dot and ends in an underscore and an integer; otherwise it rebuilds the id by searching
 * indices for a matching hashed key. It then hashes that id with a user id into the canonical
 * "wa_" identifier and collects hashed aliases. applyResolvedIdentity writes these onto a pack,
 * and collectPackIdentifiers reads them back for the report and hidden-pack checks.
 */
package app.brand

import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.StickerPack
import metadata.PackMetadata
import storage.KeyValueStore
import java.security.MessageDigest
import java.util.Locale

object LocalPackIdentityResolver {
    private const val WA_PREFIX = "wa_"

    /**
     * compatIdentifiers keeps insertion order with the canonical id first; the serialized form
     * joins it with newlines for collectPackIdentifiers to split.
     */
    data class ResolvedLocalPackIdentity(
        val canonicalIdentifier: String,
        val compatIdentifiers: Set<String>,
        val serializedCompatIdentifiers: String,
        private val legacyInternalPackId: String
    )

    /**
     * Example: name "Cats Bob" and index 2 hash the string "Cats Bob_2".
     */
    private fun buildPackKey(packName: String, index: Int): String {
        return "wa_pack_${md5Hex("${packName}_$index")}"
    }

    /**
     * Both parts must be non-blank, else the pack has no composite name.
     */
    private fun buildCompositeName(metadata: PackMetadata): String? {
        val title = metadata.title?.takeIf { it.isNotBlank() } ?: return null
        val author = metadata.author?.takeIf { it.isNotBlank() } ?: return null
        return "$title $author"
    }

    /**
     * Case and surrounding spaces do not change the key; the result is null only when both parts
     * normalize to empty.
     */
    private fun buildGroupKey(groupName: String?, groupOwner: String?): String? {
        val normalizedGroupName = normalizeKey(groupName)
        val normalizedGroupOwner = normalizeKey(groupOwner)
        if (normalizedGroupName.isEmpty() && normalizedGroupOwner.isEmpty()) return null
        return "wa_pack_group_${md5Hex("$normalizedGroupName\n$normalizedGroupOwner")}"
    }

    /**
     * The result, a dot plus hex plus "_index", passes isNumericSuffixed.
     */
    private fun buildLegacySuffix(packName: String, index: Int): String {
        return ".${md5Hex(packName)}_$index"
    }

    @JvmStatic
    fun buildCanonicalIdentifier(legacyInternalPackId: String?, userId: String?): String? {
        if (legacyInternalPackId.isNullOrBlank()) return null
        // A null user id falls back to the signed-in user, so one legacy id gives a different
        // canonical id for each user.
        val normalizedUserId = resolveUserId(userId)
        return "${WA_PREFIX}${md5Hex("$legacyInternalPackId$normalizedUserId")}"
    }

    private fun buildWaKey(source: String?): String? {
        if (source.isNullOrBlank()) return null
        return "${WA_PREFIX}${md5Hex(source)}"
    }

    /**
     * Brute force: up to two candidates across indices 0 to 99, so at most 200 hashes before
     * returning null.
     */
    private fun findIndexForKey(metadata: PackMetadata, key: String): Int? {
        if (isNumericSuffixed(key)) {
            return key.substringAfterLast("_").toIntOrNull()
        }

        val nameCandidates = linkedSetOf<String>()
        buildCompositeName(metadata)?.let { nameCandidates.add(it) }
        buildGroupKey(metadata.groupName, metadata.groupOwner)?.let { nameCandidates.add(it) }

        var index = 0
        while (index < 100) {
            nameCandidates.forEach { candidate ->
                if (buildPackKey(candidate, index) == key) return index
            }
            index++
        }
        return null
    }

    private fun resolveLegacyId(metadata: PackMetadata): String? {
        val legacyId = metadata.legacyId?.takeIf { it.isNotBlank() } ?: return null
        if (isNumericSuffixed(legacyId)) {
            return legacyId
        }

        val compositeName = buildCompositeName(metadata) ?: return null
        if (compositeName.isBlank()) return null

        // Example: a stored key matching index 3 yields "." + md5(name) + "_3".
        val index = findIndexForKey(metadata, legacyId) ?: return null
        return buildLegacySuffix(compositeName, index)
    }

    @JvmStatic
    fun resolveIdentity(metadata: PackMetadata?, userId: String? = null): ResolvedLocalPackIdentity? {
        metadata ?: return null
        val legacyInternalPackId = resolveLegacyId(metadata) ?: return null
        val canonicalIdentifier = buildCanonicalIdentifier(legacyInternalPackId, userId) ?: return null

        // When legacyId was used as is, both alias hashes are equal and the set keeps one.
        val compatIdentifiers = linkedSetOf(canonicalIdentifier)
        buildWaKey(legacyInternalPackId)?.let { compatIdentifiers.add(it) }
        metadata.legacyId?.takeIf { it.isNotBlank() }?.let { originalLegacyId ->
            buildWaKey(originalLegacyId)?.let { compatIdentifiers.add(it) }
        }

        return ResolvedLocalPackIdentity(
            canonicalIdentifier = canonicalIdentifier,
            compatIdentifiers = compatIdentifiers,
            serializedCompatIdentifiers = compatIdentifiers.joinToString("\n"),
            legacyInternalPackId = legacyInternalPackId
        )
    }

    @JvmStatic
    fun applyResolvedIdentity(pack: StickerPack?, metadata: PackMetadata?, userId: String?): ResolvedLocalPackIdentity? {
        pack ?: return null
        val identity = resolveIdentity(metadata, userId) ?: return null
        pack.identifier = identity.canonicalIdentifier
        // This alone makes isWaIdentifier true, whatever the identifier.
        pack.extras.putExtra("from", "wa")
        pack.extras.putExtra("wa_local_alias_ids", identity.serializedCompatIdentifiers)
        return identity
    }

    @JvmStatic
    fun collectPackIdentifiers(pack: StickerPack?): Set<String> {
        pack ?: return emptySet()
        val result = linkedSetOf<String>()
        pack.identifier?.takeIf { it.isNotBlank() }?.let { result.add(it) }
        // A non-string extra casts to null and adds no aliases.
        val aliasPayload = pack.extras.getExtra("wa_local_alias_ids", "") as? String
        if (!aliasPayload.isNullOrBlank()) {
            aliasPayload.split('\n').forEach { alias ->
                if (alias.isNotBlank()) result.add(alias)
            }
        }
        return result
    }

    /**
     * Example: "a.b_12" is true, while "ab_12" is false because it has no dot.
     */
    private fun isNumericSuffixed(key: String): Boolean {
        if (!key.contains(".")) return false
        return key.substringAfterLast("_", "").toIntOrNull() != null
    }

    @JvmStatic
    fun isWaPack(pack: StickerPack?): Boolean {
        pack ?: return false
        return isWaIdentifier(pack.identifier, pack.extras.getExtra("from", "local") as? String)
    }

    @JvmStatic
    fun isWaIdentifier(identifier: String?, from: String?): Boolean {
        // "wa_" may appear anywhere in the identifier, not only as a prefix.
        return "wa" == from || (!identifier.isNullOrBlank() && identifier.contains(WA_PREFIX))
    }

    @JvmStatic
    fun getReportedPackIds(): Set<String> {
        return KeyValueStore.getInstance().getArray("report_pack_ids")
            .filterNotNull()
            .filter { it.isNotBlank() }
            .toSet()
    }

    @JvmStatic
    fun reportPackId(packId: String?) {
        reportUnknownPackIds(listOfNotNull(packId))
    }

    @JvmStatic
    fun reportPackIdentifiers(pack: StickerPack?) {
        reportUnknownPackIds(collectPackIdentifiers(pack))
    }

    /**
     * The stored list is read once, then each new id is appended.
     */
    private fun reportUnknownPackIds(packIds: Collection<String>) {
        val reported = getReportedPackIds()
        packIds.filter { it.isNotBlank() && !reported.contains(it) }
            .forEach { packId ->
                KeyValueStore.getInstance().appendArray("report_pack_ids", packId)
            }
    }

    @JvmStatic
    fun isHiddenPack(metadata: PackMetadata?, hiddenPackIds: Collection<String>): Boolean {
        // No user id is passed, so the signed-in user's id is used; a match on any alias counts.
        val identity = resolveIdentity(metadata)
        return identity?.compatIdentifiers?.any { hiddenPackIds.contains(it) } == true
    }

    private fun normalizeKey(value: String?): String {
        return value.orEmpty()
            .trim()
            .lowercase(Locale.US)
    }

    /**
     * An explicit id, even an empty one, is kept; a missing user or a failed lookup gives the
     * literal "null".
     */
    private fun resolveUserId(userId: String?): String {
        if (userId != null) return userId
        return try {
            UserCenter.getInstance()?.userId ?: "null"
        } catch (ignored: Throwable) {
            "null"
        }
    }

    /**
     * Two lowercase hex digits per byte, 32 in all.
     */
    private fun md5Hex(source: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(source.toByteArray(Charsets.UTF_8))
        return buildString(digest.size * 2) {
            digest.forEach { append(String.format(Locale.US, "%02x", it)) }
        }
    }
}
