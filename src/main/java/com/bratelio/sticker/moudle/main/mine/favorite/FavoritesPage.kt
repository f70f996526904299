package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.collection.StickerCollection
import app.collection.StickerManager
import com.bratelio.sticker.moudle.main.mine.sticker.BackTitleRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's favourites: the sticker collections kept by StickerManager, reloaded on every resume.
 * "New" opens the collection panel in [fragmentManager]; a row opens that collection's
 * [MineFavoritesDetailPage] in its place, which back closes.
 */
@Composable
fun FavoritesPage(fragmentManager: FragmentManager) {
    val scope = rememberCoroutineScope()
    val collections = remember { mutableStateListOf<StickerCollection>() }
    val lifecycleOwner = LocalLifecycleOwner.current
    var opened by remember { mutableStateOf<String?>(null) }
    opened?.let { name ->
        BackHandler { opened = null }
        MineFavoritesDetailPage(name, onBack = { opened = null })
        return
    }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                loadCollections(scope, collections)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            BackTitleRow("Favorites")
            TextButton(onClick = {
                StickerManager.getInstance().showPanel(fragmentManager) { _, _ ->
                    loadCollections(scope, collections)
                }
            }) {
                Text(text = "New")
            }
        }
        if (collections.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = "No favorites yet", color = Color(0xFF999999), fontSize = 16.sp)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(collections) { collection ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { opened = collection.name }
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(text = collection.name, color = Color(0xFF333333), fontSize = 16.sp)
                        Text(text = "${collection.stickers.size}", color = Color(0xFF999999), fontSize = 14.sp)
                    }
                }
            }
        }
    }
}

private fun loadCollections(scope: CoroutineScope, collections: MutableList<StickerCollection>) {
    scope.launch {
        val all = withContext(Dispatchers.IO) { StickerManager.getInstance().getAllCollection(2) }
        collections.clear()
        collections.addAll(all)
    }
}
