package repository

import storage.KeyValueStore

/** The packs the user deleted, kept under "deleted_pack_ids"; pack lists leave them out. */
object PackRepository {
    @JvmStatic
    fun getDeletedPackIds(): List<String> = KeyValueStore.getInstance().getArray("deleted_pack_ids")
}
