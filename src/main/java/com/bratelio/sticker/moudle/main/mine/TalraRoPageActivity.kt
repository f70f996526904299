/*
 * Shows the user's pack list in create or download mode. The mode comes from a boolean "create"
 * extra that start writes and onCreate reads.
 */
package com.bratelio.sticker.moudle.main.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.core.BaseActivity
import minelist.MinePackList
import page.PageContainer
import theme.StickerAppTheme

class TalraRoPageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        statusBarTransparent(true)
        super.onCreate(savedInstanceState)

        // If the extra is absent it defaults to false, so the list opens as TalraRoType.DOWNLOAD.
        val startCreate = intent.getBooleanExtra("create", false)
        setContent {
            // Here PageContainer wraps StickerAppTheme, the reverse of the other activities, so
            // PageContainer is composed outside the theme.
            PageContainer {
                StickerAppTheme {
                    MinePackList(if (startCreate) TalraRoType.CREATE else TalraRoType.DOWNLOAD)
                }

            }
        }
    }

    companion object {
        fun start(context: Context, startCreate: Boolean) {
            val intent = Intent(context, TalraRoPageActivity::class.java)
            intent.putExtra("create", startCreate)
            context.startActivity(intent)
        }
    }

}
