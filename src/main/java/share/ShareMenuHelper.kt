package share

import android.app.Activity
import android.view.View
import android.widget.PopupMenu
import com.bratelio.sticker.R

/**
 * The long-press menu over a sticker: shown at the anchor, it offers deleting the sticker at path
 * and reports the menu being shown and hidden to the callback.
 */
object ShareMenuHelper {

    interface Callback {
        fun onPreviewShown(path: String)
        fun onPreviewHidden(path: String)
        fun onLinkClick(keyword: String, link: String)
        fun onPathSelected(path: String)
    }

    @JvmStatic
    fun show(activity: Activity?, root: View, portal: String, anchor: View, path: String, callback: Callback) {
        if (activity == null || activity.isFinishing) return
        val menu = PopupMenu(activity, anchor)
        menu.menu.add(R.string.share_menu_delete).setOnMenuItemClickListener {
            callback.onPathSelected(path)
            true
        }
        menu.setOnDismissListener { callback.onPreviewHidden(path) }
        menu.show()
        callback.onPreviewShown(path)
    }
}
