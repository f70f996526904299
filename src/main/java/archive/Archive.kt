package archive

import storage.KeyValueStore

/** Whether this sticker id is archived: stored in "archive_sticker_ids", the list StickerHelper.isArchived reads. */
fun String.isArchived(): Boolean =
    KeyValueStore.getInstance().getStringArray("archive_sticker_ids").contains(this)
