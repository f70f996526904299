package com.bratelio.sticker.moudle.main.mine.favorite

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import image.StickerImage

/**
 * The favourites' share sheet around [content]: while [stickerState] is set it shows the
 * bookmark's thumbnail, owner and share link, and Share sends the link to a chooser.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FavoritesScaffold(
    sheetState: ModalBottomSheetState,
    stickerState: FavoriteDialogState?,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                if (stickerState != null) {
                    StickerImage(stickerState.icon, Modifier.padding(bottom = 8.dp))
                    Text(text = stickerState.userName ?: "")
                    Text(text = stickerState.shareLink)
                    Button(onClick = {
                        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, stickerState.shareLink)
                        context.startActivity(Intent.createChooser(send, null))
                    }) {
                        Text(text = "Share")
                    }
                } else {
                    Text(text = "")
                }
            }
        }
    ) {
        content()
    }
}

/** The scaffold's bottom bar: room for the system navigation bar, which the page draws behind. */
@Composable
internal fun BottomNavigationComposable() {
    Spacer(
        Modifier.fillMaxWidth()
            .padding(rememberInsetsPaddingValues(LocalWindowInsets.current.navigationBars, applyTop = false))
    )
}
