/*
 * Shows a full-height bottom sheet for picking an image from a local gallery page and, when a
 * config flag allows, a Tenor trending page. onViewCreated reads the portal and ToolsMakerProcess
 * from the arguments before setupTabs builds the child pages, so both values reach the gallery
 * page. With one page it goes straight into the frame; with two, a ViewPager2 and TabLayout are
 * wired up. Ads load on resume and unload on pause, and a collector in the view lifecycle scope
 * swaps the header for the ad once one is loaded. A companion-held pending portal is consumed once
 * on the next resume to open a gallery through a new ToolsMakerProcess.
 */
package app.gallery

import androidx.transition.TransitionManager
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import ads.config.AdPlacements
import adutil.AdRenderer
import app.ad.viewmodel.AdLoadState
import app.ad.viewmodel.AdViewModel
import app.analytics.EventParams
import analytics.EventTracker
import app.config2.ConfigLoader
import core.AppContext
import logging.Logger
import app.search2.TenorTrendingFragment
import app.ui.binding2.TabbedScreenBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.ReopenGalleryHolder.ReopenGalleryPortal
import com.bratelio.sticker.pojo.TenorTrendingMedia
import com.bratelio.sticker.utils.DisplayUtils
import kotlinx.coroutines.launch

class GalleryContentFragment : BottomSheetDialogFragment() {

    private var binding: TabbedScreenBinding? = null
    /**
     * Source label sent with analytics events and passed to the gallery page; replaced in
     * onViewCreated from the "portal" argument, staying "Unknown" when that argument is absent.
     */
    private var portal: String = "Unknown"

    /**
     * Replaced in onViewCreated by the "process" argument when present; the same instance goes to
     * the gallery page and is checked for makerProcessFlag on dismissal.
     */
    private var process: ToolsMakerProcess = ToolsMakerProcess.create()

    /**
     * Must be set before the view is created, because setupTabs reads it once while building the
     * gallery page; when true, crop results are routed through onImageResult.
     */
    private var cameraEnabled = false
    /**
     * Created with the fragment rather than the view, so it survives view recreation; load and
     * unload follow onResume and onPause.
     */
    private val adManager: AdViewModel = AdViewModel(AdPlacements.getAdInfo("esb1"))

    /**
     * Read from ConfigLoader on first access and kept for the fragment's life, so later config
     * changes do not add or remove the Tenor page.
     */
    private val tenorEnabled: Boolean by lazy { readTenorFlag() }

    /**
     * Screen height minus the status and navigation bars, recomputed on each read; for example
     * 2400 px minus 80 and 120 gives a 2200 px sheet.
     */
    private val sheetHeight: Int
        get() {
            val ctx = AppContext.get()
            return ctx.resources.displayMetrics.heightPixels -
                DisplayUtils.getStatusBarHeight(ctx) -
                AppUtils.getNavigationBarHeight(ctx)
        }

    /**
     * Built once and passed to the gallery page as its finish callback; it closes the sheet and
     * also finishes the host activity when the process carries makerProcessFlag.
     */
    private val dismissAction: () -> Unit by lazy {
        {
            dismissAllowingStateLoss()
            if (process.hasFlag(makerProcessFlag)) {
                activity?.finish()
            }
        }
    }

