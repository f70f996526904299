package H

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** The composition local through which StickerAppTheme's content reads theme.ThemeLocalValue. */
object ThemeLocals {
    private val local = staticCompositionLocalOf<Any?> { null }

    fun themeValue(): ProvidableCompositionLocal<Any?> = local
}
