/*
 * Shows the favorites screen by drawing the window edge-to-edge and setting a Compose tree of the
 * app theme, a page container with a navigation bar, and FavoritesPage, which receives the
 * activity's fragment manager.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.core.view.WindowCompat
import app.core.BaseActivity
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.bratelio.sticker.moudle.main.mine.favorite.FavoritesPage
import theme.StickerAppTheme
import page.PageContainer
import androidx.compose.ui.graphics.Color

class MineFavoritesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the flag is already set when the base class's onCreate
        // runs.
        with7Pro = true
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            StickerAppTheme {
                PageContainer(withNavigationBar = true) {
                    val loadAction = rememberSystemUiController()
                    // SideEffect runs after each successful composition, so the transparent status
                    // bar with dark icons is reapplied on every recomposition.
                    SideEffect {
                        loadAction.setStatusBarColor(Color.Transparent, darkIcons = true)
                    }
                    FavoritesPage(supportFragmentManager)
                }
            }
        }
    }

    companion object
}
