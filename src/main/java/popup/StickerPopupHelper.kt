package popup

import android.app.Activity
import android.view.View
import android.widget.PopupMenu
import analytics.EventTracker
import com.bratelio.sticker.R

/** The menu a long-pressed sticker opens: remove it or open it in the editor. */
object StickerPopupHelper {

    /** Which actions the menu offers. */
    class Options(val showRemove: Boolean, val showEdit: Boolean)

    open class Callback {
        open fun onRemove() {}
        open fun onEdit() {}
    }

    /** from names the page in the event sent for each action; uri is the sticker the menu is for. */
    fun show(activity: Activity, anchor: View, uri: String, options: Options, from: String, callback: Callback) {
        val menu = PopupMenu(activity, anchor)
        if (options.showRemove) menu.menu.add(0, 1, 0, R.string.sticker_popup_remove)
        if (options.showEdit) menu.menu.add(0, 2, 1, R.string.sticker_popup_edit)
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> {
                    EventTracker.logEvent("StickerPop_Remove_$from")
                    callback.onRemove()
                }
                2 -> {
                    EventTracker.logEvent("StickerPop_Edit_$from")
                    callback.onEdit()
                }
            }
            true
        }
        menu.show()
    }
}
