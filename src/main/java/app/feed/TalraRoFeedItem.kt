/*
 * Wraps a TalraRo as a FeedItem with a fixed type code that isType recognises.
 */
package app.feed

import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import db.FeedItem

class TalraRoFeedItem(talraRo: TalraRo) : FeedItem<TalraRo>(talraRo) {
    override fun getType(): Int = -624325527

    companion object {
        fun isType(type: Int) = type == -624325527
    }
}
