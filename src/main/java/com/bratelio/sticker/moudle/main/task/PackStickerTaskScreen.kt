package com.bratelio.sticker.moudle.main.task

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.brand.LocalStickerHelper
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import java.io.File

/**
 * The task of putting the user's own stickers in a pack: the local stickers, four to a row, and
 * a button that opens the pack editor once there are the three stickers a pack needs.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PackStickerTaskScreen() {
    val context = LocalContext.current
    val stickers = remember { LocalStickerHelper.getLocalStickers().toList() }
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(12.dp)) {
        Text(stringResource(R.string.pack_sticker_task_title))
        LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.weight(1f)) {
            items(stickers) { name ->
                GlideImage(
                    model = File(context.filesDir, name),
                    contentDescription = null,
                    modifier = Modifier.padding(3.dp).aspectRatio(1f)
                )
            }
        }
        Button(
            onClick = { context.startActivity(PackEditPageActivity.newIntent(context, "PackStickerTask", null)) },
            enabled = stickers.size >= 3,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.make_pack, stickers.size))
        }
    }
}
