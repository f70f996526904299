/*
 * Opens a Compose photo editor for a photo address string, passing an optional template id, a tag
 * list and a source label along in the intent. The companion's launch functions write the extras
 * that onCreate reads back, so both sides must use the same keys. A blank address stops the launch
 * before any intent is built or anything is logged.
 */
package com.bratelio.sticker.editor.photo.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import app.core.BaseActivity
import logging.Logger
import rl.PhotoSaveEditorScreen

class PhotoSaveEditorActivity : BaseActivity() {

    companion object {
        private const val KEY_URI = "photo_url"
        private const val KEY_TEMPLATE_ID = "template_id"
        private const val KEY_TAGS = "photo_tags"

        @JvmStatic
        fun launch(
            context: Context, photoUrl: Uri,
            templateId: String? = null, tags: ArrayList<String>? = null, portal: String? = null
        ) {
            // The Uri is turned into its string form so that both entry points share one launch
            // path.
            launchFromUrl(context, photoUrl.toString(), templateId, tags, portal)
        }

        fun launchFromUrl(
            context: Context, photoUrl: String,
            templateId: String? = null, tags: ArrayList<String>? = null, portal: String? = null
        ) {
            if (photoUrl.isBlank()) return
            Logger.d("PhotoSaveEditorActivity", "photo uri = $photoUrl")

            val intent = Intent(context, PhotoSaveEditorActivity::class.java).apply {
                putExtra(KEY_URI, photoUrl)
                // A missing label is stored as "unknown", the same default onCreate falls back to.
                putExtra("portal", portal ?: "unknown")
                // A null or blank template id leaves the extra out, so onCreate reads null for it.
                templateId?.apply {
                    if (!isNullOrBlank()) {
                        putExtra(KEY_TEMPLATE_ID, this)
                    }
                }
                // An empty tag list is left out too, and onCreate substitutes a new empty list.
                tags?.apply {
                    if (!isEmpty()) {
                        putExtra(KEY_TAGS, this)
                    }
                }
            }
            ContextCompat.startActivity(context, intent, Bundle())
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(true)
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(KEY_URI)
        val portal = intent.getStringExtra("portal") ?: "unknown"
        val templateId = intent.getStringExtra(KEY_TEMPLATE_ID)
        val tags = intent.getStringArrayListExtra(KEY_TAGS) ?: ArrayList()
        setContent {
            // The address extra must be present: starting this activity without KEY_URI throws
            // here.
            PhotoSaveEditorScreen(url!!, portal, templateId, tags)
        }
    }

}
