package events

/** An app event: its type code and a short text. */
class StickerEvent(val type: Int, val data: String?)
