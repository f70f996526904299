/*
 * Drives an in-page form for reporting the cached online pack or sticker. Views are built in
 * onViewCreated, then clicking a row in tagContainer records its index and toggles the row
 * checkboxes by hand; choosing the last row animates a free-text box open. On submit, submitReport
 * checks AppCache for a pack first, then a sticker, and sends one reason code or the typed text.
 * The callback is then run, and the binding is released in onDestroyView.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import analytics.Analytics
import cache.AppCache
import com.stickerstudio.text.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import storage.KeyValueStore
import databinding.FragmentReportBinding
import dimen.DimenUtils
import api.sticker.PackApi
import api.sticker.StickerApi
import keyboard.KeyboardUtils
import app.sticker.helper.PackRepository
import app.sticker.helper.StickerHelper

class DetailReportFragment : Fragment() {

    companion object {
        /**
         * Only the size of this array matters in the code shown: its lastIndex (4) marks the row
         * that takes free text, so tagContainer is expected to list its rows in this order.
         */
        private val reportTags = intArrayOf(
            R.string.report_tag_2,
            R.string.report_tag_4,
            R.string.report_tag_1,
            R.string.report_tag_3,
            R.string.other,
        )
    }

    /**
     * Run after every submit click that gets past the blank-text check, including when no row is
     * selected and nothing is sent.
     */
    var callback : (() -> Unit)? = null

    private var binding: FragmentReportBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView; the animator listener uses the
     * nullable binding instead, because it can fire after the view is gone.
     */
    private val requireBinding get() = binding!!
    private var reportContentVisible = false
    private val groups = ArrayList<ViewGroup>()
    private var selectedIndex: Int? = null

    private fun setReportContentVisible(visible: Boolean) {
        // The keyboard is hidden on every hide request, even when the box is already closed, so
        // switching between ordinary rows still dismisses it.
        if (!visible) {
            KeyboardUtils.hideKeyboard(requireContext(), listOf(requireBinding.reportContent))
        }
        if (visible == reportContentVisible) return
        reportContentVisible = visible
        val maxHeight = DimenUtils.getPixelSize(requireBinding.reportContent.context, R.dimen.common_120)
        val start: Float
        val end: Float
        if (visible) {
            start = 0f
            end = 1f
        }else {
            start = 1f
            end = 0f;
        }
        // The fraction runs 0 to 1 when opening and 1 to 0 when closing, and is scaled by
        // maxHeight: at 0.5 the box is half of maxHeight tall.
        val animator = if (visible) ValueAnimator.ofFloat(start, end) else ValueAnimator.ofFloat(start, end)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            binding?.reportContent?.let {
                val lp = it.layoutParams
                lp.height = (value * maxHeight).toInt()
                it.layoutParams = lp
            }
        }

        animator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
                // Stores the running animator on the view so onDestroyView can cancel it.
                binding?.reportContent?.tag = animation
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.start()
    }

    private fun setupGroups() {
        for (i in 0 until requireBinding.tagContainer.childCount) {
            // Each child must be a ViewGroup, or this cast throws; a group's position here is the
            // index used for reasons.
            groups.add(requireBinding.tagContainer.getChildAt(i) as ViewGroup)
        }

        groups.forEachIndexed { index, group ->
            group.setOnClickListener {
                selectGroup(group, index == reportTags.lastIndex)
            }
        }
    }

    /**
     * Index 3 and any other index not listed fall through to "drugs"; index 4 never reaches here
     * because submit sends user text for it instead.
     */
    private fun getReasonText(index: Int) : String {
        return when(index) {
            0 -> "porn"
            1 -> "violence"
            2 -> "minors"
            else -> "drugs"
        }
    }

    private fun setupViews() {
        setupGroups()

        requireBinding.submitButton.setOnClickListener {
            // With the free-text row selected, a null or whitespace-only box ends the click with
            // no report and no callback.
            if (selectedIndex == reportTags.lastIndex) {
                if (requireBinding.reportContent.text.isNullOrBlank()) {
                    return@setOnClickListener
                }
            }

            if (selectedIndex == reportTags.lastIndex) {
                submitReport(requireBinding.reportContent.text.toString(), listOf("user_input"))
            }else {
                selectedIndex?.let{selectedIndex->
                    submitReport(null, listOf(getReasonText(selectedIndex)))
                }
            }
            callback?.invoke()
        }
    }

    private fun selectGroup(group: ViewGroup, selected: Boolean) {
        setReportContentVisible(selected)
        // Row state is kept by hand: only the first CheckBox inside each group is touched, checked
        // here and cleared in the others below.
        selectedIndex = groups.indexOf(group)
        for (i in 0 until group.childCount) {
            if (group.getChildAt(i) is CheckBox) {
                (group.getChildAt(i) as CheckBox).isChecked = true
                break
            }
        }

        groups.forEach {
            if (it != group) {
                for (i in 0 until it.childCount) {
                    if (it.getChildAt(i) is CheckBox) {
                        (it.getChildAt(i) as CheckBox).isChecked = false
                        break
                    }
                }
            }
        }
    }

    private fun submitReport(reason: String?, reasons : List<String>) {
        // A cached pack wins over a cached sticker; with neither in the cache nothing is sent.
        if (AppCache.get("report_online_pack") is OnlineStickerPack) {
            submitPackReport(reason, reasons)
        }else if (AppCache.get("report_online_sticker") is OnlineSticker) {
            submitStickerReport(reason, reasons)
        }
    }

    private fun submitPackReport(reason: String?, reasons : List<String>) {
        // Logged before the null check, so the event is counted even when no report follows.
        Analytics.logEvent(AppCache.context(), "Pack", "Report", "Submit")
        val pack = AppCache.get("report_online_pack") as OnlineStickerPack? ?: return
        val ids = KeyValueStore.getInstance().getArray("report_pack_ids")
        // Packs listed in the remote config are not reported.
        if (ids.contains(pack.identifier)) return else {
            // The pack is marked locally before the isValid check, so it is marked whether or not
            // the API call runs.
            PackRepository.markReported(pack.identifier, 3)
            if (pack.isValid) return else {
                PackApi.operatePackWithTags(pack.identifier, PackApi.PackOperation.fromCode(3),
                    reasons, reason, 0)
            }
        }
    }

    private fun submitStickerReport(reason: String?, reasons : List<String>) {
        Analytics.logEvent(AppCache.context(), "Sticker", "Report", "Submit")
        val sticker = AppCache.get("report_online_sticker") as OnlineSticker? ?: return
        val ids = KeyValueStore.getInstance().getArray("report_sticker_ids")
        // Stickers listed in the remote config are not reported.
        if (ids.contains(sticker.id)) return else {
            StickerHelper.recordSticker(sticker, "report")
            if (sticker.isValid) return else {
                StickerApi.recordOperationWithTags(sticker, StickerApi.StickerOperation.REPORT, reasons, reason)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentReportBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any Throwable is swallowed, including a cast failure if the tag holds something other
        // than an Animator.
        try {
            (binding?.reportContent?.tag as Animator?)?.cancel()
        }catch (e: Throwable) {
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
}
