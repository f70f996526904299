/*
 * Asks whether to leave and discard changes: Cancel only closes the dialog, while Discard closes
 * it and then runs the action set with setDiscardAction. Showing the dialog and each button click
 * are reported to EventTracker, with the button name as portal. createAndShow creates and shows
 * the dialog, and the host sets the discard action on the returned instance.
 */
package ralmelix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import analytics.EventTracker
import app.rate.BaseDialogFragment
import app.ui.binding2.ExitDialogBinding

/**
 * A simple dialog that prompts the user whether to discard changes.
 *
 * It provides a callback for discarding current data.
 */
class ExitConfirmDialog : BaseDialogFragment() {

    private var binding: ExitDialogBinding? = null
    /**
     * Not kept in saved state, so a dialog recreated by the system has no action and Discard only
     * closes it.
     */
    private var discardAction: (() -> Unit)? = null
    private val dialogTag = "RalmeLixExit"

    fun setDiscardAction(action: (() -> Unit)?) {
        discardAction = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ExitDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()
        EventTracker.send("DIYMaker_Back_Dlg_Show")
    }

    private fun bindButtons() {
        binding?.cancelButton?.setOnClickListener { onCancelClick(it)}
        binding?.discardButton?.setOnClickListener { onDiscardClick(it) }
    }

    private fun onCancelClick(view: View) {
        EventTracker.sendMap(
            "DIYMaker_Back_Dlg_Btn_Click",
            mapOf("portal" to "Cancel")
        )
        dismiss()
    }

    private fun onDiscardClick(view: View) {
        EventTracker.sendMap(
            "DIYMaker_Back_Dlg_Btn_Click",
            mapOf("portal" to "Discard")
        )
        // Dismiss runs before the action, so the action may leave the screen while the dialog is
        // already closing.
        dismiss()
        discardAction?.invoke()
    }

    override fun dismiss() {
        // Every dismissal, both buttons included, goes through dismissAllowingStateLoss, so
        // closing after the host's state is saved does not throw.
        super.dismissAllowingStateLoss()
    }
    companion object {
        @JvmStatic
        fun createAndShow(fragmentManager: FragmentManager): ExitConfirmDialog {
            return ExitConfirmDialog().apply {
                show(fragmentManager, "RalmeLixExit")
            }
        }
    }
}
