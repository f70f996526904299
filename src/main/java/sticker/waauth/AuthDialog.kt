package sticker.waauth

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.bratelio.sticker.R

/** Warns that the system folder picker failed to open WhatsApp's sticker folder, so access can't be granted there. */
class AuthDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.saf_crash_warning)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
