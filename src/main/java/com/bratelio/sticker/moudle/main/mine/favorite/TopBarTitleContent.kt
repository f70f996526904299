/*
 * Draws the top bar's row, with a tappable back-and-title group on the left and, when there are
 * enough bookmarks, a select toggle on the right. Taps on the group go through BackClickAction and
 * taps on the button go through SelectToggleAction; both are remembered, so recomposition reuses
 * them. The title text and whether the button appears both read bookmarks.size, so they follow the
 * snapshot list as it changes.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.stickerstudio.text.R
import bookmark.BookmarkItem

@Composable
fun RowScope.TopBarTitleContent(
    onBack: (() -> Unit)?,
    count: Int,
    bookmarks: SnapshotStateList<BookmarkItem>,
    state: MutableState<Boolean>,
    names: SnapshotStateList<String>,
    title: String,
) {
    // SpaceBetween pushes the back group to the start and the select button to the end of the
    // full-width row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Remembered so the press state persists across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier
                .clickable(
                    interactionSource,
                    ripple(),
                    onClick = remember(onBack) { BackClickAction(onBack) }
                )
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.thin_back),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
            Box(modifier = Modifier.width(7.dp))
            Text(
                text = "$title (${bookmarks.size})",
                color = Color(0xFF333333),
                fontSize = 18.sp,
                maxLines = 1
            )
        }
        // With two bookmarks the button is hidden; with three it appears.
        if (bookmarks.size >= 3) {
            TextButton(onClick = remember(state, names) { SelectToggleAction(names, state) }) {
                SelectButtonLabel(state)
            }
        }
    }
}
