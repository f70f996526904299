/*
 * Builds the top of a kit center screen in Compose: a wide create-pack banner and a horizontally
 * scrolling row of tool cards. A tap on the banner or on a card first sends a
 * "Main_Make_Action_Click" event with a portal name. It then opens the matching screen, mostly
 * through ToolsMakerProcess.workFlow(). The banner composable also watches the lifecycle, so a
 * portal left in ReopenGalleryHolder.reopenPortal makes the next resume reopen the gallery. Each
 * tool card shows a New badge while KitCenterContentConfig.getHeaderIndex for its key is above the
 * value stored in KeyValueStore, and a tap stores that index so the badge stays hidden afterwards.
 */
package com.bratelio.sticker.moudle.maker.kit

import analytics.EventTracker
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bratelio.sticker.R
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.search.SearchActivity
import kotlinx.coroutines.launch
import logging.Logger
import outline.OutlineStyle
import outline.OutlineText
import storage.KeyValueStore

/**
 * Draws the create-pack banner and handles a pending gallery reopen on resume. It needs the
 * hosting fragment because the reopen path checks that fragment's visibility and uses its child
 * fragment manager.
 */
@Composable
fun KitCenterHeaderCreate(modifier: Modifier = Modifier, fragment: Fragment, config: KitCenterContentConfig) {
    // The safe cast yields null when the composition context is not a FragmentActivity. In that
    // case banner taps still send the event but open nothing.
    val currentActivity = LocalContext.current as? FragmentActivity
    val scope = rememberCoroutineScope()
    // The flag starts false when KeyValueStore has no instance. rememberSaveable keeps the value
    // across configuration changes instead of re-reading the store.
    var showNew by rememberSaveable {
        mutableStateOf(KeyValueStore.getInstance()?.getBoolean("key_make_create_pack_show_new") ?: false)
    }

    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner, so a new owner gets a fresh observer. onDispose removes the
    // observer, which stops it from outliving this composable.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Returns early when nothing is pending. Clearing the holder before opening
                    // means one request is used on one resume only, and later resumes do nothing.
                    val pendingNavigation = ReopenGalleryHolder.reopenPortal ?: return@LifecycleEventObserver
                    ReopenGalleryHolder.reopenPortal = null
                    EventTracker.sendMap("Main_Make_Action_Click", mapOf("portal" to "CreateSticker"))
                    // If the fragment is hidden at resume time, the request is already cleared and
                    // the event already sent, but no gallery opens.
                    if (fragment.isVisible) {
                        // Unlike a banner tap, this path uses the fragment's child fragment
                        // manager. It falls back to the "Make" portal when the pending entry
                        // carries none.
                        ToolsMakerProcess.workFlow().addFlags(128).openGallery(fragment.childFragmentManager, pendingNavigation.portal ?: "Make")
                    }
                }

                Lifecycle.Event.ON_CREATE -> {
                    // addObserver replays events up to the current state, so a newly added
                    // observer receives ON_CREATE before ON_RESUME. A request set before
                    // registration is therefore cleared here instead of being acted on.
                    ReopenGalleryHolder.reopenPortal = null
                }

                else -> Unit
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The banner's height comes from its width through the aspect ratio. For example, a 360dp
    // width gives about 360 / 3.1238 ≈ 115.2dp, and the horizontal padding and rounded clip apply
    // inside that size.
    Column(
        modifier = modifier
            .fillMaxWidth()
    ) {
        // --- Create Pack Section ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(3.1238096f)
                .padding(horizontal = 7.dp)
                .clip(RoundedCornerShape(18.dp))
                .clickable {
                    // The event is sent before the activity check, so a tap is logged even when no
                    // gallery can open. The gallery goes into the activity's own fragment manager.
                    scope.launch {
                        EventTracker.sendMap("Main_Make_Action_Click", mapOf("portal" to "CreateSticker"))
                        val activity = currentActivity ?: return@launch
                        ToolsMakerProcess.workFlow().addFlags(128).openGallery(activity.supportFragmentManager, "Make")
                    }
                },
        ) {
            // Create Pack: background image with centered plus icon and title
            Image(
                painter = painterResource(id = R.drawable.kit_create_pack_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Centred over the crop-scaled background image, which fills the whole banner.
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // An empty 20dp box that pushes the plus icon and title below the banner's centre
                // line.
                Box(
                    modifier = Modifier.height(20.dp)
                )
                val plusIconPainter = painterResource(id = R.drawable.kit_create_pack_plus)

                // Plus Icon
                Image(
                    painter = plusIconPainter,
                    contentDescription = "plus",
                    modifier = Modifier.size(32.dp),
                )

                // Limited to one line so the title keeps the banner's fixed height.
                OutlineText(
                    stringResource(id = R.string.kit_create_sticker),
                    OutlineStyle(1.sp, 18.sp),
                    Modifier.padding(start = 15.dp, top = 8.dp, end = 15.dp, bottom = 20.dp),
                    Color.White,
                    fontFamily = FontFamily(Font(R.font.kit_button_font)),
                    maxLines = 1,
                )
            }

            // Declared after the centred column, so the star graffiti draws on top of it. It is
            // anchored to the start edge with a 78dp start inset and a 13.42dp top inset.
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
            ) {
                val starGraffitiPainter = painterResource(id = R.drawable.kit_create_pack_star)
                val starGraffitiTop = 13.42.dp
                Image(
                    painter = starGraffitiPainter,
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 78.dp, top = starGraffitiTop),
                )
            }
        }

        // Leaves 28dp between the banner and whatever the caller places below.
        Spacer(
            modifier = Modifier.height(28.dp)
        )
    }
}

