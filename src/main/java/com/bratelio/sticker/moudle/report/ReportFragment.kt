package com.bratelio.sticker.moudle.report

import core.AppContext
import storage.KeyValueStore
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.brand.UserFollowHelper
import app.search2.TenorReportStore
import app.sticker.helper.PackRepository
import binding.ReportBinding
import binding.SectionBinding
import binding.SectionWithDescBinding
import api.sticker.BookmarkRepository
import api.sticker.PackApi
import api.sticker.StickerApi
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dialog.ActivityHelper
import report.ReportEmailSender
import report.ReportSectionData

class ReportFragment : Fragment() {
    /**
     * Assigned only in onCreate from the "report_data" argument; reading it before then, or when
     * the fragment was created without arguments, throws.
     */
    private lateinit var mReportData: ReportData

    private var binding: ReportBinding? = null

    /**
     * Built on first access, which happens in populateSections after onCreate, so mReportData is
     * already set by then.
     */
    private val sections by lazy { buildSections() }

    /**
     * Filled in the same order as sections, so position i here and in sections describe the same
     * reason; selection and click handling rely on that match.
     */
    private val sectionViews = arrayListOf<ViewGroup>()

    /**
     * Picks the row layout from isBold: the description variant sets its text only when descId is
     * non-zero and starts with the description hidden, while the plain variant shows just the
     * title.
     */
    private fun createSectionView(sectionData: ReportSectionData): ViewGroup {
        return if (sectionData.isBold) {
            SectionWithDescBinding.inflate(layoutInflater).apply {
                titleView.setText(sectionData.titleId)
                if (sectionData.descId != 0) {
                    descView.setText(sectionData.descId)
                }
                descView.visibility = View.GONE
            }.root
        } else {
            SectionBinding.inflate(layoutInflater).apply {
                textView.setText(sectionData.titleId)
            }.root
        }
    }

    /**
     * Rows are added to the container and to sectionViews first, and click listeners are attached
     * afterwards by index, so each row reports its own position in sections.
     */
    private fun populateSections() {
        binding?.apply {
            sections.forEach {
                val sectionView = createSectionView(it)
                sectionContainer.addView(sectionView)
                sectionViews.add(sectionView)
            }
            sectionViews.forEachIndexed { index, view ->
                view.setOnClickListener(){
                    onSectionClicked(index, view)
                }
            }
        }

    }

    /**
     * The clicked view is not used; the index alone chooses the reason.
     */
    private fun onSectionClicked(index: Int, view: View) {
        selectSection(index, sections[index])
    }

    /**
     * Submit starts in its unselected look because no reason has been chosen yet.
     */
    private fun initViews() {
        binding?.apply {
            closeButton.setOnClickListener(::onCloseClicked)
            submitButton.setOnClickListener(::onSubmitClicked)
            populateSections()
            setSubmitEnabled(false)
        }
    }

    private fun onCloseClicked(view: View) {
        requireActivity().finish()
    }

    private fun onSubmitClicked(view: View) {
        submitReport()
    }

    private var selectedSection: ReportSectionData? = null
    /**
     * Only swaps the background drawable; the click listener stays attached, and submitReport does
     * nothing while selectedSection is null.
     */
    private fun setSubmitEnabled(enable: Boolean) {
        binding?.apply {
            submitBackground.setBackgroundResource(if (enable) {
                R.drawable.m
            } else {
                R.drawable.n
            })
        }
    }

