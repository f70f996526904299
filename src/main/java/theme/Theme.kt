/*
 * Wraps Compose content in a MaterialTheme with the app's colors, typography and shapes, and
 * provides ThemeLocalValue to everything inside it.
 */
package theme

import H.ThemeLocals
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Both palettes set the same three colors, so dark and light differ only in the Material defaults
 * left unset.
 */
private val darkColors = darkColors(
    primary = ThemeColors.primary(),
    primaryVariant = ThemeColors.secondary(),
    secondary = ThemeColors.tertiary()
)

private val lightColors = lightColors(
    primary = ThemeColors.primary(),
    primaryVariant = ThemeColors.secondary(),
    secondary = ThemeColors.tertiary()
)

@Composable
fun StickerAppTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    // Both create() calls run on each recomposition.
    MaterialTheme(
        colors = if (darkTheme) darkColors else lightColors,
        typography = StickerTypography.create(),
        shapes = StickerShapes.create()
    ) {
        // Content reads ThemeLocalValue through the local returned by ThemeLocals.themeValue().
        CompositionLocalProvider(ThemeLocals.themeValue() provides ThemeLocalValue, content = content)
    }
}
