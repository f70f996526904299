package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import databinding.DeleteDialogBinding

/**
 * Asks before something is deleted; confirm runs onConfirm. The callback lives in a field, so a
 * dialog recreated by the system only closes.
 */
class DeleteConfirmDialog : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DeleteDialogBinding.inflate(inflater, container, false)
        binding.confirmButton.setOnClickListener {
            dismissAllowingStateLoss()
            onConfirm?.invoke()
        }
        binding.cancelButton.setOnClickListener { dismissAllowingStateLoss() }
        return binding.root
    }

    companion object {
        /** type tells what is deleted (0 a sticker); the question is the same for every type. */
        @JvmStatic
        fun show(manager: FragmentManager, type: Int, onConfirm: () -> Unit) {
            DeleteConfirmDialog().apply { this.onConfirm = onConfirm }.show(manager, "delete_confirm_$type")
        }
    }
}
