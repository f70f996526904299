package theme

import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color

/** The app's brand colours, as in colors_start.xml. */
object ThemeColors {
    fun primary() = Color(0xFF2E7D32)

    fun secondary() = Color(0xFF1B5E20)

    fun tertiary() = Color(0xFFFFB300)
}

/** Material's default type scale. */
object StickerTypography {
    fun create() = Typography()
}

/** Material's default shapes. */
object StickerShapes {
    fun create() = Shapes()
}

/** The value StickerAppTheme provides to its content. */
object ThemeLocalValue
