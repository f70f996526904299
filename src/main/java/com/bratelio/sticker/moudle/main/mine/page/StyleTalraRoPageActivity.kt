/*
 * Shows StyleTalraRoPage as the activity's whole Compose content, setting the flag and the
 * edge-to-edge layout before the base onCreate runs.
 */
package com.bratelio.sticker.moudle.main.mine.page

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import app.core.BaseActivity

class StyleTalraRoPageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        with7Pro = true
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        setContent {
            StyleTalraRoPage()
        }
    }

    companion object
}
