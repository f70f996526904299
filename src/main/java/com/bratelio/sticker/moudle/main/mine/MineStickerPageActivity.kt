/*
 * Shows the user's sticker list for one MineStickerPageType. start stores the enum's name under
 * the "type" extra, and onCreate turns it back into the constant with valueOf.
 */
package com.bratelio.sticker.moudle.main.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.core.BaseActivity
import minelist.MineStickerList
import page.PageContainer
import theme.StickerAppTheme

class MineStickerPageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        statusBarTransparent(true)
        super.onCreate(savedInstanceState)

        val mineItemType = intent.getStringExtra("type")
            .let { MineStickerPageType.valueOf(it!!) }
        setContent {
            StickerAppTheme {
                PageContainer {
                    MineStickerList(mineItemType)
                }
            }
        }
    }

    companion object {
        fun start(context: Context, mineStickerPageType: MineStickerPageType) {
            val intent = Intent(context, MineStickerPageActivity::class.java)
            intent.putExtra("type", mineStickerPageType.name)
            context.startActivity(intent)
        }
    }

}
