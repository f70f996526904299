/*
 * Shows a bottom sheet that lists fixed report reasons plus a final free-text row, and reports the
 * pack or sticker that other code has stored in AppContext. `show` wires a callback that
 * `onDismiss` calls with the `reported` flag. `ReportAdapter` binds the rows. A preset click goes
 * through `reportPresetTag`, and the text row's button goes through `reportCustomTag`. Both swap
 * the content for the success layout and call `submitReport`, which picks the pack or the sticker
 * path. Each path logs an event and calls the API only for ids not already in the matching stored
 * id array.
 */
package app.sticker.filter

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventParams
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.sticker.helper.PackRepository
import api.sticker.PackApi
import api.sticker.StickerApi
import app.ui.binding.DialogReportBinding
import app.ui.binding.ItemInputBinding
import app.ui.binding.ItemOptionBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.InputUtils
import com.bratelio.sticker.utils.ViewUtils
import com.calrolin.common.utils.DisplayUtils
import resource.ResUtils
import core.AppContext
import storage.KeyValueStore

class ReportDialog : BottomSheetDialogFragment() {

    companion object {
        private val REASON_RES_IDS = intArrayOf(
            R.string.O,
            R.string.Q,
            R.string.N,
            R.string.P,
            R.string.w
        )

        @JvmStatic
        fun show(fragmentManager: FragmentManager, onReportCallback: (Boolean) -> Unit) {
            // The callback is set before `show` so that `onDismiss` can reach it however the sheet
            // is closed.
            val reportDialog = ReportDialog()
            reportDialog.setOnReportCallback(onReportCallback)
            reportDialog.show(fragmentManager, "report_dialog")
        }
    }

    private var _binding: DialogReportBinding? = null
    private var adapter: ReportAdapter? = null
    private var reported = false

    /**
     * This throws if used before `onCreateView` or after `onDestroyView` has cleared `_binding`.
     */
    private val binding get() = _binding!!

    /**
     * This is called from `onDismiss` with `reported`. It gets true only if a preset or custom
     * report was sent before the sheet closed.
     */
    private var onDismissCallback: ((Boolean) -> Unit)? = null

    override fun getTheme(): Int {
        return R.style.a
    }

    fun setOnReportCallback(callback: (Boolean) -> Unit) {
        this.onDismissCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogReportBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs on every dismiss, including the close button, a swipe or a back press,
        // so the caller learns whether a report went out.
        onDismissCallback?.invoke(reported)
    }

    override fun onStart() {
        super.onStart()
        val bottomSheetDialog = dialog ?: return
        // Every line below needs the Material sheet container, and `!!` assumes the dialog has
        // one.
        val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
        bottomSheet.setBackgroundResource(android.R.color.transparent)
        val dm =
            AppContext.context.resources.displayMetrics
        // The sheet is sized to the screen height less the pixel value `DisplayUtils` gives for
        // 60dp. For example, on a 2400 px screen where 60dp is 180 px, the sheet is 2220 px.
        val heightPixels = dm.heightPixels - DisplayUtils.dpToPx(60f)
        bottomSheet.layoutParams.height = heightPixels
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Setting the peek height equal to the full height makes the sheet open at its full size
        // and not half-collapsed.
        behavior.setPeekHeight(heightPixels)
        view?.requestLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    private fun setupViews() {
        adapter = ReportAdapter(layoutInflater)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // `this@ReportDialog` is needed because inside `apply` a bare `adapter` would refer to
            // the RecyclerView's own property.
            adapter = this@ReportDialog.adapter
        }
        binding.closeButton.setOnClickListener { this.dismiss() }
    }

