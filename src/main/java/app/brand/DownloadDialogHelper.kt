/*
 * Drives a StickerDetailDialog through a download flow on behalf of a caller. showSimulateDialog
 * creates the dialog and routes its buttons to callback fields. The setters and state methods then
 * forward to the dialog and record a DownloadState. Until showSimulateDialog runs, and again after
 * the dialog reports close, every forwarded call does nothing.
 */
package app.brand

import logging.Logger
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bratelio.sticker.moudle.detail.PackDetailDialog
import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import java.io.File

class DownloadDialogHelper {

    /**
     * Holds the state set by the most recent state method; only onSuccess reads it, to ignore
     * repeats.
     */
    private var state = DownloadState.PREPARE
    private var dialog: StickerDetailDialog? = null
    private var progressDialog: PackDetailDialog? = null
    // callbacks
    private var onConfirm: (() -> Unit)? = null
    private var onCancelCallback: (() -> Unit)? = null
    private var onSecondary: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var onRetry: (() -> Unit)? = null

    private var description: String? = null
    private var message: String? = null
    private var showProgress: Boolean = false

    /**
     * The dialog's button handlers call these wrappers, which read the callback fields at click
     * time, so a callback set after showSimulateDialog still takes effect.
     */
    private fun invokeOnConfirm() {
        onConfirm?.invoke()
    }

    private fun invokeOnCancel() {
        onCancelCallback?.invoke()
    }

    private fun invokeOnDismiss() {
        onDismiss?.invoke()
        // Clearing the reference makes later forwarded calls skip the closed dialog.
        dialog = null
    }

    private fun invokeOnRetry() {
        onRetry?.invoke()
    }

    private fun invokeOnSecondary() {
        onSecondary?.invoke()
    }
    // callbacks
    fun setOnCancel(cb: (() -> Unit)?) {
        onCancelCallback = cb
    }
    fun setOnSecondary(cb: (() -> Unit)?) {
        onSecondary = cb
    }
    fun setOnDismiss(cb: (() -> Unit)?) {
        onDismiss = cb
    }

    fun setOnConfirm(cb: (() -> Unit)?) {
        onConfirm = cb
    }

    fun setOnRetry(cb: (() -> Unit)?) {
        onRetry = cb
    }

    /**
     * The value is stored as well as forwarded, so a dialog created later starts with it.
     */
    fun setShowProgress(value: Boolean) {
        showProgress = value
        dialog?.setAiSearchEnabled(value)
    }

    fun setOperation(operation: OperationType) {
        dialog?.setDialogMode(operation)
    }

    fun setDescription(value: String?) {
        description = value
        dialog?.setPortal(value ?: "")
    }

    fun setTitle(value: String?) {
        // Unlike description and message, the title is not stored, so a title set before
        // showSimulateDialog is lost; setSubtext behaves the same way.
        dialog?.setShortCode(value)
    }

    fun setSubtext(text: String?) {
        dialog?.setPackId(text)
    }

    /**
     * The message is stored so that showSimulateDialog can pass it to a new dialog.
     */
    fun setMessage(value: String?) {
        message = value
        dialog?.setTelegramGroup(value ?: "")
    }

    fun show(fragmentManager: FragmentManager) {
        // The dialog is shown under the fragment tag "simulate_dlg"; nothing happens if no dialog
        // was created.
        dialog?.show(fragmentManager, "simulate_dlg")
        progressDialog?.show()
    }

    fun onSuccess(showAd: Boolean) {
        Logger.d("DldHelper", "success")
        // Repeated success reports do not run showResultState again.
        if (state != DownloadState.SUCCESS) {
            state = DownloadState.SUCCESS
            dialog?.showResultState(showAd)
            progressDialog?.postError()
        }
    }

    fun updateProgress(showAd: Boolean) {
        dialog?.applyActiveButton(showAd)
    }

    fun onCancel() {
        Logger.d("DldHelper", "cancel")
        state = DownloadState.CANCEL
        dialog?.showCancelState()
    }

    fun onConnect() {
        Logger.d("DldHelper", "connect")
        state = DownloadState.CONNECT
        dialog?.showLoadingState()
    }

    fun dismiss() {
        dialog?.dismissAllowingStateLoss()
    }

    fun onFail() {
        Logger.d("DldHelper", "fail")
        state = DownloadState.FAIL
        dialog?.showReadyState()
        progressDialog?.postContent()
    }

    fun getOperation(): OperationType? {
        return dialog?.getDialogMode()
    }

    fun getState(): DownloadState {
        return state
    }

    fun setCancelable(value: Boolean) {
        dialog?.updateSeeMore(value)
    }

    fun showSimulate(
        activity: FragmentActivity,
        type: PackDetailDialog.DetailType,
        simulateType: StickerDetailDialog.DetailType
    ) {
        // Only simulateType is used to build the dialog.
        showSimulateDialog(simulateType)
    }

    fun showSimulateDialog(type: StickerDetailDialog.DetailType) {
        // Creates a fresh dialog on each call; it appears only when show is called.
        val dlg =
            StickerDetailDialog.newInstance(type)
        dlg.setOnAddCallback {
            invokeOnConfirm()
        }
        dlg.setOnHowCallback {
            invokeOnCancel()
        }
        dlg.setOnCloseCallback {
            invokeOnDismiss()
        }
        dlg.setOnLaterCallback { invokeOnRetry() }
        dlg.setAiSearchEnabled(showProgress) // set default value
        dlg.setOnSecondaryCallback { invokeOnSecondary() }
        dlg.setTelegramGroup(message)
        dialog = dlg
    }

    fun isShowing(): Boolean {
        // True when either dialog's window is showing; a missing dialog counts as not showing.
        return (progressDialog?.isShowing ?: false) || (dialog?.dialog?.isShowing ?: false)
    }

    fun onOops() {
        Logger.d("DldHelper", "oops")
        state = DownloadState.OOPS
        dialog?.showErrorState()
    }

    fun onPrepare() {
        Logger.d("DldHelper", "prepare")
        state = DownloadState.PREPARE
        dialog?.resetState()
        progressDialog?.postLoading()
    }

    fun hideDialog() {
        dialog?.refresh()
    }

    fun reset() {
        dialog?.exportSticker()
    }

    fun setOutputFile(file: File?) {
        dialog?.setImageFile(file)
    }

    enum class OperationType {
        ADD_WA,
        DOWNLOAD,
    }

    enum class DownloadState {
        PREPARE,
        CONNECT,
        SUCCESS,
        FAIL,
        CANCEL,
        OOPS,
    }
}
