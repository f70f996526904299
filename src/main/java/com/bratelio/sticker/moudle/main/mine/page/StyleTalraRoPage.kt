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
import com.bratelio.sticker.moudle.main.mine.TalraRoType
import minelist.MinePackList
import page.PageContainer
import theme.StickerAppTheme

/** The user's packs: a tab for the created ones and one for the downloaded ones, over its list. */
@Composable
fun StyleTalraRoPage() {
    val types = TalraRoType.values()
    val selected = remember { mutableIntStateOf(0) }
    StickerAppTheme {
        PageContainer(withNavigationBar = true) {
            Column {
                TabRow(selectedTabIndex = selected.intValue, backgroundColor = Color.White) {
                    types.forEachIndexed { index, type ->
                        Tab(selected = selected.intValue == index, onClick = { selected.intValue = index }, text = {
                            Text(stringResource(if (type == TalraRoType.CREATE) R.string.created else R.string.download))
                        })
                    }
                }
                MinePackList(types[selected.intValue])
            }
        }
    }
}
