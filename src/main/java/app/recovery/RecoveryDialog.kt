/*
 * Dialog fragment that shows a recovery prompt with an image, title, body and button. Their
 * colours, sizes, fonts and backgrounds come from RecoveryManager getters, and their texts come
 * from a RecoveryInfo. It is built through create, which stores the callback and info and fires
 * onCreated before the fragment is shown. A tap on the root view asks the callback to handle the
 * deep link and otherwise opens it directly. Dismissal notifies the callback and clears
 * RecoveryManager's reference.
 */
package app.recovery

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import databinding.RecoveryBinding

/**
 * 召回图框
 */
class RecoveryDialog : DialogFragment() {
    /**
     * listener and recovery are only set by create and are not put in fragment arguments, so a
     * fragment rebuilt by the system through its empty constructor has both as null.
     */
    private var listener: RecoveryCallback? = null
    private var recovery: RecoveryInfo? = null
    /**
     * Copied from recovery.link in onViewCreated; stays null until then or when the info has no
     * link.
     */
    private var deepLink: String? = null

    companion object {
        fun create(recoveryInfo: RecoveryInfo, callback: RecoveryCallback?): RecoveryDialog {
            val dialog = RecoveryDialog()
            dialog.listener = callback
            dialog.recovery = recoveryInfo
            dialog.listener?.onCreated()
            return dialog
        }
    }

    /**
     * The callback gets the first chance; a null listener or any result other than true makes the
     * dialog open the link itself, and a null deepLink opens nothing.
     */
    private fun onActionClick(v: View) {
        if (listener?.onAction(deepLink) != true) {
            deepLink?.let {
                RecoveryActions.openLink(requireContext(), it, true)
            }
        }
    }

    private lateinit var binding: RecoveryBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // A transparent window background leaves only the layout's own drawable visible around the
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = RecoveryBinding.inflate(inflater)
        return binding.root
    }

    /**
     * The manager's reference is cleared here so a later show does not try to dismiss this
     * finished dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismissed()
        RecoveryManager.setDialog(null)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.image.setImageResource(RecoveryManager.getImageRes())
        binding.root.apply {
            setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), RecoveryManager.getBackgroundRes()))
            // The listener sits on the root view, so taps anywhere on the content area reach
            // onActionClick.
            setOnClickListener(this@RecoveryDialog::onActionClick)
        }

        binding.title.apply {
            setTextColor(ContextCompat.getColor(requireContext(), RecoveryManager.getTitleColor()))
            // getDimensionPixelOffset already yields whole pixels, so the size is set in pixel
            // units to avoid a second scaling.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelOffset(RecoveryManager.getTitleTextSize()).toFloat()
            )
            typeface =
                ResourcesCompat.getFont(requireContext(), RecoveryManager.getTitleTypeface())
        }

        binding.body.apply {
            setTextColor(ContextCompat.getColor(requireContext(), RecoveryManager.getBodyColor()))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelOffset(RecoveryManager.getBodyTextSize()).toFloat()
            )
            typeface =
                ResourcesCompat.getFont(requireContext(), RecoveryManager.getBodyTypeface())
        }

        binding.button.apply {
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    RecoveryManager.getButtonColor()
                )
            )
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelOffset(RecoveryManager.getButtonTextSize()).toFloat()
            )
            typeface =
                ResourcesCompat.getFont(
                    requireContext(),
                    RecoveryManager.getButtonTypeface()
                )
            setBackgroundDrawable(
                ContextCompat.getDrawable(requireContext(), RecoveryManager.getButtonBackground())
            )
        }

        // With no info the texts keep their layout defaults and isCancelable is left unchanged.
        recovery?.run {
            binding.title.text = this.title
            binding.body.text = this.body
            binding.button.text = this.buttonText
            deepLink = this.link
            // When cancelable is false, back presses and outside touches do not dismiss the
            // dialog.
            isCancelable = this.cancelable
        }
    }
}
