/*
 * Shows a multi-step account-deletion confirmation dialog whose current step is an observable enum
 * property; each change of that property redraws texts and buttons through showStep. Button clicks
 * either call advanceStep, which moves to the next enum constant by ordinal, or dismissWithResult,
 * which reports true or false to the listener from setOnConfirmListener and closes the dialog. On
 * the DELETE step a coroutine countdown keeps the right button disabled, then advances so that END
 * enables it. Analytics events are sent on show, close, cancel and step changes.
 */
package app.user.delete

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import analytics.EventTracker
import app.ui.binding2.DialogDeleteUserBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.user.enum.UserEraseViewEnum
import com.bratelio.sticker.utils.setDebouncedClickListener
import app.dialog.BaseDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

/**
 * 删除用户弹窗
 */
class DeleteUserDialog(contextActivity: Context) :
    BaseDialog(contextActivity, R.style.Dialog_NoAnimation_NoBackground_Translucent) {

    /**
     * Countdown timer job
     */
    private var countdownJob: Job? = null

    /**
     * 当前删除步骤
     */
    private var userEraseViewEnum: UserEraseViewEnum by Delegates.observable(UserEraseViewEnum.START) { _, old, new ->
        if (old != new) {
            // Redraws only on a real change of step.
            showStep(new)
        }
    }

    /**
     * Filled in initView; every use goes through ?. so UI updates made before that are skipped.
     */
    private var binding: DialogDeleteUserBinding? = null
    /**
     * Receives true from the right button and false from either cancel path.
     */
    private var onDismiss: ((Boolean) -> Unit)? = null

    override fun initView() {
        val inflate = DialogDeleteUserBinding.inflate(LayoutInflater.from(context))
        contentView = inflate.root
        binding = inflate
    }

    /**
     * Starts a countdown timer
     */
    private fun startCountdown(button: TextView, duration: Long) {
        // Cancelling first keeps only one countdown running if the step is shown again.
        countdownJob?.cancel()
        countdownJob = MainScope().launch {
            // Counts down to 1 in one-second steps, so a duration of 10 shows labels ending in 10s
            // through 1s over about ten seconds before advancing to the next step.
            for (remainingTime in duration downTo 1L) {
                button.text =
                    button.context.getString(R.string.fsp_goto_gmail) + "（" + remainingTime + "s）"
                delay(1000)
            }
            advanceStep()
        }
    }

    private fun bindClickListeners() {
        binding?.leftButton?.let { leftButton ->
            leftButton.setDebouncedClickListener { view ->
                onLeftButtonClick(view)
            }
        }
        binding?.middleButton?.let { middleButton ->
            middleButton.setDebouncedClickListener { view ->
                onMiddleButtonClick(view)
            }
        }
        binding?.rightButton?.let { rightButton ->
            rightButton.setDebouncedClickListener { view ->
                onPrimaryClick(view)
            }
        }
    }

    private fun onLeftButtonClick(view: View) {
        // In START the left button is labelled delete and advances; in every later step it carries
        // the cancel label and dismisses with false.
        if (userEraseViewEnum == UserEraseViewEnum.START) {
            advanceStep()
        } else {
            dismissWithResult(false)
            EventTracker.sendMap("DeleteUser_Dlg_Cancel_Click", mapOf("portal" to "Step2"))
        }
    }

    private fun onMiddleButtonClick(view: View) {
        // In START the middle button cancels; in CONTINUE it advances to the next step; in any
        // other step it does nothing.
        if (userEraseViewEnum == UserEraseViewEnum.START) {
            dismissWithResult(false)
            EventTracker.sendMap("DeleteUser_Dlg_Cancel_Click", mapOf("portal" to "Step1"))
        } else if (userEraseViewEnum == UserEraseViewEnum.CONTINUE) {
            advanceStep()
        }
    }

    /**
     * The right button is made visible in DELETE and only enabled in END, so this is the path that
     * reports confirmation true.
     */
    private fun onPrimaryClick(view: View) {
        dismissWithResult(true)
        EventTracker.sendMap("DeleteUser_Dlg_Next_Click", mapOf("portal" to "Step3"))
    }

    private fun showStep(newStep: UserEraseViewEnum) {
        when (newStep) {
            UserEraseViewEnum.START -> {
                binding?.contentText?.text = context.getString(R.string.string_delete_user_step_1_content)
                binding?.leftButton?.text = context.getString(R.string.delete_account)
                binding?.middleButton?.text = context.getString(R.string.cancel)
            }

            UserEraseViewEnum.CONTINUE -> {
                binding?.contentText?.text = context.getString(R.string.string_delete_user_step_2_content)
                binding?.leftButton?.text = context.getString(R.string.cancel)
                binding?.middleButton?.text = context.getString(R.string.goto_delete)
                EventTracker.sendMap("DeleteUser_Dlg_Next_Click", mapOf("portal" to "Step1"))
            }

            UserEraseViewEnum.DELETE -> {
                binding?.contentText?.text = context.getString(R.string.string_delete_user_step_3_content)
                // Stays disabled until the countdown ends and the END step enables it; meanwhile
                // its text is overwritten each second by the countdown.
                binding?.rightButton?.isEnabled = false
                binding?.rightButton?.visibility = View.VISIBLE
                binding?.rightButton?.let { startCountdown(it, 10L) }
            }

            UserEraseViewEnum.END -> {
                binding?.contentText?.text = context.getString(R.string.string_delete_user_step_3_content)
                binding?.rightButton?.text = context.getString(R.string.fsp_goto_gmail)
                binding?.rightButton?.isEnabled = (true)
                EventTracker.sendMap("DeleteUser_Dlg_Next_Click", mapOf("portal" to "Step2"))
            }
        }
    }

    /**
     * Relies on the enum's declaration order; at the last constant the step is left unchanged.
     */
    private fun advanceStep() {
        val newIndex = userEraseViewEnum.ordinal + 1
        if (newIndex < UserEraseViewEnum.values().size) {
            userEraseViewEnum = UserEraseViewEnum.values()[newIndex]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindClickListeners()
        // Called directly because the observable does not fire for its initial START value.
        showStep(UserEraseViewEnum.START)
    }

    override fun onStart() {
        super.onStart()
        EventTracker.sendMap("DeleteUser_Dlg_Show")
    }

    override fun onStop() {
        super.onStop()
        // Cancel countdown job when dialog is dismissed
        countdownJob?.cancel()
        EventTracker.sendMap("DeleteUser_Dlg_Close")
    }

    private fun dismissWithResult(confirmed: Boolean) {
        // The listener runs before dismiss is called, with false for cancels and true for
        // confirmation.
        onDismiss?.invoke(confirmed)
        dismiss()
    }

    fun setOnConfirmListener(listener: ((Boolean) -> Unit)?) {
        this.onDismiss = listener
    }
}
