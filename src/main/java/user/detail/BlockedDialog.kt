package user.detail

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bratelio.sticker.R

/** Tells that this user is blocked; however it closes, the listener given to setOnClose runs. */
class BlockedDialog : DialogFragment() {
    private var onClose: (() -> Unit)? = null

    fun setOnClose(listener: () -> Unit) {
        onClose = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.user_blocked_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClose?.invoke()
    }
}
