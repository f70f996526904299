package widget

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import app.feed2.FontSizeRange

/**
 * One line of text drawn at the largest size of [fontSizeRange] that fits its width: each
 * overflowing layout shrinks the size by the range's step, down to its minimum.
 */
@Composable
fun AutoResizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
) {
    var fontSize by remember(text) { mutableStateOf(fontSizeRange.max) }
    var fitted by remember(text) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (fitted) drawContent() },
        color = color,
        fontSize = fontSize,
        maxLines = 1,
        softWrap = false,
        style = style,
        onTextLayout = { result ->
            if (result.didOverflowWidth && !fitted) {
                val next = fontSize.value - fontSizeRange.step.value
                if (next <= fontSizeRange.min.value) {
                    fontSize = fontSizeRange.min
                    fitted = true
                } else {
                    fontSize = next.sp
                }
            } else {
                fitted = true
            }
        },
    )
}
