package image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/** A sticker picture loaded from its url (animated webp included); nothing is drawn for a null url. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun StickerImage(url: String?, modifier: Modifier = Modifier) {
    GlideImage(model = url, contentDescription = null, modifier = modifier)
}
