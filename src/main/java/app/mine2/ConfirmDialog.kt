/*
 * Shows a bottom sheet with two tappable areas: the top one runs the confirm callback and the
 * bottom one runs the cancel callback, and each then dismisses the sheet. Both callbacks are
 * optional and set through the setters; a null one only dismisses.
 */
package app.mine2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding2.FlowGridBinding
import app.login.SafeBottomSheetDialogFragment

class ConfirmDialog : SafeBottomSheetDialogFragment() {
    private val binding by lazy { FlowGridBinding.inflate(layoutInflater) }
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // topFlow maps to confirm and bottomFlow to cancel; swapping these swaps what the options
        // do.
        binding.topFlow.setOnClickListener { onConfirmClick(it) }
        binding.bottomFlow.setOnClickListener { onCancelClick(it) }
    }

    private fun onConfirmClick(v: View) {
        onConfirm?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(v: View) {
        onCancel?.invoke()
        dismissAllowingStateLoss()
    }

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }
}