    inner class ReportAdapter(
        private val layoutInflater: LayoutInflater
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * `inputView` and `headerView` are filled only when the last (input) row is bound.
         * `setInputShown` and the submit handler use `inputView` with `!!`.
         */
        private var inputView: EditText? = null
        var headerView: TextView? = null
            private set
        private var inputVisible = false

        /**
         * Animates the text field's height between 0 and the `R.dimen.a` size. The submit button
         * appears only after the field has fully opened, and it is hidden at once when the field
         * starts to close.
         */
        private fun setInputShown(show: Boolean) {
            if (!show) {
                // The keyboard is hidden on every hide request, even when the field is already
                // closed, so it happens before the early return below.
                InputUtils.hideKeyboard(inputView!!.context, listOf(inputView!!))
            }
            // Repeated clicks that ask for the state the field is already in start no animation.
            if (show == inputVisible) {
                return
            }
            inputVisible = show
            if (!show) {
                headerView?.visibility = View.GONE
            }
            val targetHeight =
                ResUtils.getDimensionPixelSize(inputView!!.context, R.dimen.a)
            val anim = if (show) {
                ValueAnimator.ofFloat(0f, 1f)
            } else {
                ValueAnimator.ofFloat(1f, 0f)
            }
            anim.addUpdateListener {
                val v = it.animatedValue as Float
                val params = inputView!!.layoutParams
                // The height follows the animated fraction. For example, with a target of 120 px,
                // a value of 0.5 gives 60 px.
                params.height = (v * targetHeight).toInt()
                inputView!!.layoutParams = params
            }
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (show) {
                        headerView?.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            anim.start()
        }

        override fun getItemCount(): Int {
            // There is one row per reason, plus one extra row at the end for the text input.
            return REASON_RES_IDS.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            // Positions 0 to 4 are option rows (type 0). Position 5, the last one, is the input
            // row (type 1). `onCreateViewHolder` uses the same split.
            return if (position < REASON_RES_IDS.size) 0 else 1
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is OptionViewHolder) {
                val itemBinding = holder.binding
                val margin =
                    ResUtils.getDimensionPixelSize(
                        holder.itemView.context,
                        R.dimen.b
                    )
                // The last option gets no bottom margin. Every other option has the same margin on
                // all four sides.
                val bottom = if (REASON_RES_IDS.lastIndex == position) 0 else margin
                val params =
                    itemBinding.optionText.layoutParams as FrameLayout.LayoutParams
                params.setMargins(margin, margin, margin, bottom)
                itemBinding.optionText.layoutParams = params
                itemBinding.optionText.setText(REASON_RES_IDS[position])
                holder.itemView.setOnClickListener {
                    // The last option is highlighted with `R.color.c` and every other option with
                    // `R.color.b`. Earlier picks keep their highlight because nothing resets it.
                    val bgColor =
                        if (position != REASON_RES_IDS.lastIndex) {
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.b
                            )
                        } else {
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.c
                            )
                        }
                    itemBinding.optionContainer.setBackgroundColor(bgColor)
                    itemBinding.optionText.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.a
                        )
                    )
                    // The last option only opens the text field and sends nothing. Any other
                    // option closes the field and reports at once.
                    setInputShown(position == REASON_RES_IDS.lastIndex)
                    if (position != REASON_RES_IDS.lastIndex) {
                        reportPresetTag(reasonTag(position))
                    }
                }
            } else if (holder is InputViewHolder) {
                inputView = holder.binding.inputField
                headerView = holder.binding.submitButton
                holder.binding.submitButton.setOnClickListener {
                    if (ViewUtils.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    InputUtils.hideKeyboard(inputView!!.context, listOf(inputView!!))
                    // Text that is blank or null becomes null. Otherwise the text is trimmed, so "
                    // spam " is sent as "spam".
                    val customTag =
                        inputView?.text?.toString().let { text ->
                            if (text.isNullOrBlank()) null else text.trim()
                        }
                    reportCustomTag(customTag)
                }
            }
        }


        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val view =
                    layoutInflater.inflate(
                        R.layout.g,
                        parent,
                        false
                    )
                OptionViewHolder(view)
            } else {
                val view =
                    layoutInflater.inflate(
                        R.layout.d,
                        parent,
                        false
                    )
                InputViewHolder(view)
            }
        }

    }

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemOptionBinding.bind(itemView)
    }

    class InputViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemInputBinding.bind(itemView)
    }

    /**
     * Only one target is reported per call, and a stored pack is checked before a stored sticker.
     * Its entry is removed afterwards, so a second submit finds nothing. If neither key holds a
     * matching object, nothing is sent, although the success layout is still shown.
     */
    private fun submitReport(reportStr: String?, tags: List<String>) {
        when {
            AppContext.get("report_online_pack") is OnlineStickerPack -> {
                reportPack(reportStr, tags)
                AppContext.remove("report_online_pack")
            }

            AppContext.get("report_online_sticker") is OnlineSticker -> {
                reportSticker(reportStr, tags)
                AppContext.remove("report_online_sticker")
            }
        }
    }

    private fun reportPack(reportStr: String?, tags: List<String>) {
        val pack =
            AppContext.get("report_online_pack") as? OnlineStickerPack ?: return
        // The event is sent on every submit, even when the id was reported before and the API call
        // below is skipped.
        EventTracker.send(
            "Pack_Report_Submit",
            EventParams.factory.create(
                "resourceId",
                pack.identifier
            )
        )
        val reportedIds =
            KeyValueStore.getInstance()
                .getArray("report_pack_ids")
        // The API call and the local mark are both skipped for ids already found in the stored
        // "report_pack_ids" array.
        if (!reportedIds.contains(pack.identifier)) {
            PackApi.operatePackWithTags(
                pack.identifier,
                PackApi.PackOperation.fromCode(3),
                tags,
                reportStr,
                0
            )
            PackRepository.markReported(pack.identifier, 3)
        }
    }

    private fun reportSticker(reportStr: String?, tags: List<String>) {
        val sticker =
            AppContext.get("report_online_sticker") as? OnlineSticker ?: return
        EventTracker.send(
            "Sticker_Report_Submit",
            EventParams.factory.create(
                "resourceId",
                sticker.id
            )
        )
        val reportedIds =
            KeyValueStore.getInstance()
                .getArray("report_sticker_ids")
        // This works like the pack path, but it checks the "report_sticker_ids" array and records
        // the id through `LocalStickerHelper`.
        if (!reportedIds.contains(sticker.id)) {
            StickerApi.recordOperationWithTags(
                sticker,
                StickerApi.StickerOperation.REPORT,
                tags,
                reportStr
            )
            LocalStickerHelper.addStickersToReport(sticker.id)
        }
    }

    /**
     * 预设标签：不需要文本输入。
     */
    private fun reportPresetTag(tag: String) {
        // The success layout replaces the list before the report is sent, and `reported` makes the
        // dismiss callback receive true.
        binding.contentLayout.visibility = View.GONE
        binding.successLayout.visibility = View.VISIBLE
        reported = true
        submitReport(null, listOf(tag))
    }

    /**
     * 自定义标签：带文本输入。
     */
    private fun reportCustomTag(tag: String?) {
        binding.contentLayout.visibility = View.GONE
        binding.successLayout.visibility = View.VISIBLE
        reported = true
        // The user's text travels as the report string, while the tag list always holds the single
        // "user_input" tag.
        submitReport(tag, listOf("user_input"))
    }

    /** 返回指定位置对应的原因标签字符串 */
    private fun reasonTag(position: Int): String = when (position) {
        0 -> "porn"
        1 -> "violence"
        2 -> "minors"
        3 -> "drugs"
        else -> "drugs"
    }
}
