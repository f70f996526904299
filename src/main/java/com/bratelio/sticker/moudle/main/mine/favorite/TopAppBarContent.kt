/*
 * The favorites top bar is a transparent, flat TopAppBar whose content is TopBarTitleContent, with
 * every argument forwarded unchanged.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import bookmark.BookmarkItem
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

@Composable
internal fun TopAppBarContent(
    onBack: (() -> Unit)?,
    count: Int,
    bookmarks: SnapshotStateList<BookmarkItem>,
    state: MutableState<Boolean>,
    names: SnapshotStateList<String>,
    title: String,
) {
    TopAppBar(
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
        contentPadding = rememberInsetsPaddingValues(LocalWindowInsets.current.statusBars, applyBottom = false)
    ) {
        TopBarTitleContent(onBack, count, bookmarks, state, names, title)
    }
}