    private fun observeAds() {
        // Tied to the view lifecycle, so collection stops with the view and a new collector starts
        // when the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            adManager.state.collect { state ->
                handleAdState(state)
            }
        }
    }

    /**
     * Every binding access is a safe call because binding is null between onDestroyView and the
     * next onCreateView; this collector runs in the view lifecycle's scope.
     */
    private suspend fun handleAdState(state: AdLoadState) {
        // Only a loaded state changes the UI; any other state leaves the header and container as
        // they are.
        if (state is AdLoadState.Loaded) {
            val container = binding?.frame
            binding?.root?.let { TransitionManager.beginDelayedTransition(it) }
            binding?.headerFrame?.isVisible = false
            binding?.frame?.isVisible = true
            val adWrapper = state.adWrapper

            // Skip rendering when this ad is already shown in the container
            if (container?.tag == state.timestamp) {
                return
            }
            // The timestamp is stored before rendering, so a repeated emission of the same ad
            // returns early above instead of inflating it again.
            container?.tag = state.timestamp
            container?.removeAllViews()
            val adView = View.inflate(context, R.layout.my_native_ad, null)
            AdRenderer.render(context, container, adView, adWrapper, "esb1")
            // Registers the container under the "adview" key only after the ad has been rendered
            // into it.
            adManager.requestHelper.register("adview", container)
        }
    }

    /**
     * Runs on every dismissal of the dialog, so the activity is finished for makerProcessFlag
     * processes whichever path closed the sheet.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (process.hasFlag(makerProcessFlag)) {
            activity?.finish()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Sizing waits for the show listener because it needs the dialog's design_bottom_sheet
        // view.
        dialog.setOnShowListener { onSheetShown(it) }
        return dialog
    }

    private fun onSheetShown(dialogInterface: DialogInterface) {
        val dialog = dialogInterface as BottomSheetDialog
        // Returns without sizing if the dialog holds no design_bottom_sheet view.
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
        val height = sheetHeight
        // Height and peek height both get the full sheet height, so the sheet opens fully expanded
        // with no half-open stop.
        bottomSheet.layoutParams.height = height
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        behavior.setPeekHeight(height)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A sheet dragged down to hidden dismisses the fragment, which then runs
                // onDismiss.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss()
            }
        })
        view?.requestLayout()
    }

    private fun readTenorFlag() = ConfigLoader.instance.isNgalleryTenorEnabled

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TabbedScreenBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Used only when cameraEnabled is set; publishes the picked Uri and take-photo flag under the
     * GalleryEditorFragment request key, closes the sheet and returns true.
     */
    private val onImageResult: (Uri, Boolean) -> Boolean = { resultUri, takePhoto ->
        setFragmentResult(
            "GalleryEditorFragment_request_key",
            Bundle().apply {
                putParcelable("bundle_uri", resultUri)
                putBoolean("bundle_take_photo", takePhoto)
            }
        )
        dismissAllowingStateLoss()
        true
    }

    /**
     * Opens the path editor with the Tenor URL using the Tenor page's context, doing nothing when
     * that fragment has no context.
     */
    private val onTenorItemClick: (TenorTrendingFragment, String, TenorTrendingMedia, String, String) -> Unit =
        { tenorFragment, url, media, tenorId, thumb ->
            tenorFragment.context?.let {
                EventTracker.send(
                    "NGallery_Dlg_Item_Click",
                    EventParams.ofType(
                        "Animated"
                    )
                )
                ToolsMakerProcess.create()
                    .withSuffix("NGallery")
                    .openPathEditor(
                        it,
                        null,
                        url,
                        null,
                        "tenor",
                        "Animated",
                        arrayListOf()
                    )
            }
        }

    /**
     * Called by TabLayoutMediator for each page: position 0 is the local gallery and any other
     * position is labelled as the Tenor page. The tag set here becomes the portal value in the
     * tab-click event.
     */
    private val configureTab: (TabLayout.Tab, Int) -> Unit = { tab, position ->
        val view = layoutInflater.inflate(R.layout.gallery_tab_layout, null)
        view.findViewById<TextView>(R.id.item_text)?.text = when (position) {
            0 -> {
                tab.tag = "Gallery"
                resources.getString(R.string.gallery_local)
            }

            else -> {
                tab.tag = "Animated"
                resources.getString(R.string.gallery_tenor)
            }
        }
        view.findViewById<ImageView>(R.id.item_pro_icon)!!.isVisible = position == 1
        tab.customView = view
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun cameraClicked() {
        EventTracker.track("NGallery_Dlg_Camera_Click")
    }

    private fun cutOpened() {
        EventTracker.sendMap("NGallery_Cut_Open", mapOf("portal" to "NGalleryCamera"))
    }

    /**
     * Returns when there is no view, since the pages and tabs need the binding.
     */
    private fun setupTabs() {
        val binding = binding ?: return
        binding.tabContainer.setOnClickListener(null)

        binding.badgeIcon.setOnClickListener(::onCloseClick)

        // The gallery is always added first, so position 0 in configureTab and setCurrentItem(0)
        // both refer to it.
        val fragments = buildList<Fragment> {
            add(GalleryEditorFragment().apply {
                setSourcePortal(this@GalleryContentFragment.portal)
                if (cameraEnabled) {
                    setCropResultHandler(onImageResult)
                }
                setOnDismissCallback {
                    cameraClicked()
                }
                setOnDoneCallback {
                    cutOpened()
                }
                // The sheet's own arguments are passed on whole, so keys such as portal and
                // process reach the gallery page as well.
                arguments = this@GalleryContentFragment.arguments
                setOnFinishCallback(dismissAction)
                setSourceType(-1)
                // Sharing the same process object lets the gallery page see the suffix applied in
                // onViewCreated.
                makerProcess = process
            })
            if (tenorEnabled) {
                add(TenorTrendingFragment().apply {
                    onItemClick = { url, media, tenorId, thumb ->
                        onTenorItemClick(this@apply, url, media, tenorId, thumb)
                    }
                })
            }
        }

        // With Tenor disabled only the gallery exists, so it is committed straight into the frame
        // and the title, pager and tabs are left unset.
        if (fragments.size == 1) {
            childFragmentManager.commit {
                replace(R.id.frame, fragments[0])
            }
            return
        }
        binding.titleText.setText(R.string.gallery_title_new)

        val pagerAdapter = GalleryPagerAdapter(this, fragments)
        binding.viewPager.adapter = pagerAdapter

        // A selected tab turns pink and logs a click with its tag, or "Others" when the tag is
        // missing; an unselected tab goes back to white.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    customView?.findViewById<TextView>(R.id.item_text)
                        ?.setTextColor(resources.getColor(R.color.color_pink_new))
                    EventTracker.sendMap(
                        "NGallery_Tab_Click", mapOf(
                            "portal" to (tag?.toString() ?: "Others")
                        )
                    )
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.apply {
                    customView?.findViewById<TextView>(R.id.item_text)
                        ?.setTextColor(resources.getColor(R.color.white_new))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // attach() comes after the adapter is set, because the mediator builds the tabs from that
        // adapter.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, configureTab).attach()

        // Opens on the gallery page without a scroll animation.
        binding.viewPager.setCurrentItem(0, false)
    }

    fun setCameraEnabledValue(enabled: Boolean) {
        this@GalleryContentFragment.cameraEnabled = enabled
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("GetMemeTag", "tag = ${arguments?.getString("meme_tag")}")
        portal = arguments?.getString("portal") ?: "Unknown"
        // Replaces the instance created at construction, so this must run before setupTabs hands
        // the process to the gallery page.
        process = arguments?.getParcelable<ToolsMakerProcess>("process") ?: ToolsMakerProcess.create()

        process.withSuffix("NGallery")

        setupTabs()
        EventTracker.sendMap("NGallery_Dlg_Show", mapOf("portal" to portal))
        observeAds()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared once the view is gone; the ad handler and setupTabs check for null.
        binding = null
    }

    init {
        Logger.log("TAG", "GalleryContentFragment has been created code = ${hashCode()}")
    }

    /**
     * Repeats the sheet sizing on each start, so the full height is applied again when the
     * fragment returns to the foreground; unlike onSheetShown it expects design_bottom_sheet to
     * exist.
     */
    override fun onStart() {
        super.onStart()
        val d = dialog ?: return
        val bs = d.findViewById<View>(R.id.design_bottom_sheet)!!
        bs.setBackgroundResource(android.R.color.transparent)
        val height = sheetHeight
        bs.layoutParams.height = height

        val behavior = BottomSheetBehavior.from(bs)
        behavior.setPeekHeight(height)

        view?.requestLayout()
    }

    override fun onPause() {
        super.onPause()
        // Paired with load in onResume, so ads are requested only while the sheet is resumed.
        adManager.unload()
    }

    override fun onResume() {
        super.onResume()
        adManager.load()
        // Open the maker that was requested through the companion, if any
        val pending = takePending()
        if (pending != null) {
            // takePending clears the slot, so a pending portal opens the gallery on one resume
            // only; "Make" is used when it has no portal.
            val reopenProcess = ToolsMakerProcess.create().addFlags(4)
            reopenProcess.openGallery(childFragmentManager, pending.portal ?: "Make")
        }
    }

    companion object {
        /**
         * Checked on dismissal and by dismissAction to decide whether the host activity is
         * finished too.
         */
        private const val makerProcessFlag = 8
        /**
         * Shared by every instance in the process; set from outside and read once by takePending.
         */
        private var pendingMaker: ReopenGalleryPortal? = null
        private val visibleState = MutableLiveData(false)

        /**
         * Overwrites any earlier pending request; a null portal still counts as pending.
         */
        fun setPending(portal: String? = null) {
            pendingMaker = ReopenGalleryPortal(portal)
        }

        fun clearPending() {
            pendingMaker = null
        }

        /**
         * Reads and clears in one step, so two calls in a row return the request and then null.
         */
        fun takePending(): ReopenGalleryPortal? {
            val p = pendingMaker
            pendingMaker = null
            return p
        }

    }
}
