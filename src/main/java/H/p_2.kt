package H

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** The composition local through which StickerAppTheme's content reads theme.ThemeLocalValue. */
object p_2 {
    private val local = staticCompositionLocalOf<Any?> { null }

    fun d(): ProvidableCompositionLocal<Any?> = local
}
