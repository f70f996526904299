/*
 * Draws a fixed-height bordered strip of equal-width tabs with a translucent pill behind them, and
 * places the pill from two state flows so a caller can slide it between tabs, for example while a
 * pager scrolls. All three flows are read with collectAsState, so a write from outside recomposes
 * the row. leading and trailing decide where the pill sits, and selected only decides which label
 * gets the selected color. A tap works in one direction only: it writes the tab's index to leading
 * and then calls onSelect, and it leaves selected for the caller to update.
 */
package app.feed2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.extensions.noRippleClickable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import widget.AutoResizeText
import app.feed2.FontSizeRange

/**
 * A custom segmented tab row (non-Material) with a sliding highlight.
 *
 * The highlight sits under the tab at the index held by [leading], shifted by
 * the fraction of a tab width held by [trailing]. The tab whose index is held
 * by [selected] is drawn in the selected color. A tapped tab's index is
 * emitted to [leading] and then reported via [onSelect].
 *
 * @param leading index of the tab the highlight starts from
 * @param selected index of the tab drawn as selected
 * @param trailing fraction of a tab width added to the highlight offset
 * @param tabs tab keys; "Template", "Animated" and "Gallery" are drawn
 * @param onSelect callback invoked with the index of the tapped tab
 */
@Composable
fun SegmentTabRow(
    leading: MutableStateFlow<Int> = remember { MutableStateFlow(0) },
    selected: MutableStateFlow<Int> = remember { MutableStateFlow(0) },
    trailing: MutableStateFlow<Float> = remember { MutableStateFlow(0f) },
    tabs: List<String> = listOf("Template", "Gallery"),
    onSelect: (Int) -> Unit = {}
) {
    val unselectedColor = remember { Color(0xFF605D66) }
    val selectedColor = remember { Color(0xFF48DD21) }

    val leadingIndex by leading.collectAsState()
    val trailingFraction by trailing.collectAsState()
    // The scope is bound to this composition, so tap coroutines that are still pending are
    // cancelled once the row leaves the screen.
    val scope = rememberCoroutineScope()
    // Only the label colors read this value, so the pill and the colored label can point at
    // different tabs until the caller updates selected.
    val selectedIndex by selected.collectAsState()

    // BoxWithConstraints supplies maxWidth, so tab width is taken from the width actually measured
    // rather than a fixed size.
    BoxWithConstraints(
        modifier = Modifier
            .border(width = 1.dp, color = Color(0xFFE2E2E2), shape = RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .height(48.dp)
    ) {

        // With a 300dp row and three tabs, tabWidth is 100dp. If leadingIndex is 1 and
        // trailingFraction is 0.5, the offset is 100 + 50 = 150dp, which puts the pill halfway
        // between the second and third tabs.
        val tabWidth = maxWidth / tabs.size
        // The 16dp taken off equals the 8dp start and end padding of each tab, so the pill covers
        // the padded content area. With 100dp tabs the pill is 84dp wide.
        val indicatorWidth = tabWidth - 16.dp

        /* ---------------- Highlight background ---------------- */

        Box(
            Modifier
                .size(maxWidth / tabs.size, 36.dp)
                .align(Alignment.CenterStart)
                .offset(x = tabWidth * leadingIndex + tabWidth * trailingFraction)
        ) {
            // The inner box is centered in a box one tab wide, so the narrower pill stays centered
            // on whatever tab position the offset gives.
            Box(
                Modifier
                    .width(indicatorWidth)
                    .height(36.dp)
                    .align(Alignment.Center)
                    .background(
                        color = Color(0x2648DD21),
                        shape = RoundedCornerShape(12.dp)
                    )
            )
        }

        /* ---------------- Tabs row ---------------- */

        Row(Modifier.fillMaxWidth()) {
            // Each drawn tab takes weight(1f), so the Row splits evenly and matches tabWidth only
            // when every key is one of the three handled below. The else branch draws nothing and
            // takes no share of the row, yet tabs.size still divides the width.
            tabs.forEach { tab ->
                val index = tabs.indexOf(tab)
                // indexOf returns the first match, so duplicate keys would all report and compare
                // against the first copy's index.
                when (tab) {
                    "Template" -> {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
                                .noRippleClickable {
                                    // MutableStateFlow.emit does not suspend, so leading already
                                    // holds the new index when onSelect runs. Tapping the tab that
                                    // leading already holds leaves the flow unchanged, because
                                    // StateFlow skips equal values, but onSelect is still called.
                                    scope.launch {
                                        leading.emit(index)
                                        onSelect(index)
                                    }
                                },
                        ) {
                            // The label passes a range of 1sp to 14sp to AutoResizeText. Its color
                            // compares against selectedIndex, not leadingIndex.
                            AutoResizeText(
                                text = stringResource(R.string.segment_tab_template),
                                modifier = Modifier.align(Alignment.Center),
                                fontSizeRange = FontSizeRange(1.sp, 14.sp),
                                style = TextStyle(
                                    textAlign = TextAlign.Center,
                                    fontFamily = FontFamily(Font(R.font.kit_title_font))
                                ),
                                color = if (selectedIndex == index) selectedColor else unselectedColor
                            )
                        }
                    }

                    "Animated" -> {
                        // A centered Row keeps the icon and label centered as one group inside the
                        // tab's share of the width.
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
                                .noRippleClickable {
                                    // Same order as the other tabs: the index goes into leading
                                    // first, then onSelect is called.
                                    scope.launch {
                                        leading.emit(index)
                                        onSelect(index)
                                    }
                                },
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // contentDescription is null because the label beside the icon already
                            // carries the tab's text.
                            Image(
                                painter = painterResource(R.drawable.segment_tab_animated),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(16.dp)
                                    .align(Alignment.CenterVertically)
                            )
                            // The 4dp start padding is the gap between the icon and the label, and
                            // the color uses the same selectedIndex test as the other tabs.
                            AutoResizeText(
                                text = stringResource(R.string.segment_tab_animated),
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .align(Alignment.CenterVertically),
                                fontSizeRange = FontSizeRange(1.sp, 14.sp),
                                style = TextStyle(
                                    textAlign = TextAlign.Center,
                                    fontFamily = FontFamily(Font(R.font.kit_title_font))
                                ),
                                color = if (selectedIndex == index) selectedColor else unselectedColor
                            )
                        }
                    }

                    "Gallery" -> {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
                                .noRippleClickable {
                                    // Same order as the other tabs: leading is written, then
                                    // onSelect is called with this tab's index.
                                    scope.launch {
                                        leading.emit(index)
                                        onSelect(index)
                                    }
                                },
                        ) {
                            // Uses the same 1sp to 14sp range, font and selected-color test as the
                            // Template label, with only the string resource changed.
                            AutoResizeText(
                                text = stringResource(R.string.segment_tab_gallery),
                                modifier = Modifier.align(Alignment.Center),
                                fontSizeRange = FontSizeRange(1.sp, 14.sp),
                                style = TextStyle(
                                    textAlign = TextAlign.Center,
                                    fontFamily = FontFamily(Font(R.font.kit_title_font))
                                ),
                                color = if (selectedIndex == index) selectedColor else unselectedColor
                            )
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }
}
