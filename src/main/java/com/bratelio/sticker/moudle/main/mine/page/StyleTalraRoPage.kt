package com.bratelio.sticker.moudle.main.mine.page

import androidx.compose.runtime.Composable
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.main.mine.TalraRoType
import minelist.MinePackList

/** The user's packs: a tab for the created ones and one for the downloaded ones, over its list. */
@Composable
fun StyleTalraRoPage() {
    val types = TalraRoType.values()
    TabbedPage(types.map { if (it == TalraRoType.CREATE) R.string.created else R.string.download }) { MinePackList(types[it]) }
}
