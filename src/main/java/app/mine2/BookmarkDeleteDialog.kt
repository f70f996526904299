/*
 * Shows a transparent, title-less dialog that logs an open event and, on either button, runs the
 * matching optional callback and then dismisses itself. Callers supply both callbacks through the
 * setters; a null callback means the button only dismisses.
 */
package app.mine2

import analytics.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bratelio.sticker.R
import databinding.DeleteDialogBinding
import app.rate.BaseDialogFragment

class BookmarkDeleteDialog : BaseDialogFragment() {
    private val binding by lazy { DeleteDialogBinding.inflate(layoutInflater) }
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private val screenName = "BookmarkDetail"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Transparent_Top_Bottom)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sent each time the view is created, as the screen name plus a fixed suffix, e.g.
        // BookmarkDetail_DeleteDlg_Open.
        EventTracker.sendEvent(screenName + "_DeleteDlg_Open")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
        binding.cancelButton.setOnClickListener { onCancelClick(it) }
    }

    private fun onConfirmClick(v: View) {
        onConfirm?.invoke()
        // The callback runs first, then the dismiss goes ahead even if the state is already saved.
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(v: View) {
        onCancel?.invoke()
        dismissAllowingStateLoss()
    }

    fun setOnConfirm(onClickListener: (() -> Unit)?) {
        onConfirm = onClickListener
    }

    fun setOnCancel(onClickListener: (() -> Unit)?) {
        onCancel = onClickListener
    }
}
