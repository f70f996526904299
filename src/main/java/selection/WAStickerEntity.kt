package selection

/** The selectable WhatsApp sticker, as its importers name it. */
typealias WAStickerEntity = WAStickerEntity4Select
