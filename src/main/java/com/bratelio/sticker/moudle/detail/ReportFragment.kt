package com.bratelio.sticker.moudle.detail

import app.analytics.EventParams
import analytics.EventTracker
import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import api.sticker.PackApi
import api.sticker.StickerApi
import core.AppContext
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.InputUtils
import app.ui.binding2.CheckableEditBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.brand.LocalStickerHelper
import app.sticker.helper.PackRepository
import report.ReportEmailSender
import resource.ResUtils
import sharelink.ShareLinkHelper
import storage.KeyValueStore
import dialog.ActivityHelper

class ReportFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws through !! outside
     * that window.
     */
    private var binding: CheckableEditBinding? = null
    private val itemViews: MutableList<ViewGroup> = mutableListOf()
    /**
     * Stays null until a row is clicked, and onSubmitClicked does nothing while it is null.
     */
    private var selectedIndex: Int? = null
    /**
     * Holds the target of the latest animation, so a repeated request in the same direction is
     * skipped.
     */
    private var expanded = false
    var onComplete: (() -> Unit)? = null

    /**
     * The keyboard is hidden on every collapse request, before the early return, even when the
     * field is already collapsed.
     */
    private fun animateExpand(expand: Boolean) {
        if (!expand) {
            InputUtils.hideKeyboard(requireContext(), listOf(requireBinding().checkableEditText))
        }
        if (expand == expanded) return
        expanded = expand
        val expandedHeight =  ResUtils.getDimen(requireBinding().checkableEditText.context, R.dimen.d_200)

        // These are fractions of the full height. If the dimension resolves to 400 px, a fraction
        // of 0.25 sets the field to 100 px.
        val start = if (expand) 0f else 1f
        val end = if (expand) 1f else 0f
        val animator = ValueAnimator.ofFloat(start, end).apply {
            addUpdateListener { animation ->
                applyAnimatedHeight(expandedHeight, animation)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Kept on the view so onDestroyView can cancel a running animation
                    binding?.checkableEditText?.tag = animation
                }
                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
        animator.start()
    }

    /**
     * Uses binding?. so update ticks after onDestroyView are ignored; toInt truncates, so 0.5 ×
     * 333 gives 166.
     */
    private fun applyAnimatedHeight(expandedHeight: Int, animation: ValueAnimator) {
        val fraction = animation.animatedValue as Float
        binding?.checkableEditText?.let { tv ->
            val layoutParams = tv.layoutParams
            layoutParams.height = (fraction * expandedHeight).toInt()
            tv.layoutParams = layoutParams
        }
    }

    private fun requireBinding(): CheckableEditBinding {
        return binding!!
    }

    /**
     * Indices 0 to 4 follow the order of reasonIds; index 5 (other) and any other value give
     * "unknown", though onSubmitClicked sends "user_input" for the last row instead.
     */
    private fun getReasonTag(pos:Int):String{
        return if (pos == 0) {
            "porn"
        } else if (pos == 1) {
            "violence"
        } else if (pos == 2) {
            "minors"
        } else if (pos == 3) {
            "drugs"
        } else if (pos == 4) {
            "Copyright"
        } else {
            "unknown"
        }
    }

    /**
     * Prefers the item's own shareLink; otherwise builds a link pair and falls back to
     * getShortLink when its second element is empty. The !! throws if that is also null, which
     * submitReport catches. Any other object gives an empty string.
     */
    private fun getReportLink(reportObject: Any?):String{
        return if (reportObject is OnlineSticker) {
            if (!TextUtils.isEmpty(reportObject.shareLink)) {
                reportObject.shareLink
            } else {
                val type = ShareLinkHelper.ShareLinkType.STICKER
                val links = ShareLinkHelper.buildLink(
                    type, reportObject.id, reportObject.shortId
                )
                val link = if(!TextUtils.isEmpty(links.second))
                    links.second
                else
                    ShareLinkHelper.getShortLink(type,reportObject.shortId)
                link!!
            }
        } else if (reportObject is OnlineStickerPack) {
            if (!TextUtils.isEmpty(reportObject.shareLink)) {
                reportObject.shareLink
            } else {
                val type = ShareLinkHelper.ShareLinkType.PACK
                val links = ShareLinkHelper.buildLink(
                    type, reportObject.identifier, reportObject.shortId
                )
                val link = if(!TextUtils.isEmpty(links.second))
                    links.second
                else{
                    ShareLinkHelper.getShortLink(type,reportObject.shortId)
                }
                link!!
            }
        } else{
            ""
        }
    }

    /**
     * Each child of checkableEditLayout must be a ViewGroup, in the same order as reasonIds. Only the
     * last row expands the input field.
     */
    private fun collectItemViews() {
        // Clearing first keeps rows from piling up, since bindListeners runs again on every
        // onViewCreated.
        itemViews.clear()
        for (i in 0 until requireBinding().checkableEditLayout.childCount) {
            itemViews.add(requireBinding().checkableEditLayout.getChildAt(i) as ViewGroup)
        }
        // With six reasons, only the row at index 5 expands the field, and all other rows collapse
        // it.
        itemViews.forEachIndexed { index, v ->
                v.setOnClickListener { view ->
                    selectItem(v, index == reasonIds.lastIndex)
                }
            }
    }

    private fun bindListeners() {
        collectItemViews()
        // The label doubles as the submit control.
        requireBinding().checkableEditTextLabel.setOnClickListener { onSubmitClicked(it) }
    }

    private fun onSubmitClicked(view: View?) {
        val idx = selectedIndex
        if(idx!=null && idx == reasonIds.lastIndex){
            var inputString:String? = null
            requireBinding().checkableEditText.text?.let {
                if(!it.isNullOrBlank()){
                    inputString = it.trim().toString()
                }
            }
            submitReport(inputString, this.selectedIndex == reasonIds.indexOf(R.string.report_reason_copyright), listOf("user_input"))
        }else{
            idx?.let { submitReport(null, it == reasonIds.indexOf(R.string.report_reason_copyright),
                listOf(getReasonTag(it))
            ) }
        }
    }

    private fun selectItem(item: ViewGroup, isExpanded: Boolean) {
        // Animates before updating the selection, so expanded reflects the new row even if the
        // index lookup below finds no match.
        animateExpand(isExpanded)

        selectedIndex = itemViews.indexOf(item)
        val childCount = item.childCount
        for (i in 0 until childCount) {
            val checkBox = item.getChildAt(i)
            if (checkBox is CheckBox) {
                checkBox.setChecked(true)
            }
            // A child with this id is shown in the selected row and hidden in the others.
            if(checkBox.id == R.id.checkable_edit_text){
                checkBox.visibility = View.VISIBLE
            }
        }
        // Unchecking every other row keeps the selection single.
        itemViews.forEach { v ->
            if(v != item){
                val subChildCount = v.childCount
                for (i in 0 until subChildCount) {
                    val checkBox = v.getChildAt(i)
                    if (checkBox is CheckBox) {
                        checkBox.setChecked(false)
                    }
                    if(checkBox.id == R.id.checkable_edit_text){
                        checkBox.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * If AppContext holds both a pack and a sticker, only the pack is reported.
     */
    private fun submitReport(
        reportStr: String?,
        isReportCopyright: Boolean,
        tags:List<String>
    ) {
        var reportObject: Any? = null
        if (AppContext.get("report_online_pack") is OnlineStickerPack) {
            // Captured before the entry is removed, so the later link lookup still has the object.
            reportObject = AppContext.get("report_online_pack")
            submitPackReport(reportStr, isReportCopyright, tags)
            // Removed only after submitPackReport, because that method reads the same key itself.
            AppContext.remove("report_online_pack")
        } else if (AppContext.get("report_online_sticker") is OnlineSticker) {
            reportObject = AppContext.get("report_online_sticker")
            submitStickerReport(reportStr, isReportCopyright, tags)
            AppContext.remove("report_online_sticker")
        }
        if (isReportCopyright) {
            // Copyright reports also hand the share link of the reported item to ReportEmailSender
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    ActivityHelper.showLoading(requireActivity(), "", false,
                        5 * 1000L, {})
                }
                var report = ""
                // On failure, report stays empty and the email is still sent with it.
                try {
                    report = withContext(Dispatchers.IO) {
                        getReportLink(reportObject)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Dismissal runs in a child coroutine, so onComplete and the email call do not
                // wait for it.
                launch(Dispatchers.Main) {
                    ActivityHelper.dismissLoading(requireActivity())
                }
                // onComplete runs before the email is sent, on the coroutine's main-thread
                // context.
                onComplete?.invoke()
                ReportEmailSender.sendReportEmail(
                    requireActivity(),
                    report
                )
            }
        } else {
            onComplete?.invoke()
        }
    }

    private fun submitPackReport(reportStr: String?, isReportCopyright: Boolean, tags:List<String>) {
        val pack: OnlineStickerPack? = AppContext.get("report_online_pack") as? OnlineStickerPack
        // The event is sent on every submission, but the API call and markReported run only for an
        // identifier not yet in "report_pack_ids", which is added afterwards. A second report of
        // the same pack is therefore only tracked.
        pack?.run {
            EventTracker.send(
                "Pack_Report_Submit", EventParams.factory.of(
                    "resourceId", identifier
                )
            )
            val reportAll = KeyValueStore.getInstance().getArray("report_pack_ids")
            if (!reportAll.contains(identifier)) {
                if (isReportCopyright) {
                    PackApi.operatePackWithTags(
                        identifier,
                        PackApi.PackOperation.REPORT_COPYRIGHT,
                        tags,
                        reportStr,
                        0
                    )
                    PackRepository.markReported(identifier, 10)
                } else {
                    PackApi.operatePackWithTags(
                        identifier,
                        PackApi.PackOperation.REPORT,
                        tags,
                        reportStr,
                        0
                    )
                    PackRepository.markReported(identifier, 3)
                }
                KeyValueStore.getInstance().addToArray("report_pack_ids", identifier)
            }
        }
    }

    private fun submitStickerReport(
        reportStr: String?,
        isReportCopyright: Boolean,
        tags:List<String>
    ) {
        val sticker: OnlineSticker? = AppContext.get("report_online_sticker") as? OnlineSticker
        // Like the pack path, the event is always sent, and recording is skipped when
        // "report_sticker_ids" already holds the id.
        sticker?.run {
            EventTracker.send(
                "Sticker_Report_Submit", EventParams.factory.of(
                    "resourceId", id
                )
            )
            val reportAll = KeyValueStore.getInstance().getArray("report_sticker_ids")
            if (!reportAll.contains(id)) {
                if (isReportCopyright) {
                    StickerApi.recordOperationWithTags(
                        this,
                        StickerApi.StickerOperation.REPORT_COPYRIGHT,
                        tags,
                        reportStr
                    )
                } else {
                    StickerApi.recordOperationWithTags(
                        this,
                        StickerApi.StickerOperation.REPORT,
                        tags,
                        reportStr
                    )
                }
                LocalStickerHelper.addStickersToReport(id)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CheckableEditBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator stored in the tag by onAnimationStart is cancelled before the binding is
        // dropped; runCatching swallows any error from cancel.
        binding?.checkableEditText?.let { field ->
            (field.tag as? Animator)?.runCatching { cancel() }
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound here rather than in onCreateView so requireBinding has the newly inflated views.
        bindListeners()
    }

    companion object {
        // Reason labels in the order of the rows; the last row takes free text
        private val reasonIds = intArrayOf(
            R.string.report_reason_porn,
            R.string.report_reason_violence,
            R.string.report_reason_underage,
            R.string.report_reason_drugs,
            R.string.report_reason_copyright,
            R.string.report_reason_other
        )

        /**
         * Takes no arguments; the caller sets onComplete, and the item to report must be placed in
         * AppContext before submission.
         */
        fun newInstance(): ReportFragment {
            return ReportFragment()
        }
    }
}