/**
 * Wraps the tool row with 16dp above and 28dp below, and passes the same config down.
 */
@Composable
fun KitCenterHeaderTool(modifier: Modifier = Modifier, kitCenterContentConfig: KitCenterContentConfig) {
    Column(
        modifier = modifier
            .fillMaxWidth()
    ) {
        Spacer(Modifier.height(16.dp))
        ToolsBar(kitCenterContentConfig = kitCenterContentConfig)

        Spacer(
            modifier = Modifier.height(28.dp)
        )
    }
}

/**
 * Builds one card per entry in config.headers, in that order. Keys not matched by the when block
 * are skipped silently, and a repeated key produces a repeated card.
 */
@Composable
fun ToolsBar(modifier: Modifier = Modifier, kitCenterContentConfig: KitCenterContentConfig) {
    val currentActivity = LocalContext.current as? FragmentActivity
    val items = kitCenterContentConfig.headers
    // The five 8dp gaps are the spacedBy gaps between six children: the 2dp lead spacer, four
    // cards and the 7dp tail spacer. Four cards therefore fill the visible width exactly. At
    // 360dp, (360 − 40 − 2 − 7) / 4 = 77.75dp, and any fifth card must be scrolled into view.
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth()
    ) {
        // 可见宽度内排下四个卡片
        val itemWidth = (maxWidth - 8.dp * 5 - 2.dp - 7.dp) / 4f
        // rememberScrollState is saveable, so the row's scroll offset survives recomposition and
        // configuration changes.
        val scrollState = rememberScrollState()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            // Being a Row child, this spacer also gets an 8dp gap after it. The first card
            // therefore starts 10dp from the edge.
            Spacer(Modifier.width(2.dp))

            items.forEach { type ->
                when (type) {
                    "MixSticker" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = type,
                            modifier = Modifier, width = itemWidth, onClick = {
                            onMixStickerClick(currentActivity)
                        }, title = "Mix Sticker", iconRes = R.drawable.kit_tool_mix_sticker
                        )
                    }

                    "Mask" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = type,
                            modifier = Modifier, width = itemWidth, onClick = {
                            onMaskClick(currentActivity)
                        }, title = "Mask", iconRes = R.drawable.kit_tool_mask
                        )
                    }

                    "Text" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = type,
                            modifier = Modifier, width = itemWidth, onClick = {
                            onTextClick(currentActivity)
                        }, title = "Text", iconRes = R.drawable.kit_tool_text
                        )
                    }

                    "Meme" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = type,
                            modifier = Modifier, width = itemWidth, onClick = {
                            onMemeClick(currentActivity)
                        }, title = "MEME", iconRes = R.drawable.kit_tool_meme
                        )
                    }

                    "Emotion" -> {
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = type,
                            modifier = Modifier, width = itemWidth, onClick = {
                            onEmotionClick(currentActivity)
                        }, title = "Emotion", iconRes = R.drawable.kit_tool_emotion
                        )
                    }

                    "Obtenia" -> {
                        // The only card without a drawable resource. Passing iconRes 0 together
                        // with an asset URL sends it down the Glide branch of the card.
                        CreateCenterHeaderItems(
                            config = kitCenterContentConfig,
                            key = type,
                            modifier = Modifier, width = itemWidth, onClick = {
                                onObteniaClick(currentActivity)
                            }, title = "Obtenia", iconRes = 0,
                            iconUrl = "file:///android_asset/anim_text/anim_text.webp"
                        )
                    }

                    else -> {}
                }
            }
            // Like the lead spacer, this trailing spacer gets an 8dp gap before it, giving 15dp
            // after the last card.
            Spacer(Modifier.width(7.dp))
        }
    }
}
// 各工具入口：先埋点，再跳转到对应页面。
private fun onMixStickerClick(activity: FragmentActivity?) {
    // Every handler below follows the same pattern, and a null activity means the event is logged
    // but nothing opens.
    EventTracker.sendMap("Main_Make_Action_Click", mapOf("portal" to "MixSticker"))

     // Mix Sticker goes straight to SearchActivity instead of through the maker workflow.
     activity?.let { SearchActivity.startWithParams(it, "Make") }
}

private fun onMaskClick(activity: FragmentActivity?) {
    EventTracker.sendMap("Main_Make_Action_Click", mapOf("portal" to "Mask"))


    activity?.let { ToolsMakerProcess.workFlow().openMask(it, "Make") }
}

