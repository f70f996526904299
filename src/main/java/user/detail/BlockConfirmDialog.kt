package user.detail

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bratelio.sticker.R

/** Asks before a user is blocked; the listener given to setOnConfirm runs only on confirm. */
class BlockConfirmDialog : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirm(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onConfirm is a lambda and does not survive a recreation: a restored dialog closes.
        if (savedInstanceState != null && onConfirm == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.block_user_title)
            .setMessage(R.string.block_user_message)
            .setPositiveButton(R.string.bookmark_menu_block) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(R.string.bookmark_cancel, null)
            .create()
}
