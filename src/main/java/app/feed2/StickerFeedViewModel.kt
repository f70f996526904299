/*
 * Builds the paged sticker feed for the UI. A Pager over StickerPagingSource emits PagingData of
 * OnlineSticker, upstream errors are dropped, and the stream is cached in the ViewModel scope.
 * Each PagingData is then wrapped into FeedItems with a running index, and ad FeedItems are
 * inserted between them. The two wrappers are hand-written Flow classes whose collectors transform
 * every PagingData before passing it on. Because caching comes before the wrapping, every new
 * collector reruns the indexing and ad insertion.
 */
package app.feed2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import ads.config.AdPlacements
import app.feed.FeedAdItem
import app.tools.FeedAdHelper
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

class StickerFeedViewModel : ViewModel() {

    /**
     * Pages hold 18 stickers (3 × 6), the next page is requested 3 items before the loaded edge,
     * and without placeholders the list holds only loaded items.
     */
    val pagingFlow: Flow<PagingData<FeedItem>> =
        Pager(
            PagingConfig(
                pageSize = 3 * 6,
                prefetchDistance = 3,
                enablePlaceholders = false
            ),
            null
        ) {
            // Pager calls this factory for each new generation, such as after a refresh, so it
            // must return a fresh source every time.
            createPagingSource()
        }.flow
            .catch { /* ignore */ }
            .cachedIn(viewModelScope)
            .indexedFlow
            .separatedFlow

    private fun createPagingSource(): PagingSource<Int, OnlineSticker> {
        return StickerPagingSource()
    }

    private class IndexedFlow(private val flow: Flow<PagingData<OnlineSticker>>) :
        Flow<PagingData<FeedItem>> {

        override suspend fun collect(collector: FlowCollector<PagingData<FeedItem>>) {
            flow.collect(IndexedCollector(collector))
        }

        private class IndexedCollector(private val collector: FlowCollector<PagingData<FeedItem>>) :
            FlowCollector<PagingData<OnlineSticker>> {

            override suspend fun emit(item: PagingData<OnlineSticker>) {
                // The counter is captured by the map lambda, so it restarts at 0 for each new
                // PagingData and keeps growing as later pages of that PagingData are transformed.
                var index = 0
                collector.emit(item.map { sticker ->
                    FeedItem(sticker, 0, index++)
                })
            }
        }
    }

    private class SeparatedFlow(private val flow: Flow<PagingData<FeedItem>>) :
        Flow<PagingData<FeedItem>> {

        override suspend fun collect(collector: FlowCollector<PagingData<FeedItem>>) {
            flow.collect(SeparatedCollector(collector))
        }

        private class SeparatedCollector(private val collector: FlowCollector<PagingData<FeedItem>>) :
            FlowCollector<PagingData<FeedItem>> {

            override suspend fun emit(item: PagingData<FeedItem>) {
                val adPlacements = listOf(
                    "ml1",
                    "ml2",
                    "ml3"
                )
                // Ads go after every third item, starting and repeating as the feed config says
                collector.emit(item.insertSeparators { before, _ ->
                    val beforePos = before?.position ?: -1
                    // No item before this slot means the list start, so no ad goes first.
                    if (beforePos < 0) {
                        return@insertSeparators null
                    }
                    // Parsed on every separator call; without a config the first ad follows the
                    // first triple and later ads come every third triple.
                    val feedConfig = FeedAdHelper.parseFeedConfig("make_page")
                    val start = feedConfig?.start ?: 1
                    val interval = feedConfig?.interval ?: 3
                    // Ads only follow items at positions 2, 5, 8 and so on.
                    if ((beforePos + 1) % 3 != 0) {
                        return@insertSeparators null
                    }
                    // With start 1 this is position 2, so the first ad gets key "ml1#2A".
                    val position = start * 3 - 1
                    if (before?.position == position) {
                        return@insertSeparators FeedItem(
                            FeedAdItem(AdPlacements.getAdInfo(adPlacements[0] + "#${before.position}A")),
                            1
                        )
                    }
                    // The earlier check returned when before was missing, so the !! holds here;
                    // items up to the first ad position get none.
                    if (before?.position!! <= position) {
                        return@insertSeparators null
                    }
                    // Counts triples since the first ad; the +1 is dropped by integer division.
                    // With position 2 and interval 3, item 11 gives (11-2+1)/3 = 3, an ad.
                    val adPosition = (before.position - position + 1) / 3
                    if (adPosition % interval == 0) {
                        var index = adPosition / interval
                        // Item 11 above gives index 1 and placement "ml2#3A".
                        if (index == 1) {
                            return@insertSeparators FeedItem(
                                FeedAdItem(
                                    AdPlacements.getAdInfo(
                                        adPlacements[1] + "#" + adPosition + "A"
                                    )
                                ),
                                1
                            )
                        } else {
                            // Every ad after the second uses the third placement, for example item
                            // 20 gives adPosition 6 and "ml3#6A".
                            index = 2
                            return@insertSeparators FeedItem(
                                FeedAdItem(
                                    AdPlacements.getAdInfo(
                                        adPlacements[index] + "#" + adPosition + "A"
                                    )
                                ),
                                1
                            )
                        }
                    }
                    return@insertSeparators null
                })
            }
        }
    }

    /**
     * Wrappers only, so the pager chain reads left to right.
     */
    private val Flow<PagingData<OnlineSticker>>.indexedFlow: Flow<PagingData<FeedItem>> get() = IndexedFlow(this)

    private val Flow<PagingData<FeedItem>>.separatedFlow: Flow<PagingData<FeedItem>> get() = SeparatedFlow(this)
}
