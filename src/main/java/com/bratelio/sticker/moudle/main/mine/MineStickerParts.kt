package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import app.login.ContentOpener
import com.stickerstudio.text.R

/**
 * A tap on a sticker of a mine list: while the list is editable the sticker goes to [onSelect];
 * otherwise its detail page opens (a local sticker by its local id).
 */
internal fun onStickerClick(
    activity: FragmentActivity?,
    isEditable: Boolean,
    onSelect: (List<Sticker>, Sticker) -> Unit,
    stickers: List<Sticker>,
    sticker: Sticker
) {
    if (isEditable) {
        onSelect(stickers, sticker)
        return
    }
    val portal = if (sticker.local) "mineLocalSticker" else "MineSticker"
    activity?.let { ContentOpener.openStickerAsync(it, sticker.id, null, null, false, portal, null, -1, -1, null, null) }
}

/** "Get more": the maker for the stickers made here, else the for-you page of the app. */
internal fun onGetMoreClick(activity: FragmentActivity?, source: String, type: MineStickerPageType) {
    if (type == MineStickerPageType.DIY) {
        MakerLaunchAction(activity)()
    } else {
        finishAndOpenMeme(activity)()
    }
}

/** What an empty mine sticker list shows; the created list offers the maker. */
@Composable
internal fun EmptyStickerContent(modifier: Modifier, isCreate: Boolean) {
    val activity = LocalContext.current as? Activity
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.mine_stickers_empty), color = Color.Gray)
        if (isCreate) {
            Button(onClick = MakerLaunchAction(activity), modifier = Modifier.padding(top = 16.dp)) {
                Text(stringResource(R.string.mine_create_sticker))
            }
        }
    }
}

/** A tappable hint line under a mine list. */
@Composable
internal fun GetMoreHint(modifier: Modifier, text: String, onClick: () -> Unit) {
    Text(
        text,
        modifier.clickable(onClick = onClick).padding(16.dp),
        color = Color(0xFF2196F3),
        textAlign = TextAlign.Center
    )
}

/** The gaps around a mine list's footer banner. */
internal object FavoriteDialogState {
    val itemAboveAd: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(12.dp)) }
    val itemBelowAd: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(12.dp)) }
}
