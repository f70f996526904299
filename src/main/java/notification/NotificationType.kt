package notification

/** What a resident notification shows: one pack, or stickers. */
enum class NotificationType {
    PACK,
    STICKER,
}
