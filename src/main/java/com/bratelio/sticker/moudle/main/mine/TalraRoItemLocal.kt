/*
 * Renders one lazy-list item for a sticker pack held in a MutableState, and hands that pack to
 * ContentOpener.openPackDetailAsync when the item is tapped.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.login.ContentOpener

@Composable
fun LazyItemScope.packItem(
    packState: MutableState<OnlineStickerPack?>,
    activity: Activity?
) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Reading packState.value during composition makes the item recompose when the state is
        // replaced; while it is null the Box stays empty.
        val pack = packState.value
        pack?.let {
            StickerPackItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // With no activity the tap does nothing; otherwise the pack goes out with
                        // the label "local_list" and a null last argument.
                        activity?.let { hostActivity ->
                            ContentOpener.openPackDetailAsync(hostActivity, it, "local_list", null)
                        }
                    },
                pack = it
            )
        }
    }
}
