/*
 * Shows a WaStickerPage for a list of URIs read from the shared AppContext under a fixed key,
 * inside the app theme and a page container with a transparent status bar and dark icons.
 */
package com.bratelio.sticker.moudle.main.mine.page

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.core.view.WindowCompat
import app.core.BaseActivity
import core.AppContext
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.bratelio.sticker.moudle.main.mine.page.WaStickerPage
import theme.StickerAppTheme
import page.PageContainer
import androidx.compose.ui.graphics.Color

class StyleMineWaStickerPageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        with7Pro = true
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        // The saved list is handed over once and dropped from the cache
        val uris = AppContext.get("MINE_WA_SAVE_KEY") as? List<Uri> ?: emptyList()
        AppContext.remove("MINE_WA_SAVE_KEY")
        setContent {
            StickerAppTheme {
                PageContainer {
                    val loadAction = rememberSystemUiController()
                    SideEffect { loadAction.setStatusBarColor(Color.Transparent, darkIcons = true) }
                    // The list is read once in onCreate and captured by the content lambda, so
                    // recompositions reuse that same list.
                    WaStickerPage(uris)
                }
            }
        }
    }

    companion object
}
