package com.bratelio.sticker.moudle.main.style.sticker.show.detail.more

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.R
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pack.update.ui.PackUpdateSheet
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Adding more stickers to one of the user's packs, step by step: pick a pack that has room (under
 * 30 stickers), tick the stickers to add (PackUpdateSheet, which saves the pack), then the done
 * step names the pack and closes the screen.
 */
@Composable
fun AddMoreStickerStepDispatcher() {
    val context = LocalContext.current
    var packs by remember { mutableStateOf<List<StickerPack>>(emptyList()) }
    var added by remember { mutableStateOf<StickerPack?>(null) }
    LaunchedEffect(Unit) {
        packs = withContext(Dispatchers.IO) {
            StickerPackLoader.getStickerPacks(context).filterIsInstance<StickerPack>()
                .filter { it.stickers != null && it.stickers.size < 30 }
        }
    }
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(12.dp)) {
        val done = added
        if (done == null) {
            Text(stringResource(R.string.add_more_pick_pack))
            Column(Modifier.verticalScroll(rememberScrollState())) {
                packs.forEach { pack ->
                    Text(pack.name ?: "", Modifier.fillMaxWidth().clickable {
                        PackUpdateSheet.show(
                            PackUpdateSheet.newInstance(), pack, (context as FragmentActivity).supportFragmentManager,
                            "AddMoreSticker", "AddMore"
                        ) { updated -> added = updated }
                    }.padding(vertical = 12.dp))
                }
            }
        } else {
            Text(stringResource(R.string.add_more_added, done.name ?: ""))
            Button(onClick = { (context as Activity).finish() }) {
                Text(stringResource(android.R.string.ok))
            }
        }
    }
}
