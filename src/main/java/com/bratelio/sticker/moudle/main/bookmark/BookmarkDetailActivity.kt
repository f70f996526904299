/*
 * Opens the detail screen for one bookmark, identified by a string id that start puts in the
 * intent under "id" and onCreate reads back. The window is set edge-to-edge so the Compose
 * content, wrapped in PageContainer with edgeToEdge = true, draws under the system bars. Pressing
 * back on the screen finishes the activity.
 */
package com.bratelio.sticker.moudle.main.bookmark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.core.BaseActivity
import bookmarkdetail.BookmarkDetailScreen
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import page.PageContainer
import theme.StickerAppTheme

class BookmarkDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        statusBarTransparent(true)
        // Both window calls run before super.onCreate, so the window is already edge-to-edge when
        // the base class creates the activity.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        val id = intent.getStringExtra("id")
        // A null or blank id finishes the activity before any content is set, so
        // BookmarkDetailScreen never receives an empty id.
        if (id.isNullOrBlank()) {
            finish()
            return
        }
        setContent {
            StickerAppTheme {
                PageContainer(edgeToEdge = true) {
                    val systemUiController = rememberSystemUiController()
                    // Draw behind a transparent status bar with dark icons
                    SideEffect {
                        systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
                    }
                    BookmarkDetailScreen(id, onBackClick = {
                        finish()
                    })
                }
            }

        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, BookmarkDetailActivity::class.java)
            intent.putExtra("id", id)
            ContextCompat.startActivity(context, intent, Bundle())
        }
    }

}
