/*
 * Draws a horizontally scrolling row of 48dp tool icons, one for each recognized name in
 * config.headers, and sends each tap to an open* helper. Each helper logs a "PackEdit_Tool_Btn"
 * event, then launches its tool through ToolsMakerProcess or SearchActivity with the "MakePack"
 * source. The gap between icons is computed once from the screen width and kept in saveable state.
 * Until that value is set, a 25dp gap is used.
 */
package app.data

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import analytics.EventTracker
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.pack.connect.MakePackToolsConfig
import com.bratelio.sticker.moudle.search.SearchActivity
import kotlin.Unit

/**
 * Icons appear in the same order as config.headers. A duplicate name draws its icon twice.
 */
@Composable
fun MakePackToolsBar(
    modifier: Modifier = Modifier,
    useAltIcons: Boolean = false,
    config: MakePackToolsConfig = MakePackToolsConfig()
) {
    val context = LocalContext.current
    // This is null when the context is not a FragmentActivity. In that case every tap still logs
    // its event but opens nothing.
    val activity = context as? FragmentActivity
    // Float.MAX_VALUE marks that the gap has not been computed yet. rememberSaveable keeps the
    // computed value across state restoration.
    val toolWidth = rememberSaveable { mutableStateOf(Float.MAX_VALUE) }
    val configuration = LocalConfiguration.current

    // Keyed on Unit, this runs once when the bar enters composition. It is not rerun if headers or
    // the configuration change while the bar stays composed.
    LaunchedEffect(Unit) {
        // Spacing between the 48dp tool icons, spread over the screen width
        val dynamicWidth = if (config.headers.size <= 5) {
            (configuration.screenWidthDp - (48 * config.headers.size)).toFloat() / (config.headers.size + 1)
        } else {
            (configuration.screenWidthDp - 264).toFloat() / 6
        }
        // Writing the state makes the Row below recompose with the new gap.
        toolWidth.value = dynamicWidth
    }

    BoxWithConstraints(
        modifier = modifier.fillMaxWidth()
    ) {
        val scrollState = rememberScrollState()
        // The 25dp fallback covers the frames before the effect has stored the computed gap.
        val widthDp = if (toolWidth.value == Float.MAX_VALUE) 25.dp else toolWidth.value.dp
        // horizontalScroll lets the icons run past the screen edge when their widths and gaps
        // exceed it. spacedBy puts the gap between every pair of children, including the two
        // spacers.
        Row(
            modifier = Modifier
                .padding(vertical = 20.dp)
                .fillMaxWidth()
                .wrapContentWidth()
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(widthDp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With this spacer and the one after the icons, spacedBy adds a gap before the first
            // icon and after the last. That gives n + 1 gaps, which matches the divisor used
            // above.
            Spacer(modifier = Modifier.width(0.dp))
            // The when has no else branch, so an unrecognized name draws nothing. It is still
            // counted in headers.size when the gap is computed.
            config.headers.forEach { hit ->
                when (hit) {
                    "Mask" -> {
                        MakePackToolsBarItem(
                            onClick = { openMask(activity) },
                            imageRes = if (useAltIcons) {
                                R.drawable.maker_tools_icn_mask_h
                            } else {
                                R.drawable.maker_tools_icn_mask_de
                            }
                        )
                    }

                    "Emotion" -> {
                        MakePackToolsBarItem(
                            onClick = { openEmotion(activity) },
                            imageRes = R.drawable.maker_tool_icon_ai
                        )
                    }

                    "Text" -> {
                        MakePackToolsBarItem(
                            onClick = { openText(activity) },
                            imageRes = R.drawable.maker_tool_icon_edit
                        )
                    }

                    "NGallery" -> {
                        MakePackToolsBarItem(
                            onClick = { openNGallery(activity) },
                            imageRes = if (useAltIcons) {
                                R.drawable.maker_tools_icn_gallery_h
                            } else {
                                R.drawable.maker_tools_icn_gallery_de
                            }
                        )
                    }

                    "Meme" -> {
                        MakePackToolsBarItem(
                            onClick = { openMeme(activity) },
                            imageRes = R.drawable.maker_tool_icon_meme
                        )
                    }

                    "Obtenia" -> {
                        // Passing a null imageRes sends this item to the GlideImage branch, which
                        // loads the webp from the app's assets.
                        MakePackToolsBarItem(
                            onClick = { openAnimText(activity) },
                            imageRes = null,
                            imageUrl = "file:///android_asset/anim_text/anim_text_new.webp"
                        )
                    }

                    "MixSticker" -> {
                        MakePackToolsBarItem(
                            onClick = { openMixSticker(activity) },
                            imageRes = R.drawable.ic_add_shaking
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.width(0.dp))
        }
    }
}

/**
 * The whole box is the tap target. A null onClick makes the tap do nothing.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun MakePackToolsBarItem(
    onClick: (() -> Unit)? = null,
    imageRes: Int? = 2131231613,
    imageUrl: String? = null
) {
    Box(
        modifier = Modifier
            .wrapContentSize()
            .clickable { onClick?.invoke() }
    ) {
        // imageRes wins over imageUrl. If both are null, GlideImage is given a null model.
        if (imageRes != null) {
            Image(
                painter = painterResource(id = imageRes),
                contentDescription = "text",
                modifier = Modifier.size(48.dp, 48.dp),
                contentScale = ContentScale.Crop
            )
        } else {
            GlideImage(
                model = imageUrl,
                contentDescription = "image description",
                modifier = Modifier.size(48.dp, 48.dp),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Every open* helper logs its event before checking the activity, so taps are counted even when no
 * tool opens.
 */
private fun openNGallery(activity: FragmentActivity?) {
    EventTracker.sendMap("PackEdit_Tool_Btn", mapOf("portal" to "NGallery"))
    activity?.let {
        // The gallery is shown through the activity's supportFragmentManager, while the other
        // tools are given the activity itself.
        ToolsMakerProcess.instance()
            .addFlags(4)
            .openGallery(it.supportFragmentManager, "MakePack")
    }
}

private fun openText(activity: FragmentActivity?) {
    EventTracker.sendMap("PackEdit_Tool_Btn", mapOf("portal" to "Text"))
    activity?.let { ToolsMakerProcess.instance().openText(it, null, "MakePack") }
}

private fun openAnimText(activity: FragmentActivity?) {
    // The event reports the portal as "Obtenia", the same string that selects this icon in the
    // header list.
    EventTracker.sendMap("PackEdit_Tool_Btn", mapOf("portal" to "Obtenia"))
    activity?.let { ToolsMakerProcess.instance().openObteNia(it, "MakePack") }
}

private fun openEmotion(activity: FragmentActivity?) {
    EventTracker.sendMap("PackEdit_Tool_Btn", mapOf("portal" to "Emotion"))
    activity?.let { ToolsMakerProcess.instance().openEmotion(it, "MakePack") }
}

private fun openMask(activity: FragmentActivity?) {
    EventTracker.sendMap("PackEdit_Tool_Btn", mapOf("portal" to "Mask"))
    activity?.let { ToolsMakerProcess.instance().openMask(it, "MakePack") }
}

private fun openMeme(activity: FragmentActivity?) {
    EventTracker.sendMap("PackEdit_Tool_Btn", mapOf("portal" to "Meme"))
    activity?.let { ToolsMakerProcess.instance().openMeme(it, "MakePack") }
}

private fun openMixSticker(activity: FragmentActivity?) {
    EventTracker.sendMap("PackEdit_Tool_Btn", mapOf("portal" to "MixSticker"))
    // This tool does not go through ToolsMakerProcess. It starts SearchActivity instead.
    activity?.let {
        SearchActivity.startWithParams(it, "MakePack")
    }
}
