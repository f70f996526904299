/*
 * Opens the pack editing screen. newIntent builds the launch intent, carrying the portal and any
 * Parcelable extras. On first creation onCreate places a PackEditFragment, logs an open event with
 * the portal, starts font loading, and installs an insets listener. That listener pads the root's
 * bottom by the navigation-bar inset. A fragment restored by the system is kept rather than
 * replaced.
 */
package com.bratelio.sticker.moudle.maker.pack.connect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.view.WindowInsetsCompat
import analytics.EventTracker
import app.core.BaseActivity
import app.data.PackEditFragment
import app.ui.binding2.FrameContainerBinding2
import com.bratelio.sticker.R
import com.bratelio.sticker.feature.FontManager
import event.EventBuilder2
import ui.ViewUtils
import logging.Logger

class PackEditPageActivity : BaseActivity() {

    private lateinit var binding: FrameContainerBinding2

    companion object {
        /**
         * Only the bottom padding changes, left, top and right padding stay as they are. Example:
         * a 48 px navigation bar gives 48 px of bottom padding.
         */
        private fun applyBottomInset(view: View, insets: WindowInsetsCompat) {
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomInset)
        }

        @JvmStatic
        fun newIntent(context: Context, portal: String, extras: Map<String, Any?>?): Intent {
            return try {
                val intent = Intent(context, PackEditPageActivity::class.java)
                intent.putExtra("portal", portal)
                if (extras != null) {
                    for (key in extras.keys) {
                        // Each value is cast to Parcelable. A value that is not one throws, which
                        // the catch below turns into a logged error and a bare intent without the
                        // portal or any extras.
                        intent.putExtra(key, extras[key] as Parcelable?)
                    }
                }
                // Starting an activity from a non-Activity context, such as an application or
                // service, requires a new task.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent
            } catch (e: Exception) {
                Logger.e("PackEditPageActivity", "start: ", e)
                Intent(context, PackEditPageActivity::class.java)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setEdgeToEdge(true)

        super.onCreate(savedInstanceState)
        binding = FrameContainerBinding2.inflate(layoutInflater)
        setContentView(binding.root)

        // A fragment restored by the system is kept.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = PackEditFragment()
            transaction
                .replace(R.id.root, fragment)
            transaction.commit()
        }
        val portal = intent.getStringExtra("portal")

        // A missing portal is reported as "unknown", whereas the meme screen sends an empty
        // string.
        val params = EventBuilder2.create()
            .put("portal", portal ?: "unknown")
            .build()
        EventTracker.sendMap(
            "MakePack_Open",
            params
        )

        FontManager.loadFont()
        val v = binding.root
        // The bottom inset is applied to the root container, so the whole page, not only the
        // fragment, clears the navigation bar.
        ViewUtils.setOnApplyInsets(v) { v, insets -> applyBottomInset(v, insets) }

    }
}
