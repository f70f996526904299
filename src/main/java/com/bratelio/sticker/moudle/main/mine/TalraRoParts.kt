package com.bratelio.sticker.moudle.main.mine

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.stickerstudio.text.R

internal object TalraRoComposables {
    /** The label of the create-pack button over the created packs. */
    fun buttonContent(): @Composable RowScope.() -> Unit = { Text(stringResource(R.string.mine_create_pack)) }
}

/** What the created-pack list shows while empty: a word and the create-pack button. */
@Composable
internal fun PackActionView(modifier: Modifier, enable: Boolean, onCreateClick: () -> Unit) {
    Column(modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.mine_packs_empty), color = Color.Gray)
        Button(onClick = onCreateClick, enabled = enable, modifier = Modifier.padding(top = 16.dp)) {
            Text(stringResource(R.string.mine_create_pack))
        }
    }
}

/** One of the user's packs: its name and who made it. */
@Composable
internal fun packCard(modifier: Modifier, pack: StickerPack) {
    PackRow(modifier, pack.name, pack.publisher)
}

/** An online pack row. */
@Composable
internal fun StickerPackItem(modifier: Modifier, pack: OnlineStickerPack) {
    PackRow(modifier, pack.name, pack.publisher)
}

@Composable
private fun PackRow(modifier: Modifier, name: String?, publisher: String?) {
    Column(modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(name.orEmpty())
        Text(publisher.orEmpty(), color = Color.Gray)
    }
}

/** Room under the last row of a pack list. */
@Composable
internal fun ListBottomSpacer() {
    Spacer(Modifier.height(24.dp))
}
