/*
 * A bottom sheet that asks for a new pack name through a Compose panel and reports the answer
 * through callbacks. show() builds the sheet, stores the portal and listeners, picks the title
 * with getDialogTitle, and shows it with the class name as its tag. When a portal is set, both
 * showing the sheet and confirming it send analytics events tagged with that portal. Confirming
 * passes (createEmpty, name) to onAddListener. The panel's back action and a cancel both call
 * onBackListener, while the hardware back key posts the "activityNeedFinish" fragment result.
 */
package app.sticker.createpack

import logging.Logger
import core.AppContext
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import analytics.EventTracker
import app.brand.WhitelistCheck
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bratelio.sticker.R
import theme.StickerAppTheme

class CreatePackSheetDialogFragment : BottomSheetDialogFragment() {

    var portal: String? = null

    companion object {

        /**
         * createEmpty takes precedence over the app check: with createEmpty false and none of the
         * three apps installed, the title is add_to_pack_no_whatsapp.
         */
        fun getDialogTitle(createEmpty: Boolean): String {
            val context = AppContext.get()
            return when {
                createEmpty -> context.getString(R.string.input_pack_name_empty)
                !hasMessagingAppInstalled() -> context.getString(R.string.add_to_pack_no_whatsapp)
                else -> context.getString(R.string.input_pack_name)
            }
        }

        /** A made pack goes on to WhatsApp (rather than being saved) when WhatsApp is there. */
        fun isEnabled(): Boolean = hasMessagingAppInstalled()

        /**
         * True if any of the three WhitelistCheck tests finds its app through the package manager;
         * the checks run in order and stop at the first true.
         */
        fun hasMessagingAppInstalled(): Boolean {
            val packageManager = AppContext.get().packageManager
            return WhitelistCheck.isWhatsAppEnabled(packageManager) ||
                    WhitelistCheck.isWhatsAppBusinessEnabled(packageManager) ||
                    WhitelistCheck.isGbWhatsAppEnabled(packageManager)
        }

        /**
         * allowCreateEmpty only chooses the title text here, through getDialogTitle.
         */
        fun show(
            fragmentManager: FragmentManager,
            portal:String,
            allowCreateEmpty: Boolean = true,
            onAddListener: ((Boolean, String) -> Unit)? = null,
            onBackListener: (() -> Unit)? = null
        ) {
            CreatePackSheetDialogFragment().apply {
                this.portal = portal
                this.onAddListener = onAddListener
                this.onBackListener = onBackListener
                title = getDialogTitle(allowCreateEmpty)
            }.show(fragmentManager, CreatePackSheetDialogFragment::class.java.name)
        }
    }

    var onBackListener: (() -> Unit)? = null
    var onAddListener: ((Boolean, String) -> Unit)? = null
    var title: String? = null

    /**
     * Runs when the dialog is cancelled, such as by a tap outside; dismiss() does not call it, so
     * the panel's back path calls onBackListener just once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Logger.log("CreatePackSheetDialogFr", "onCancel: ")
        onBackListener?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the bottom sheet theme before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BaseThemeBottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The listeners are lambdas and do not survive a recreation. A host that gives them back
        // (in its onCreate, before this runs) keeps the sheet; otherwise a restored sheet closes.
        if (savedInstanceState != null && onAddListener == null) dismissAllowingStateLoss()
        portal?.let { portal ->
            EventTracker.sendMap(
                "MakePack_NewPack_Dlg_Show",
                mapOf("portal" to portal)
            )
        }
        return ComposeView(requireContext()).apply {
            setContent {
                StickerAppTheme {
                    // Each callback calls its listener first and dismisses afterwards; a null
                    // title is shown as an empty string.
                    CreatePackCreatePanel(
                        onCommit = { createEmpty, packName ->
                            portal?.let { portal ->
                                EventTracker.sendMap(
                                    "MakePack_NewPack_Add_Click",
                                    mapOf("portal" to portal)
                                )
                            }
                            onAddListener?.invoke(createEmpty, packName)
                            dismiss()
                        },
                        onBack = {
                            EventTracker.track("MakePack_NewPack_Back_Click")
                            onBackListener?.invoke()
                            dismiss()
                        },
                        text = title ?: ""
                    )
                }
            }
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog exists. Returning true consumes the back key, so the
        // sheet is not cancelled and onBackListener does not run; instead the "activityNeedFinish"
        // result is sent with an empty "needFinish" value.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setFragmentResult("activityNeedFinish", bundleOf("needFinish" to ""))
                true
            } else
                false
        }
    }
}
