/*
 * Presents a bottom sheet explaining where downloaded stickers can be found, with the message
 * chosen by an is_pack flag passed through fragment arguments together with a portal tag. show
 * builds the arguments, logs the open event and adds the fragment; onCreateView reads the
 * arguments and wires three buttons to one id-based handler. onStart lets the sheet wrap its
 * content and, after layout, sets the peek height to the measured content height so the collapsed
 * sheet shows all of it. The gallery button logs an event with the portal, posts a StickerEvent,
 * starts a view intent for images and then dismisses the sheet.
 */
package app.dialog.download

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import analytics.EventTracker
import events.EventBus
import events.StickerEvent
import logging.Logger
import app.ui.binding2.FindDownloadBinding
import com.bratelio.sticker.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 查找下载对话框
 * 
 * 功能特点：
 * 1. 显示如何查找已下载文件的说明
 * 2. 支持跳转到相册
 * 3. 根据类型显示不同的文本
 */
class FindDownloadDialog : BottomSheetDialogFragment() {

    private lateinit var binding: FindDownloadBinding
    /**
     * Read from the arguments so openGallery can tag its event; if the argument is missing it
     * stays null and is sent as an empty string.
     */
    private var portal: String? = null

    companion object {
        /**
         * 显示查找下载对话框
         * @param fm FragmentManager
         * @param isPack true表示查找整个Pack，false表示查找单个贴纸
         * @param portal 入口来源
         */
        fun show(fm: FragmentManager, isPack: Boolean, portal: String) {
            // Values go into arguments rather than fields so they survive the fragment being
            // recreated.
            val dialog = FindDownloadDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("is_pack", isPack)
                    putString("portal", portal)
                }
            }
            EventTracker.sendMap("HowfindDlg_Open", mapOf("portal" to portal))
            dialog.show(fm, "FindDownloadDialogFragment")
        }

        private fun onSheetButtonClick(sheet: FindDownloadDialog, v: View) {
            when (v.id) {
                R.id.btnClose, R.id.ivsCloseSticker -> {
                    // dismissAllowingStateLoss avoids an exception when the click lands after the
                    // host has saved its state.
                    sheet.dismissAllowingStateLoss()
                }
                R.id.btnGallery -> {
                    sheet.openGallery()
                }
            }
        }

    }

    override fun getTheme(): Int {
        return R.style.LanguageSheetTheme
    }

    /**
     * 按内容高度设置底部弹窗的折叠高度
     */
    private fun adjustPeekHeight(view: View) {
        // The casts require the content view to sit directly inside a sheet container whose
        // CoordinatorLayout params carry a BottomSheetBehavior.
        val parent = view.parent as View
        val layoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as BottomSheetBehavior<*>?
        behavior!!.setPeekHeight(view.measuredHeight)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FindDownloadBinding.inflate(inflater)
        portal = arguments?.getString("portal")

        // Comparing to true keeps the single-sticker text when the arguments are absent.
        val isPack = arguments?.getBoolean("is_pack") == true
        val textResId = if (isPack) R.string.how_find_pack else R.string.how_find_single
        val msg = resources.getString(textResId)
        binding.tvMessage.text = msg

        val listener: (View) -> Unit = { view -> onSheetButtonClick(this, view) }
        binding.btnClose.setOnClickListener { listener(it) }
        binding.btnGallery.setOnClickListener { listener(it) }
        binding.ivsCloseSticker.setOnClickListener { listener(it) }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        try {
            val dlg = dialog
            if (dlg is BottomSheetDialog) {
                // The design_bottom_sheet container is switched to WRAP_CONTENT so the sheet is
                // only as tall as its content.
                val sheet = dlg.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                sheet?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // If no view was created, the peek height is left unchanged.
                val root = view ?: return
                // Posted so it runs after layout, when measuredHeight holds the real content
                // height rather than a value from before measuring.
                root.post { adjustPeekHeight(root) }
            }
        } catch (ignore: Exception) {
            Logger.error("FindDownloadDialogFragment", ignore)
        }
    }

    /**
     * 打开系统相册
     */
    private fun openGallery() {
        EventTracker.sendMap("HowfindDlg_Gallery", mapOf("portal" to (portal ?: "")))
        try {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                type = "image/*"
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // 发送打开相册事件
            EventBus.getInstance().post(StickerEvent(900, "open_gallery"))
            startActivity(intent)
        } catch (ignore: Exception) {
            Logger.error("FindDownloadDialogFragment", ignore)
        }
        // Runs outside the try, so the sheet closes whether or not the gallery could be opened.
        dismissAllowingStateLoss()
    }
}
