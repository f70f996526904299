package wagroup

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bratelio.sticker.R
import group.GroupHoverHelper

/** Invites the user into the app's WhatsApp group; Join opens the group's link and then runs the callback. */
class WaGroupJoinDialog : DialogFragment() {
    private var callback: Runnable? = null

    fun setCallback(callback: Runnable) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.wagroup_join_title)
            .setMessage(R.string.wagroup_join_message)
            .setPositiveButton(R.string.wagroup_join) { _, _ ->
                GroupHoverHelper.joinGroup(activity) { callback?.run() }
            }
            .setNegativeButton(R.string.rate_later, null)
            .create()
}