    private fun selectSection(index: Int, section: ReportSectionData) {
        selectedSection = section
        sectionViews.forEachIndexed { i, viewGroup ->
            val checkbox = (viewGroup.getChildAt(0) as? ViewGroup)?.getChildAt(0)
            if (checkbox is CheckBox) {
                checkbox.isChecked = index == i
            }
            viewGroup.findViewById<TextView?>(R.id.h)?.visibility = if (section.tag == "Copyright") {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        setSubmitEnabled(true)
    }

    /**
     * With no reason selected the tap is ignored. Otherwise one analytics event is sent right
     * away, and the report work runs in a coroutine tied to the view's lifecycle.
     */
    private fun submitReport() {
        selectedSection?.let { section ->
            EventTracker.sendMap("Report_Page_Submit", hashMapOf("resourceId" to mReportData.id, "type" to mReportData.getTypeLabel()))
            val isCopyright = section.tag == "Copyright"
            viewLifecycleOwner.lifecycleScope.launch {
                when (mReportData.getReportType()) {
                    // sticker
                    1 -> {
                        // Skips the server call and local marking when this id is already in the
                        // stored "report_sticker_ids" list, so repeat reports of the same sticker
                        // are not sent again; packs use "report_pack_ids" the same way.
                        if (!KeyValueStore.getInstance().getArray("report_sticker_ids").contains(mReportData.id)) {
                            val op = if (isCopyright) {
                                StickerApi.StickerOperation.REPORT_COPYRIGHT
                            } else {
                                StickerApi.StickerOperation.REPORT
                            }
                            StickerApi.recordOperationWithTags(OnlineSticker().apply {
                                id = mReportData.id
                            }, op , listOf(section.tag), null)
                            LocalStickerHelper.addStickersToReport(mReportData.id)
                        }
                    }
                    // pack
                    2 -> {
                        if (!KeyValueStore.getInstance().getArray("report_pack_ids").contains(mReportData.id)) {
                            val op = if (isCopyright) {
                                PackApi.PackOperation.REPORT_COPYRIGHT
                            } else {
                                PackApi.PackOperation.REPORT
                            }
                            PackApi.operatePackWithTags(mReportData.id, op, listOf(section.tag), null, 0)
                            PackRepository.markReported(mReportData.id, 3)
                        }
                    }
                    // collection
                    4 -> {
                        BookmarkRepository.addToCollectionIds(mReportData.id, BookmarkRepository.CollectionAction.REPORT)
                    }
                    // user
                    5 -> {
                        UserFollowHelper.reportUser(mReportData.id)
                    }
                    // tenor sticker
                    6 -> {
                        // Strips the prefix before storing, e.g. "sticker_tenor_abc" is stored as
                        // "abc".
                        TenorReportStore.addReportId(mReportData.id.replace("sticker_tenor_", ""))
                    }
                }
                // Any other report type value matches no branch, yet still sets this result and
                // finishes.
                activity?.setResult(222)
                if (!isCopyright) {
                    ToastUtils.show(AppContext.get(), R.string.M)
                } else if (!ViewUtils.isContextDestroyed(activity)) {
                    withContext(Dispatchers.Main) {
                        ActivityHelper.showLoading(requireActivity(), "", false, 5000) {}
                    }
                    // The share link is fetched off the main thread while the loading dialog is
                    // shown.
                    val shareLink = withContext(Dispatchers.IO) {
                        mReportData.getShareLink()
                    }
                    // Hiding the loading dialog is launched as a separate child coroutine, so the
                    // email is sent without waiting for it.
                    launch(Dispatchers.Main) {
                        ActivityHelper.hideLoading(requireActivity())
                    }
                    ReportEmailSender.sendReportEmail(requireActivity(), shareLink)
                }
                // Runs after every branch, so the screen closes after each submit that had a
                // selection.
                activity?.finish()
            }
        }
    }

    private fun buildSections(): Array<ReportSectionData> {
        return when (mReportData.getReportType()) {
            // user
            5 -> {
                arrayOf(
                    ReportSectionData(R.string.R, 0, "Porn"),
                    ReportSectionData(R.string.U, 0, "Speech"),
                    ReportSectionData(R.string.V, 0, "Spamming"),
                    ReportSectionData(R.string.W, 0, "Meeting"),
                    ReportSectionData(R.string.X, 0, "Lewd"),
                    ReportSectionData(R.string.Y, 0, "Sexual"),
                    ReportSectionData(R.string.Z, 0, "Suicide"),
                    ReportSectionData(R.string.a0, 0, "Violation"),
                    ReportSectionData(R.string.b0, 0, "Violating"),
                    ReportSectionData(R.string.S, 0, "Criticizing"),
                    ReportSectionData(R.string.T, 0, "Intellectual", true),
                )
            }
            // tenor sticker
            6 -> {
                arrayOf(
                    ReportSectionData(R.string.B, 0, "Porn"),
                    ReportSectionData(R.string.E, 0, "Speech"),
                    ReportSectionData(R.string.F, 0, "Terrorist"),
                    ReportSectionData(R.string.G, 0, "Danger"),
                    ReportSectionData(R.string.H, 0, "Sensitive"),
                    ReportSectionData(R.string.I, 0, "Harass"),
                    ReportSectionData(R.string.J, 0, "Arms"),
                    ReportSectionData(R.string.K, 0, "Marijuana"),
                    ReportSectionData(R.string.L, 0, "ATOD"),
                )
            }
            else -> {
                arrayOf(
                    ReportSectionData(R.string.B, 0, "Porn"),
                    ReportSectionData(R.string.E, 0, "Speech"),
                    ReportSectionData(R.string.F, 0, "Terrorist"),
                    ReportSectionData(R.string.G, 0, "Danger"),
                    ReportSectionData(R.string.H, 0, "Sensitive"),
                    ReportSectionData(R.string.I, 0, "Harass"),
                    ReportSectionData(R.string.J, 0, "Arms"),
                    ReportSectionData(R.string.K, 0, "Marijuana"),
                    ReportSectionData(R.string.L, 0, "ATOD"),
                    ReportSectionData(R.string.C, R.string.D, "Copyright", true),
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if arguments exist but lack a ReportData under "report_data".
            mReportData = it.getParcelable<ReportData>("report_data")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ReportBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means later binding?.apply calls become no-ops once the view is
        // gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    companion object {
        /**
         * The only setup path shown that stores the ReportData under the key onCreate reads.
         */
        fun newInstance(reportData: ReportData): ReportFragment {
            return ReportFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("report_data", reportData)
                }
            }
        }
    }
}
