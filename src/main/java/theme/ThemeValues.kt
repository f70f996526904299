package theme

import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color

/** The app's three theme colors (those of values/colors_start.xml). */
object ThemeColors {
    fun primary(): Color = Color(0xFF2E7D32)

    fun secondary(): Color = Color(0xFF1B5E20)

    fun tertiary(): Color = Color(0xFFFFB300)
}

object StickerTypography {
    fun create(): Typography = Typography()
}

object StickerShapes {
    fun create(): Shapes = Shapes()
}

/** The value StickerAppTheme provides to its content. */
object ThemeLocalValue