private fun onTextClick(activity: FragmentActivity?) {
    EventTracker.sendMap("Main_Make_Action_Click", mapOf("portal" to "Text"))

    activity?.let { ToolsMakerProcess.workFlow().openText(it, null, "Make") }

}

private fun onMemeClick(activity: FragmentActivity?) {
    EventTracker.sendMap("Main_Make_Action_Click", mapOf("portal" to "Meme"))

    activity?.let { ToolsMakerProcess.workFlow().openMeme(it, "Make") }
}

private fun onEmotionClick(activity: FragmentActivity?) {
    EventTracker.sendMap("Main_Make_Action_Click", mapOf("portal" to "Emotion"))

    activity?.let { ToolsMakerProcess.workFlow().openEmotion(it, "Make") }
}

private fun onObteniaClick(activity: FragmentActivity?) {
    EventTracker.sendMap("Main_Make_Action_Click", mapOf("portal" to "Obtenia"))

    activity?.let { ToolsMakerProcess.workFlow().openObteNia(it, "Make") }
}

/**
 * Draws one tool card at the given width and height ratio, with either a URL icon over a fixed
 * background or a drawable icon, plus a title. The New badge state for the key lives here and is
 * passed down to the badge composable.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun CreateCenterHeaderItems(
    config: KitCenterContentConfig,
    key: String,
    modifier: Modifier, width: Dp, onClick: () -> Unit, title: String, @DrawableRes iconRes: Int,
    iconUrl: String? = null
) {
    // Computed once per card entry and kept across recompositions. For example, index 2 with
    // nothing stored compares 2 > 1, so the badge shows; after a tap stores 2, the check 2 > 2
    // hides it. Without a store instance the baseline is 0 and the tap cannot persist, so any
    // positive index shows the badge again on the next entry.
    val newHint = remember {
        val headerHintId = KitCenterContentConfig.getHeaderIndex(key)
        val sp = KeyValueStore.getInstance()?.getInt("header_new_hint_by_$key", 1) ?: 0
        val initNew = headerHintId > sp
        mutableStateOf(initNew)
    }
    // With a 77.75dp card width, the 23:18 height works out to about 99.3dp.
    Box(
        modifier = modifier
            .width(width)
            // 卡片高度按宽度的 23:18 计算
            .height(width * 1.2777778f)
            .border(1.dp, Color(0xFFE2E2E2), RoundedCornerShape(18.dp))
            .clip(RoundedCornerShape(18.dp))
            .clickable {
                // Flipping the state first hides the badge at once. The stored index is written
                // only after onClick returns.
                newHint.value = false
                onClick()
                // 记录已看过的提示版本，之后不再显示 New 标记
                KeyValueStore.getInstance()?.putInt("header_new_hint_by_$key", KitCenterContentConfig.getHeaderIndex(key))
            },
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // TextUtils.isEmpty covers both null and "", so only a non-empty URL takes this
                // branch. With no URL and iconRes 0, the card shows only the spacer and the title.
                if (!TextUtils.isEmpty(iconUrl)) {
                    Box(modifier = Modifier.size(44.dp, 44.dp)) {
                        Image(
                            painter = painterResource(id = R.drawable.kit_tool_obtenia_bg),
                            contentDescription = "text",
                            modifier = Modifier.size(44.dp, 44.dp),
                            contentScale = ContentScale.Crop,
                        )
                        // Declared after the background image, so the loaded picture draws over it
                        // at the same 44dp size.
                        GlideImage(
                            model = iconUrl,
                            contentDescription = "image description",
                            modifier = Modifier.size(44.dp, 44.dp),
                            contentScale = ContentScale.Crop,
                        )
                    }
                } else if (iconRes != 0) {
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = "text",
                        modifier = Modifier.size(44.dp, 44.dp),
                        contentScale = ContentScale.Crop,
                    )
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    text = title,
                    fontSize = 12.sp,
                    color = Color.Black,
                    fontFamily = FontFamily(listOf(Font(R.font.kit_title_font))),
                )
            }
        }

        // Placed in the outer box after the content, so the badge sits at the top-end corner above
        // the icon and title.
        CreateCenterHeaderItemsNew(key, newHint, Modifier.align(Alignment.TopEnd).padding(top = 15.dp, end = 8.dp))
    }
}

/**
 * Reading newHint.value here makes this composable recompose when a tap flips the state. The log
 * line runs on every such recomposition.
 */
@Composable
private fun CreateCenterHeaderItemsNew(key: String, newHint: MutableState<Boolean>, modifier: Modifier) {
    Logger.d("KitCenterHeader", "createCenterHeaderItemsNew -> $key : ${newHint.value}")
    if (newHint.value) {
        Image(
            painter = painterResource(id = R.drawable.kit_tool_new_badge),
            contentDescription = "New Icon",
            modifier = modifier.size(width = 27.dp, height = 12.dp)
        )
    }
}
