package app.search

import com.bratelio.sticker.pojo.OnlineSticker
import db.ListItem

/** A sticker row of the search results. */
class StickerListItem(val sticker: OnlineSticker) : ListItem(sticker)
