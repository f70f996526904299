package outline

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit

/** The outline's width and colour and the text size of an [OutlineText]. */
data class OutlineStyle(
    val strokeWidth: TextUnit,
    val fontSize: TextUnit,
    val strokeColor: Color = Color.Black
)

/** Text in color drawn over an outline of the same glyphs. */
@Composable
fun OutlineText(
    text: String,
    style: OutlineStyle,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    fontFamily: FontFamily? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    val strokePx = with(LocalDensity.current) { style.strokeWidth.toPx() }
    Box(modifier = modifier) {
        Text(
            text = text,
            maxLines = maxLines,
            style = TextStyle(
                color = style.strokeColor,
                fontSize = style.fontSize,
                fontFamily = fontFamily,
                drawStyle = Stroke(width = strokePx * 2)
            )
        )
        Text(
            text = text,
            maxLines = maxLines,
            style = TextStyle(color = color, fontSize = style.fontSize, fontFamily = fontFamily)
        )
    }
}
