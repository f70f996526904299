package com.bratelio.sticker.moudle.main.mine.page

import android.app.Activity
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.login.ContentOpener
import image.StickerImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.bratelio.sticker.utils.SafStickerHelper

/**
 * The stickers saved from WhatsApp, three to a row; a tap copies the sticker out of WhatsApp's
 * folder and opens it, as the mine tab's "FromWA" list does.
 */
@Composable
fun WaStickerPage(uris: List<Uri>) {
    val activity = LocalContext.current as? Activity
    val scope = rememberCoroutineScope()
    LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(5.dp)) {
        items(uris) { uri ->
            StickerImage(
                url = uri.toString(),
                modifier = Modifier
                    .padding(5.dp)
                    .aspectRatio(1f)
                    .clickable {
                        scope.launch(Dispatchers.IO) {
                            val path = SafStickerHelper.copyUriToCacheFile(uri)?.absolutePath ?: return@launch
                            ContentOpener.openStickerAsync(activity, path, null, uri.toString(), false, "FromWA", null, -1, -1, null, null)
                        }
                    }
            )
        }
    }
}
