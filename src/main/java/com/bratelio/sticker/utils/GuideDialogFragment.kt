/*
 * Shows a bottom sheet with two tappable views. Tapping `text2` opens `WaGroupJoinDialog` on the
 * activity's fragment manager, logs `Guide_Open` and dismisses the sheet. Tapping `badgeImage`
 * logs `Guide_Close` and dismisses it.
 */
package com.bratelio.sticker.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.login.SafeBottomSheetDialogFragment
import app.ui.binding2.PhotoInfoBinding
import wagroup.WaGroupJoinDialog
import analytics.EventTracker

class GuideDialogFragment : SafeBottomSheetDialogFragment() {

    private var _binding: PhotoInfoBinding? = null
    /**
     * Valid only after `onCreateView` has set `_binding`; reading it earlier throws.
     */
    private val binding get() = _binding!!

    companion object {

        /**
         * The tag `GuideDlg` identifies the sheet in the given fragment manager, and the instance
         * is returned to the caller.
         */
        fun show(fragmentManager: FragmentManager): GuideDialogFragment {
            val instance = GuideDialogFragment()
            instance.show(fragmentManager, "GuideDlg")
            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PhotoInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        _binding?.text2?.setOnClickListener { onJoinClicked(it) }
        _binding?.badgeImage?.setOnClickListener { onCloseClicked(it) }
    }

    private fun onJoinClicked(view: View) {
        val dialog = WaGroupJoinDialog()
        dialog.setCallback { onJoinConfirmed() }
        // `showNow` commits the join dialog synchronously on the activity's manager, so it does
        // not depend on this sheet, which is dismissed right after.
        dialog.showNow(requireActivity().supportFragmentManager, "wagroup_join_dialog")
        EventTracker.logEvent("Guide_Open")
        dismiss()
    }

    private fun onJoinConfirmed() {
    }

    private fun onCloseClicked(view: View) {
        EventTracker.logEvent("Guide_Close")
        dismiss()
    }
}
