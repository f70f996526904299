package app.tools

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import adutil.AdRenderer
import ads.AdWrapper
import com.bratelio.sticker.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The quit sheet: the quit ad above a quit button and a search button. style is the
 * "is_ad_qd1_style" config the sheet was made for.
 */
class QuitSheet : BottomSheetDialogFragment() {
    var ad: AdWrapper? = null
    var primaryClickListener: (() -> Unit)? = null
    var secondaryClickListener: (() -> Unit)? = null
    var dismissListener: (() -> Unit)? = null

    companion object {
        fun create(style: Int): QuitSheet = QuitSheet().apply {
            arguments = Bundle().apply { putInt("style", style) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val adContainer = FrameLayout(context)
        root.addView(adContainer)
        root.addView(Button(context).apply {
            setText(R.string.quit_sheet_quit)
            setOnClickListener { dismiss(); primaryClickListener?.invoke() }
        })
        root.addView(Button(context).apply {
            setText(R.string.quit_sheet_search)
            setOnClickListener { dismiss(); secondaryClickListener?.invoke() }
        })
        ad?.let { AdRenderer.render(context, adContainer, null, it, it.pid) }
        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }
}
