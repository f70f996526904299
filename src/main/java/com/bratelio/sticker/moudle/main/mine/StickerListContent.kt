/*
 * Fills a lazy list with a sticker page's items when invoked as a LazyListScope builder. While the
 * visibility state is true, it adds either rows of three sticker images or one empty-state item,
 * then a get-more hint for non-CREATE types, then a trailing block of FavoriteDialogState content,
 * a banner ad and more FavoriteDialogState content. Sticker taps and hint taps go to
 * onStickerClick and onGetMoreClick with this instance's activity, source and type. The pager
 * state is read only to decide whether the banner item logs a show event.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.stickerstudio.text.R
import footer.BannerAd
import analytics.EventLogger
import image.StickerImage
import com.google.accompanist.pager.PagerState

internal class StickerListContent(
    private val isVisible: State<Boolean>,
    private val stickers: List<Sticker>,
    private val rowCount: Int,
    private val type: MineStickerPageType,
    private val activity: FragmentActivity?,
    private val isEditable: Boolean,
    private val onSelect: (List<Sticker>, Sticker) -> Unit,
    private val source: String,
    private val count: Int,
    private val state: PagerState,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // When hidden, nothing is added to the list, not even the hint or ad items.
        if (!isVisible.value) {
            return
        }
        if (stickers.isNotEmpty()) {
            // rowCount comes from the caller and is not checked against stickers.size; with seven
            // stickers and three rows, the last row holds one image and two empty boxes.
            lazyListScope.items(rowCount) { rowIndex ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Three stickers per row
                    for (columnIndex in 0 until 3) {
                        // Each cell takes a third of the row width and stays square, so empty
                        // cells still reserve space and keep the columns aligned.
                        Box(
                            modifier = Modifier
                                .weight(1f / 3f)
                                .aspectRatio(1f, matchHeightConstraintsFirst = false)
                                .padding(5.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Flat index from row and column; for example, row 2, column 1 gives 2
                            // * 3 + 1 = 7.
                            val stickerIndex = rowIndex * 3 + columnIndex
                            // Skips indices past the end of the list, which occur when the sticker
                            // count is not a multiple of three or when rowCount is larger than the
                            // number of rows needed.
                            if (stickerIndex >= 0 && stickerIndex < stickers.size) {
                                val sticker = stickers[stickerIndex]
                                StickerImage(
                                    url = sticker.url,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clickable {
                                            // Passes the whole list as well as the tapped sticker
                                            // to the shared click handler.
                                            onStickerClick(
                                                activity,
                                                isEditable,
                                                onSelect,
                                                stickers,
                                                sticker
                                            )
                                        })
                            }
                        }
                    }
                }
            }
        } else {
            lazyListScope.item {
                // The flag is true only for the CREATE page type.
                EmptyStickerContent(
                    Modifier.fillMaxWidth().padding(top = 75.dp),
                    type == MineStickerPageType.CREATE
                )
            }
        }

        // CREATE pages get no get-more hint; DIY pages show the make-DIY text and every other type
        // shows the download text.
        if (type != MineStickerPageType.CREATE) {
            lazyListScope.item {
                val hint = if (type == MineStickerPageType.DIY) {
                    stringResource(id = R.string.get_more_make_diy_sticker_hint)
                } else {
                    stringResource(id = R.string.get_more_download_sticker_hint)
                }
                GetMoreHint(
                    Modifier.fillMaxWidth(),
                    hint
                ) { onGetMoreClick(activity, source, type) }
            }
        }

        // Unkeyed item whose content is defined by FavoriteDialogState, placed directly above the
        // banner.
        lazyListScope.item(content = FavoriteDialogState.itemAboveAd)

        lazyListScope.item(key = "MineSticker") {
            // Logs the footer show event only when count matches the pager's current page, and the
            // check runs each time this item's content composes.
            if (count == state.currentPage) {
                EventLogger.log("Footer", mapOf("portal" to "MineSticker"), "GP", "Show")
            }
            BannerAd("MineSticker")
        }

        // Keyed with 2, which differs from the MineSticker key above, because keys within one lazy
        // list must be unique.
        lazyListScope.item(2, content = FavoriteDialogState.itemBelowAd)

    }
}
