package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bratelio.sticker.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The "more" menu of the sticker detail page: the primary row (Report), a Share row when the sheet
 * was made with one, then the added rows (Block, then Hide). Tapping a row closes the sheet and
 * runs its action.
 */
class StickerMenuSheet : BottomSheetDialogFragment() {
    private var showShare = false
    private var primaryAction: (() -> Unit)? = null
    private var shareAction: (() -> Unit)? = null
    private val actions = ArrayList<() -> Unit>()

    fun setPrimaryAction(action: () -> Unit) {
        primaryAction = action
    }

    fun setShareAction(action: () -> Unit) {
        shareAction = action
    }

    fun addAction(action: () -> Unit) {
        actions.add(action)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        primaryAction?.let { addRow(list, R.string.pack_menu_report, it) }
        if (showShare) shareAction?.let { addRow(list, R.string.share, it) }
        val labels = intArrayOf(R.string.bookmark_menu_block, R.string.sticker_menu_hide)
        actions.forEachIndexed { i, action -> addRow(list, labels[minOf(i, labels.size - 1)], action) }
        return list
    }

    private fun addRow(list: LinearLayout, label: Int, action: () -> Unit) {
        val padding = (16 * resources.displayMetrics.density).toInt()
        list.addView(TextView(list.context).apply {
            setText(label)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                dismiss()
                action()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The actions are lambdas and do not survive a recreation: a restored sheet closes.
        if (savedInstanceState != null && primaryAction == null) dismissAllowingStateLoss()
    }

    companion object {
        /** fullScreen is false from every caller and changes nothing; showShare adds the Share row. */
        fun create(fullScreen: Boolean, showShare: Boolean): StickerMenuSheet =
            StickerMenuSheet().also { it.showShare = showShare }
    }
}
