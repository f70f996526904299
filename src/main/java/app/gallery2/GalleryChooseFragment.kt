package app.gallery2

import core.AppContext
import logging.Logger
import analytics.EventTracker
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.Sticker
import app.ui.binding2.GalleryChooseBinding
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import permission.PermissionChecker
import permission.PermissionResult
import permission.PermissionType
import ui.ViewUtils

/**
 * Bottom sheet where the user picks gallery items and passes them to the callback given to show. A
 * permission check decides whether the prompt layout or the gallery grid is visible. Two flows
 * from the view model drive the done button and the loading overlay.
 */
class GalleryChooseFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every use goes through binding?, so a flow
     * emission or permission result that arrives after the view is gone does nothing.
     */
    private var binding: GalleryChooseBinding? = null

    /**
     * Scoped to this fragment by viewModels(), so it outlives view recreation but not the fragment
     * itself.
     */
    private val viewModel: PackEditorGalleryVM by viewModels()

    /**
     * Hosted in galleryContent. It stays null until bindViews adds it, so the refreshGalleryState
     * call inside bindViews never reaches releaseAdapter the first time.
     */
    private var gridFragment: GalleryFragment? = null

    init {
        Logger.d("TAG", "GalleryContentFragment has been created code = ${this.hashCode()}")
    }

    private fun obtainViewModel() : PackEditorGalleryVM {
        return viewModel
    }

    /**
     * Receives the flag from isFirstItemFlagged and the loaded stickers. It is set only in show.
     */
    private var doneCallback: ((isPoster: Boolean, List<Sticker>) -> Unit)? = null

    /**
     * Runs two collectors in lifecycleScope. Selection state switches the done button's listener,
     * and loading state hides done while the loading fragment is shown. collectLatest cancels the
     * handling of an older value when a newer one arrives.
     */
    private fun observeState() {
        lifecycleScope.launch {
            obtainViewModel().getSelectedFilesState().collectLatest {
                binding?.apply {
                    Logger.d("PackEditGallery", "initData: $it")
                    Logger.d("PackEditGallery", "initData: ${it.isEmpty()}")
                    // With an empty selection the button is not disabled. It gets a fixed color
                    // and a no-op listener, so taps are swallowed.
                    if (it.isEmpty()) {
                        done.setCardBackgroundColor(
                            Color.parseColor("#FF999999")
                        )
                        done.setOnClickListener(::ignoreClick)
                    } else {
                        done.setCardBackgroundColor(
                            resources.getColor(R.color.main_green)
                        )
                        done.setOnClickListener(::onDoneClick)
                    }
                }
            }
        }
        lifecycleScope.launch {
            obtainViewModel().getLoadingState().collectLatest {
                binding?.apply {
                    // INVISIBLE keeps the button's space in the layout, so nothing shifts while
                    // loading.
                    if (it) {
                        done.visibility = View.INVISIBLE
                        showLoading()
                    } else {
                        done.visibility = View.VISIBLE
                        dismissLoading()
                    }
                }
            }
        }
    }

    private fun ignoreClick(view: View) {
        return
    }

    /**
     * Loads the stickers in a coroutine, then invokes the callback before dismissing. A null from
     * isFirstItemFlagged is treated as false.
     */
    private fun onDoneClick(view: View) {
        EventTracker.send("GalleryChoose_Dlg_Done_Click")
        lifecycleScope.launch {
            val stickers  = obtainViewModel().loadStickers()
            doneCallback?.invoke(obtainViewModel().isFirstItemFlagged() ?: false, stickers)
            // Allowing state loss lets the dismiss go through even if state was saved while
            // loadStickers was suspended.
            dismissAllowingStateLoss()
        }
    }

    private fun bindViews() {
        binding?.apply {
            titleLayout.setOnClickListener(null)
            allowButton.setOnClickListener(::onAllowClick)
            closeButton.setOnClickListener(::onCloseClick)
            // Runs before the grid is created, so here it only sets which layout is visible.
            refreshGalleryState()
            gridFragment = GalleryFragment()
            // Because the grid is a child fragment, it follows this sheet's lifecycle. The commit
            // is asynchronous.
            childFragmentManager.beginTransaction().apply {
                add(R.id.galleryContent, gridFragment!!)
            }.commit()
        }
    }

    private fun onAllowClick(view: View) {
        EventTracker.sendMap("Gallery_Permission_Allow_Click", mapOf("portal" to "GalleryChoose"))
        // The tag and the false flag differ from the request in onResume. The result reaches
        // onGalleryResult and then handlePermissionResult.
        PermissionChecker.request(
            this,
            parentFragmentManager,
            PermissionType.GALLERY,
            "PackEdit_Allow",
            false
        ) {
            onGalleryResult(it)
        }
    }

    private fun onGalleryResult(result: PermissionResult) {
        handlePermissionResult(result)
    }

    private fun onCloseClick(view: View) {
        EventTracker.send("GalleryChoose_Dlg_Close_Click")
        dismissAllowingStateLoss()
    }

    /**
     * Checks the permission again on each call instead of using a passed-in result. Granted and
     * limited are handled alike: the gallery is shown and the grid releases its adapter. In every
     * other case the prompt is shown and the grid is left untouched.
     */
    private fun refreshGalleryState() {
        binding?.apply {
            val result = PermissionChecker.check(this@GalleryChooseFragment.requireContext(), PermissionType.GALLERY)
            if (result.isGranted) {
                permissionLayout.visibility = View.INVISIBLE
                galleryLayout.visibility = View.VISIBLE
                gridFragment?.let {
                    it.releaseAdapter()
                }
            } else if (result.isLimited) {
                permissionLayout.visibility = View.INVISIBLE
                galleryLayout.visibility = View.VISIBLE
                gridFragment?.let {
                    it.releaseAdapter()
                }
            } else {
                permissionLayout.visibility = View.VISIBLE
                galleryLayout.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Screen height in pixels minus 30 dp. For example, a 2400 px screen with dp2px(30f) giving 90
     * px yields a sheet of 2310 px.
     */
    private fun computeSheetHeight(): Int {
        return AppContext.getContext().resources.displayMetrics.heightPixels - ViewUtils.dp2px(30.0f)
    }

    /**
     * Runs when the dialog is shown. It makes the Material sheet container transparent and gives
     * it the same height and peek height, so it opens fully expanded. Dragging it to hidden
     * dismisses the fragment.
     */
    private fun setupSheet(dialogInterface: DialogInterface) {
        val sheet = dialogInterface as BottomSheetDialog
        val bottomSheet =
            sheet.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            val sheetHeight = computeSheetHeight()
            bottomSheet.layoutParams.height = sheetHeight
            val mBehavior: BottomSheetBehavior<FrameLayout?> = BottomSheetBehavior.from(bottomSheet)
            mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            mBehavior.peekHeight = sheetHeight
            mBehavior.addBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
            // Needed so the changed layoutParams height takes effect.
            this.view?.requestLayout()
        }
    }

    /**
     * The result itself is not read, because refreshGalleryState re-checks the permission.
     * Launching in lifecycleScope runs the refresh on the main thread and drops it if the fragment
     * is destroyed.
     */
    private fun handlePermissionResult(result: PermissionResult) {
        lifecycleScope.launch {
            refreshGalleryState()
        }
    }

    private fun onResumeResult(result: PermissionResult) {
        handlePermissionResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // doneCallback is a lambda and does not survive a recreation: a restored sheet closes.
        if (savedInstanceState != null && doneCallback == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The listener is attached here because the sheet container is looked up only once the
        // dialog is showing.
        bottomSheetDialog.setOnShowListener(::setupSheet)
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GalleryChooseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Reaches at most 1. It makes onResume request the permission once per fragment instance.
     */
    private var resumeCount = 0

    override fun onResume() {
        super.onResume()
        // The permission request is only made on the first resume.
        if (resumeCount == 0) {
            PermissionChecker.request(
                this,
                parentFragmentManager,
                PermissionType.GALLERY,
                "PackEdit_Resume",
                true
            ) {
                onResumeResult(it)
            }
            resumeCount ++
        }
        // Runs on every resume, so a permission changed in system settings is reflected when the
        // user comes back.
        refreshGalleryState()
    }

    /**
     * Applies the height and peek height on every start, including returns from the background. It
     * does this without touching the expanded state or the hide callback, which setupSheet sets.
     */
    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog
        if (sheetDialog != null) {
            val bottomSheet = sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            val sheetHeight = computeSheetHeight()
            bottomSheet.layoutParams.height = sheetHeight
            val mBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet)
            mBehavior.peekHeight = sheetHeight
            this.view?.requestLayout()
        }
    }

    companion object {

        /**
         * maxSelect travels in the arguments and becomes the view model's pageSize in
         * onViewCreated. The fragment is shown with an empty tag.
         */
        fun show(
            maxSelect: Int,
            supportFragmentManager: FragmentManager,
            doneClick: (isPoster: Boolean, List<Sticker>) -> Unit
        ) {
            val fragment = GalleryChooseFragment()
            // The callback is held only in this field, not in arguments. A fragment the system
            // recreates has none, so it closes in onCreate.
            fragment.doneCallback = doneClick
            val bundle = Bundle()
            bundle.putInt("key_max_select", maxSelect)
            fragment.arguments = bundle
            fragment.show(supportFragmentManager, "")
        }

    }

    /**
     * A single loading fragment is created with this sheet. showLoading and dismissLoading add and
     * remove this same instance in the parent manager, tagged with the class name of
     * LoadingWithTitleFragment's companion object.
     */
    private var loadingFragment: LoadingWithTitleFragment = LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE)

    private fun showLoading() {
        val transition = parentFragmentManager.beginTransaction()
        transition.add(loadingFragment, LoadingWithTitleFragment.javaClass.name)
        // Allowing state loss lets the add go through even if the parent's state was already saved
        // when loading begins.
        transition.commitAllowingStateLoss()
    }

    private fun dismissLoading() {
        val transition = parentFragmentManager.beginTransaction()
        transition.remove(loadingFragment)
        transition.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The 30 fallback applies only when arguments is null. If arguments exist but lack the
        // key, getInt returns 0.
        obtainViewModel().pageSize = arguments?.getInt("key_max_select") ?: 30
        // Views are bound before the collectors start, so the first emissions already find the
        // done button.
        bindViews()
        observeState()
        EventTracker.send("GalleryChoose_Dlg_Show")
    }

}
