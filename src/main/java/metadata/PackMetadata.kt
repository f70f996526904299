package metadata

/**
 * What is known of a local (WhatsApp) pack for working out its identity: its title and author,
 * its group, and the id it had before (LocalPackIdentityResolver).
 */
class PackMetadata(
    var title: String? = null,
    var author: String? = null,
    var groupName: String? = null,
    var groupOwner: String? = null,
    var legacyId: String? = null,
)
