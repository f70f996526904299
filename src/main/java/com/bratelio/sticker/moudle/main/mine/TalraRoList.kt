/*
 * Builds the pack list screen as one lazy column whose rows depend on the display mode, the
 * back-button flag and the loaded packs. When packs exist, the order is: an optional button row,
 * then the selected pack's row in download mode, then one clickable card per pack. With no packs,
 * the list shows a single placeholder row instead. After that come a hint row (only without the
 * button), a spacer, and a keyed banner footer. `selectedPack` is used twice: for the
 * download-mode header row and to filter that pack out of the cards.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.stickerstudio.text.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import footer.BannerAd
import analytics.EventLogger
import com.google.accompanist.pager.PagerState

@Composable
internal fun TalraRoList(
    visible: State<Boolean>,
    showButton: Boolean,
    mode: TalraRoType,
    packs: State<List<StickerPack>>,
    onBack: () -> Unit,
    selectedPack: MutableState<OnlineStickerPack?>,
    activity: Activity?,
    footerIndex: Int,
    state: PagerState,
) {
    LazyColumn(Modifier.fillMaxSize()) {
        // When hidden, no items are added, so the column renders empty.
        if (!visible.value) return@LazyColumn

        if (packs.value.isNotEmpty()) {
            if (showButton) {
                item {
                    buttonItem(onBack)
                }
            }

            if (mode == TalraRoType.DOWNLOAD) {
                item {
                    packItem(selectedPack, activity)
                }
            }

            items(packs.value) { pack ->
                // The pack currently being downloaded is not listed again in download mode
                if (selectedPack.value?.identifier != pack.identifier || mode != TalraRoType.DOWNLOAD) {
                    packCard(modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable {
                            // `openStickerPack` returns a function, which is invoked once per
                            // click.
                            openStickerPack(activity, pack)()
                        }, pack = pack)
                }
            }
        } else {
            // With no packs, download mode still shows the selected pack. Other modes show a
            // single action row.
            if (mode == TalraRoType.DOWNLOAD) {
                item {
                    packItem(selectedPack, activity)
                }
            } else {
                item {
                    actionItem(showButton, onBack)
                }
            }
        }

        // The hint replaces the back button: exactly one of them appears.
        if (!showButton) {
            item {
                GetMoreHint(
                    Modifier.fillMaxWidth(),
                    stringResource(R.string.get_more_download_pack_hint)
                ) { finishAndOpenMeme(activity)() }
            }
        }

        item {
            ListBottomSpacer()
        }

        // A fixed key keeps the banner row's identity stable as the pack rows change.
        item(key = "TalraRo") {
            // Logging runs each time this item composes while the pager sits on the footer page.
            // Recompositions can therefore log again.
            if (footerIndex == state.currentPage) {
                EventLogger.logEvent("Footer", mapOf("portal" to "TalraRo"), "GP", "Show")
            }
            BannerAd("TalraRo")
        }
    }
}
