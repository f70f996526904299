package H

import androidx.compose.runtime.staticCompositionLocalOf

/** The composition local through which StickerAppTheme hands its ThemeLocalValue to content. */
object p_2 {
    private val local = staticCompositionLocalOf<Any> { Unit }

    fun d() = local
}
