/*
 * Draws one page of the mine-sticker pager as a full-size list whose rows come from
 * StickerListContent. On the create page, and only while FeatureSwitch is off, it also shows a
 * create button pinned over the list's bottom edge. The list inputs are passed on unchanged. The
 * button receives only the refreshable, wrapped in MineStickerCreateAction.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import config.FeatureSwitch

/**
 * Holds everything one page needs, so invoke takes no arguments; index and stickerState are only
 * forwarded to StickerListContent.
 */
internal class MineStickerContentLambda(
    private val type: MineStickerPageType,
    private val title: String,
    private val isEmptyState: State<Boolean>,
    private val stickers: List<Sticker>,
    private val stickerCount: Int,
    private val activity: androidx.fragment.app.FragmentActivity,
    private val enableActions: Boolean,
    private val onStickerAction: (List<Sticker>, Sticker) -> Unit,
    private val index: Int,
    private val stickerState: com.google.accompanist.pager.PagerState,
    private val refreshable: Refreshable
) {
    @Composable
    operator fun invoke() {
        // Box lets the button overlay the list instead of taking space from it.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The 5 dp padding surrounds the whole list content, not each row.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(5.dp),
                content = StickerListContent(
                    isEmptyState,
                    stickers,
                    stickerCount,
                    type,
                    activity,
                    enableActions,
                    onStickerAction,
                    title,
                    index,
                    stickerState
                )
            )
            // The create button is only offered on the create tab
            if (type == MineStickerPageType.CREATE && !FeatureSwitch.isEnabled()) {
                // Navigation bar and IME paddings keep the button above the system bar and the
                // keyboard.
                MineStickerCreateButton(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .imePadding(),
                    title = title,
                    onClick = MineStickerCreateAction(refreshable)
                )
            }
        }
    }
}
