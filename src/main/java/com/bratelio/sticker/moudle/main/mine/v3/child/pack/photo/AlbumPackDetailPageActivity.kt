/*
 * Shows one album sticker pack. start() puts the pack id into the launching Intent under "id".
 * onCreate reads it back, logs a pack-open event tagged as coming from the gallery, and passes the
 * id to a Compose page. The window is set to draw edge to edge before super.onCreate runs.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo

import app.album.AlbumPackDetailPage
import analytics.EventTracker
import app.core.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat

class AlbumPackDetailPageActivity : BaseActivity() {
    companion object {
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, AlbumPackDetailPageActivity::class.java).apply {
                putExtra("id", id)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreenMode(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string, which is passed on to the page unchanged.
        val packId = intent.getStringExtra("id") ?: ""
        EventTracker.sendMap(
            "PackDetail_Open",
            mapOf("portal" to "FromGallery")
        )
        setContent {
            AlbumPackDetailPage(packId)
        }
    }
}
