package sticker.waauth

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bratelio.sticker.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.ConfirmSheetBinding
import ui.ViewUtils

class ConfirmBottomSheet : BottomSheetDialogFragment() {

    private var title: String? = null
    private var binding: ConfirmSheetBinding? = null
    /**
     * This is held only in memory, so a sheet recreated by the system has no callback.
     */
    var onConfirmCallback: (() -> Unit)? = null

    override fun getTheme(): Int {
        // Bottom sheet dialog style resource
        return R.style.LanguageSheetTheme
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "title" argument leaves the title text empty.
        arguments?.let { bundle ->
            title = bundle.getString("title")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ConfirmSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view, so setupViews' binding?.apply does nothing once
        // the view is gone.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        try {
            // Any throw from this second dismiss is ignored.
            dismissAllowingStateLoss()
        } catch (_: Throwable) {

        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        binding?.apply {
            // Set confirm button click callback
            confirmButton.setOnClickListener {
                // Taps that ViewUtils reports as repeats are dropped. Confirming does not dismiss
                // the sheet.
                if (!ViewUtils.isRepeatClick(it)) {
                    onConfirmCallback?.invoke()
                }
            }

            // Set title
            titleText.text = title ?: ""

            // Set cancel button click callback
            cancelButton.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }
}
