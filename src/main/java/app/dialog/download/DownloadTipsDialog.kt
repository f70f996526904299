/*
 * Shows a centered, non-cancelable tips dialog built from the info_panel layout, created and shown
 * in one step through showDownloadTips. The init block widens the window to full width with 25dp
 * side padding, and initView inflates the content and routes clicks on four bound views to one
 * companion handler. That handler either logs a close event and dismisses, or logs a Still event
 * and invokes the callback stored by setOnStillClickListener.
 */
package app.dialog.download

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import analytics.EventTracker
import app.dialog.BaseDialog
import app.ui.binding2.InfoPanelBinding
import com.bratelio.sticker.R
import ui.ViewUtils

/**
 * 下载提示对话框
 * 
 * 功能特点：
 * 1. 居中显示在屏幕中央
 * 2. 使用静态工厂方法统一创建
 */
class DownloadTipsDialog(context: Context, theme: Int) : BaseDialog(context, theme) {

    private lateinit var binding: InfoPanelBinding
    /**
     * Stays null until setOnStillClickListener is called; a Still click then only sends its
     * tracking event.
     */
    private var onStillClick: (() -> Unit)? = null

    companion object{
        @JvmStatic
        fun showDownloadTips(context: Context): DownloadTipsDialog {
            // The dialog is already showing when returned, so callers attach
            // setOnStillClickListener afterwards; the callback is read at click time.
            return DownloadTipsDialog.create(context)
        }
        private fun create(context: Context): DownloadTipsDialog {
            val dialog = DownloadTipsDialog(context, R.style.RoundCornersDialog)
            dialog.show()
            return dialog
        }
        private fun onDialogButtonClick(dialog: DownloadTipsDialog, v: View) {
            val id = v.getId()
            // Three ids count as close actions and all send the same close event before
            // dismissing; any other id except btnStill is ignored.
            if (id == R.id.ivsCloseSticker ||id == R.id.btnClose || id == R.id.ivs_back) {
                EventTracker.sendEvent("DownloadTips_Close")
                dialog?.dismiss()
            } else if (id == R.id.btnStill) {
                EventTracker.sendEvent("DownloadTips_Still_Click")
                if (dialog?.onStillClick != null) {
                    dialog?.onStillClick?.invoke()//无参数无返回值
                }

            }
        }

    }

    init {
        // The 25dp horizontal padding on the decor view, together with MATCH_PARENT width below,
        // leaves a 25dp margin on each side.
        getWindow()?.decorView?.setPadding(ViewUtils.dpToPx(25f), 0, ViewUtils.dpToPx(25f), 0)
        val lp = getWindow()?.getAttributes()
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Changes to the fetched LayoutParams take effect only once they are written back through
        // setAttributes.
        getWindow()?.setAttributes(lp)
    }
    private fun centerDialogWindow() {
        val window = getWindow()
        if (window != null) {
            // 设置窗口居中
            window?.setGravity(Gravity.CENTER)
        }
        // Back presses and outside taps do not close the dialog, so closing relies on the close
        // ids or on a caller dismissing it.
        setCancelable(false)
    }
    override fun initView() {

        // 设置窗口居中
        centerDialogWindow()

        // 获取LayoutInflater
        val inflater = LayoutInflater.from(getContext())
        val layoutView = inflater.inflate(R.layout.info_panel, null)
        binding = InfoPanelBinding.bind(layoutView)
        this.contentView = binding.root

        // 设置点击监听器
        val clickListener: (View) -> Unit = { view ->
            onDialogButtonClick(this, view)
        }
        // All four views share one listener, which dispatches on the clicked view's id in
        // onDialogButtonClick.
        binding.divider.setOnClickListener { clickListener(it) }
        binding.icon.setOnClickListener { clickListener(it) }
        binding.footer.setOnClickListener { clickListener(it) }
        binding.title.setOnClickListener { clickListener(it) }
    }

    /**
     * 设置"Still"按钮的点击回调
     * @param listener 点击监听器，无参数，无返回值
     */
    fun setOnStillClickListener(listener: (() -> Unit)?) {
        onStillClick = listener
    }
}
