package rl

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.brand.LocalStickerHelper
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.BitmapUtils
import core.AppContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The photo's save step: the photo and its tags; Save makes it a sticker of the app (a 512 x 512
 * WebP in filesDir, with the tags, recorded as made from a photo with portal and templateId) and
 * closes the screen.
 */
@Composable
fun PhotoSaveEditorScreen(url: String, portal: String, templateId: String?, tags: ArrayList<String>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var saving by remember { mutableStateOf(false) }
    val photo by produceState<Bitmap?>(null, url) {
        value = withContext(Dispatchers.IO) { decodePhoto(url) }
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            photo?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        if (tags.isNotEmpty()) {
            Text(text = tags.joinToString(" ") { "#$it" })
        }
        Button(
            onClick = {
                val bitmap = photo ?: return@Button
                saving = true
                scope.launch {
                    val name = withContext(Dispatchers.IO) { saveSticker(bitmap, portal, templateId, tags) }
                    saving = false
                    if (name == null) {
                        Toast.makeText(context, R.string.photo_save_failed, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, R.string.photo_saved, Toast.LENGTH_SHORT).show()
                        (context as? Activity)?.finish()
                    }
                }
            },
            enabled = photo != null && !saving,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = stringResource(R.string.photo_save))
        }
    }
}

private fun decodePhoto(url: String): Bitmap? = try {
    AppContext.get().contentResolver.openInputStream(Uri.parse(url))?.use { BitmapFactory.decodeStream(it) }
} catch (e: Exception) {
    null
}

/** The sticker's file name, or null when it could not be written. */
private fun saveSticker(photo: Bitmap, portal: String, templateId: String?, tags: ArrayList<String>): String? {
    val name = "sticker_photo_${System.currentTimeMillis()}.webp"
    val sticker = BitmapUtils.normalize(photo)
    if (!BitmapUtils.saveAsWebp(sticker, File(AppContext.get().filesDir, name).absolutePath)) {
        return null
    }
    LocalStickerHelper.addTagsToSticker(name, tags)
    LocalStickerHelper.addNewSticker(name)
    LocalStickerHelper.recordCreatedSticker(name, "photo", portal, templateId, null)
    return name
}
