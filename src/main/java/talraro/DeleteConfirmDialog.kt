package talraro

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bratelio.sticker.R

/** Asks before a pack is deleted; the listener runs only on confirm. */
class DeleteConfirmDialog : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.style_delete_pack_confirm)
            .setPositiveButton(R.string.style_menu_delete) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
