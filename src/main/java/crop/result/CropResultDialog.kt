/*
 * Shows a crop result in a bottom sheet that hosts a CropResultFragment as a child. newInstance
 * packs the uri, crop type, classification string, portal string and process parcelable into the
 * arguments. onViewCreated reads them back and dismisses if any required one is missing; otherwise
 * it builds the sheet and registers listeners for child results. The static hide and show post a
 * "SIMPLE_MAKER_RESULT_DISMISS" result, which the listener turns into collapsing or expanding the
 * sheet. A second listener, keyed by the exporter's author name, re-expands the sheet, and a back
 * press dismisses the dialog.
 */
package crop.result

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.bratelio.sticker.maker.crop.base.R
import databinding.CropBaseDialogResultContainerBinding
import app.di.ServiceLocator
import extensions.viewBinding
import logging.Logger
import share.api.StickerExporter

/**
 * Inherits from ExpandedBottomSheetFragment the collapse-to-expand callback on the dialog's own
 * sheet and the window-animation handling around stop and resume.
 */
class CropResultDialog : ExpandedBottomSheetFragment() {

    private val binding by viewBinding(CropBaseDialogResultContainerBinding::bind)

    /**
     * Assigned only after every required argument has passed the checks in onViewCreated.
     */
    private lateinit var cropUri: Uri
    /**
     * Set in setupBottomSheet, which runs before the result listeners that use it are registered.
     */
    private lateinit var _bottomSheetBehavior: BottomSheetBehavior<out View>

    private lateinit var classification: String
    private lateinit var diyPortal: String

    private lateinit var process: Parcelable

    companion object {

        /**
         * cropType is not read in onViewCreated, but all five values reach CropResultFragment
         * because setupBottomSheet hands it this same arguments bundle.
         */
        fun newInstance(
            uri: Uri,
            cropType: Int,
            fromClassfication: String,
            diyPortal: String,
            process: Parcelable
        ): CropResultDialog {
            return CropResultDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("bundle_uri", uri)
                    putInt("bundle_crop_type", cropType)
                    putString("bundle_classfication", fromClassfication)
                    putString("bundle_open_diy_portal", diyPortal)
                    putParcelable("tools_maker_process", process)
                }
            }
        }

        /**
         * Posts show=false under the dismiss key through the given fragment's parent manager, and
         * onDismissResult then collapses the sheet. Any exception, such as one from a fragment
         * that is not attached to a manager, is discarded.
         */
        fun hide(fragment: Fragment) {
            try {
                fragment.setFragmentResult(
                    "SIMPLE_MAKER_RESULT_DISMISS",
                    Bundle().apply {
                        putBoolean("bundle_show", false)
                    }
                )
            } catch (e: Exception) {
            }
        }

        /**
         * Counterpart of hide that posts show=true, which expands the sheet again.
         */
        fun show(fragment: Fragment) {
            try {
                fragment.setFragmentResult(
                    "SIMPLE_MAKER_RESULT_DISMISS",
                    Bundle().apply {
                        putBoolean("bundle_show", true)
                    }
                )
            } catch (e: Exception) {
            }
        }
    }

    override fun getTheme(): Int = R.style.ResultDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = CropBaseDialogResultContainerBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both requireNotNull and the cast throw inside runCatching, so a missing uri or a value
        // that is not a Uri becomes a failed Result.
        val readUri = runCatching {
            requireNotNull(requireArguments().getParcelable<Parcelable>("bundle_uri")) as Uri
        }

        // This branch dismisses without returning. getOrNull then yields null, so the null check
        // below also returns.
        if (readUri.isFailure) {
            dismissAllowingStateLoss()
        }

        val uri = readUri.getOrNull()
        if (uri == null) {
            Logger.debug("CropResult", "readUri null")
            dismissAllowingStateLoss()
            return
        }

        // Each string argument is required, and a missing one logs and dismisses before any sheet
        // setup.
        val fromClassfication = requireArguments().getString("bundle_classfication")
        if (fromClassfication == null) {
            Logger.debug("CropResult", "fromClassification null")
            dismissAllowingStateLoss()
            return
        }
        classification = fromClassfication

        val openDiyPortal = requireArguments().getString("bundle_open_diy_portal")
        if (openDiyPortal == null) {
            Logger.debug("CropResult", "openDiyPortal null")
            dismissAllowingStateLoss()
            return
        }
        this.diyPortal = openDiyPortal

        val process = requireArguments().getParcelable<Parcelable>("tools_maker_process")
        if (process == null) {
            Logger.debug("CropResult", "process null")
            dismissAllowingStateLoss()
            return
        }

        this.process = process

        cropUri = uri

        // setupBottomSheet must run first because the result handlers read _bottomSheetBehavior.
        setupBottomSheet()
        registerResultListeners()
    }

    private fun setupBottomSheet() {
        _bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        // The child receives the whole argument bundle, or an empty bundle if there are no
        // arguments.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.result_fragment_container,
                CropResultFragment.newInstance(arguments ?: Bundle())
            ).commit()
        // With peek height 0, a collapsed sheet shows none of its content.
        _bottomSheetBehavior.peekHeight = 0
        _bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        // The callback is bound to viewLifecycleOwner, so it goes away with the view. While it is
        // active, back dismisses the dialog instead of the default handling.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    dismissAllowingStateLoss()
                }
            }
        )
    }

    private fun registerResultListeners() {
        childFragmentManager.setFragmentResultListener("SIMPLE_MAKER_RESULT_DISMISS", viewLifecycleOwner) { key, bundle ->
            onDismissResult(key, bundle)
        }

        // The key is whatever string getAuthorName returns from the exporter found through
        // ServiceLocator. Only results posted under that same string reach onEditResult.
        childFragmentManager.setFragmentResultListener(
            ServiceLocator.get(StickerExporter::class.java).getAuthorName(),
            viewLifecycleOwner
        ) { key, bundle ->
            onEditResult(key, bundle)
        }
    }

    private fun onDismissResult(key: String, result: Bundle) {
        // A missing flag reads as false, so a bundle without it collapses the sheet.
        val show = result.getBoolean("bundle_show", false)
        if (show) {
            _bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        } else {
            _bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    /**
     * The key and bundle are ignored, and any such result just expands the sheet.
     */
    private fun onEditResult(key: String, bundle: Bundle) {
        _bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
