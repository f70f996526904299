package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bratelio.sticker.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The more menu of a bookmark page: report it or block it. A tapped row closes the sheet first. */
class BookmarkMenuDialog : BottomSheetDialogFragment() {
    private var onReport: (() -> Unit)? = null
    private var onBlock: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners are lambdas and do not survive a recreation: a restored sheet closes.
        if (savedInstanceState != null && onBlock == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (16 * resources.displayMetrics.density).toInt()
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        for ((label, action) in listOf(R.string.bookmark_menu_report to { onReport }, R.string.bookmark_menu_block to { onBlock })) {
            list.addView(TextView(requireContext()).apply {
                setText(label)
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    dismissAllowingStateLoss()
                    action()?.invoke()
                }
            })
        }
        return list
    }

    fun setOnReportListener(listener: () -> Unit) {
        onReport = listener
    }

    fun setOnBlockListener(listener: () -> Unit) {
        onBlock = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): BookmarkMenuDialog = BookmarkMenuDialog()
    }
}
