package com.bratelio.sticker.moudle.main.mine.page

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.main.mine.MineStickerPageType
import minelist.MineStickerList
import page.PageContainer
import theme.StickerAppTheme

/** The user's stickers: a tab for each kind (created, made here, downloaded) over its list. */
@Composable
fun MineStickerPage() {
    val types = MineStickerPageType.values()
    TabbedPage(types.map {
        when (it) {
            MineStickerPageType.CREATE -> R.string.label_gen
            MineStickerPageType.DIY -> R.string.mine_stickers_diy
            MineStickerPageType.DOWNLOAD -> R.string.create_my_sticker_download
        }
    }) { MineStickerList(types[it]) }
}

/** A page with a tab for each title over the selected tab's content. */
@Composable
internal fun TabbedPage(titles: List<Int>, content: @Composable (Int) -> Unit) {
    val selected = remember { mutableIntStateOf(0) }
    StickerAppTheme {
        PageContainer(withNavigationBar = true) {
            Column {
                TabRow(selectedTabIndex = selected.intValue, backgroundColor = Color.White) {
                    titles.forEachIndexed { index, title ->
                        Tab(selected = selected.intValue == index, onClick = { selected.intValue = index }, text = {
                            Text(stringResource(title))
                        })
                    }
                }
                content(selected.intValue)
            }
        }
    }
}
