/*
 * Drives onboarding hints: it counts user clicks and scrolls in a key-value store and, once a
 * counter reaches 3, shows a swipe-up toast or a bobbing gesture icon, each capped by a config
 * limit where -1 means unlimited and 0 means never. It also builds three spotlight guides (sl, pl,
 * add). Each dims the screen, highlights a target, shows a tooltip and adds a clickable view to
 * the window decor view over the target, so a tap there closes the guide and is forwarded to the
 * caller's click listener. The public show methods post their work onto the target view so its
 * size and screen location are ready. The built Spotlight objects live in object fields so the
 * dismiss methods and tooltip handlers can close them, and addGuideDismissed decides whether the
 * add guide's dismissal is reported to the caller.
 */
package app.guide2

import analytics.EventTracker
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import core.AppContext
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.DebugUtils
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.ViewUtils
import app.config2.ConfigLoader
import app.effect.RoundRectEffect
import app.guide2.RoundRectEffect as PositionedRoundRectEffect
import coroutine.CoroutineLauncher
import ui.ViewUtils as DimensionUtils
import kotlinx.coroutines.delay
import logging.Logger
import spotlight.Listener
import spotlight.Spotlight
import spotlight.Step
import storage.KeyValueStore

object GuideGesture {
    private const val TAG = "GuideGesture"
    /**
     * The latest built guide of each kind; each build overwrites the field, and only the latest
     * instance is reachable by the dismiss helpers and tap handlers.
     */
    private var slGuide: Spotlight? = null
    private var plGuide: Spotlight? = null
    private var addBtnGuide: Spotlight? = null

    /**
     * add引导是否处于未展示状态，为true时关闭回调不通知外部
     */
    private var addGuideDismissed : Boolean = true

    /**
     * Read by the add guide's onDismiss to decide whether the caller's listener should be told
     * about this dismissal.
     */
    val isAddGuideDismissed : Boolean get() = addGuideDismissed

    /**
     * Zeroes the counter that showClickTip compares against 3, so after a tip is shown the next
     * one needs three fresh recorded clicks.
     */
    fun resetClickRecord() {
        KeyValueStore.getInstance().putInt("RECORD_CLICKED_KEY", 0)
    }

    /**
     * Scroll counterpart of resetClickRecord, read by showScrollTip.
     */
    fun resetScrollRecord() {
        KeyValueStore.getInstance().putInt("RECORD_SCROLL_KEY", 0)
    }

    /**
     * 记录用户点击的次数
     */
    fun recordClick() {
        val showedTimes = KeyValueStore.getInstance()
            .getInt("CLICKED_SHOWED_TIMES_KEY", 0)
        // The limit check matches showClickTip: with config -1 the limit becomes showedTimes + 1,
        // so counting never stops; with config 2 and 2 tips already shown it returns early and the
        // stored count is left unchanged.
        val configTimes = ConfigLoader.instance.seeDetailGuide
        if (showedTimes >= if (configTimes == -1) showedTimes + 1 else configTimes) {
            return
        }
        // Read, increment and write back the stored click count, e.g. 2 becomes 3, which is enough
        // for showClickTip to show the tip.
        var clickedTimes = KeyValueStore.getInstance()
            .getInt("RECORD_CLICKED_KEY", 0)
        clickedTimes++
        KeyValueStore.getInstance().putInt("RECORD_CLICKED_KEY", clickedTimes)
        Logger.d(TAG, "record guide clicked  = $clickedTimes")
    }

    /**
     * 记录用户滑动的次数
     */
    fun recordScroll() {
        val showedTimes = KeyValueStore.getInstance()
            .getInt("SCROLL_SHOWED_TIMES_KEY", 0)
        // Same limit rule as recordClick, but keyed on the scroll tip's show count and the
        // swipe-up config value.
        val configTimes = ConfigLoader.instance.swipeUpGuideStyle
        if (showedTimes >= if (configTimes == -1) showedTimes + 1 else configTimes) {
            return
        }
        var recordedTimes = KeyValueStore.getInstance()
            .getInt("RECORD_SCROLL_KEY", 0)
        recordedTimes++
        KeyValueStore.getInstance().putInt("RECORD_SCROLL_KEY", recordedTimes)
        Logger.d(TAG, "record guide scroll  = $recordedTimes")
    }

    /**
     * 根据配置的次数展示手势引导
     */
    fun showScrollTip(context: Context) {
        val showedTimes = KeyValueStore.getInstance()
            .getInt("SCROLL_SHOWED_TIMES_KEY", 0)
        val configTimes = ConfigLoader.instance.swipeUpGuideStyle
        // Example: config 3 with 1 tip already shown gives a limit of 3, so the check passes;
        // config 0 gives a limit of 0, so the tip never shows; config -1 always lets it through.
        val maxShowTimes = if (configTimes == -1) showedTimes + 1 else configTimes
        if (showedTimes >= maxShowTimes) {
            return
        }
        val recordedTimes = KeyValueStore.getInstance()
            .getInt("RECORD_SCROLL_KEY", 0)
        // Needs at least 3 recorded scrolls. Example: 3 scrolls and 1 earlier tip show the toast,
        // raise the show count to 2 and reset the scroll counter to 0.
        if (recordedTimes >= 3) {
            Logger.d(TAG, "show icon toast")
            ToastUtils.showIconToast(
                AppContext.context,
                R.drawable.swipe_up,
                R.string.guide_scroll
            )
            EventTracker.send("Guide_SeeRelated_Show")
            KeyValueStore.getInstance().putInt(
                "SCROLL_SHOWED_TIMES_KEY",
                showedTimes + 1
            )
            resetScrollRecord()
        }
    }

    /**
     * Highlights R.id.title_layout inside the given view, puts a tooltip with an arrow at its
     * bottom-right corner, and covers the title with a clickable overlay in the decor view.
     */
    private fun showSlGuideView(
        view: View,
        activity: Activity,
        closable: Boolean,
        clickListener: View.OnClickListener,
        onSpotlightListener: Listener
    ) {
        try {
            // Serves as the inflate root; inflate with a non-null root attaches the layout and
            // returns that root, so tooltipView below is this FrameLayout.
            val overlay = FrameLayout(view.context)
            // -1 marks an unwritten position; getLocationOnScreen overwrites both entries with the
            // target's screen x and y.
            val location = intArrayOf(-1, -1)
            // A missing title layout throws here; the catch below turns that into a warning log,
            // and no guide is shown.
            val target = view.findViewById<View>(R.id.title_layout)!!
            target.getLocationOnScreen(location)
            Logger.d(TAG, "location array = [0]:" + location[0] + " [1]:" + location[1])
            val tooltipView = LayoutInflater.from(view.context)
                .inflate(R.layout.item_guide_view, overlay)
            val arrow = tooltipView.findViewById<ImageView>(R.id.arrow)!!
            tooltipView.setOnClickListener { onSlGuideClosableClick(closable, it) }
            val targetWidth = target.width
            val targetHeight = target.height
            Logger.d(TAG, "rectWidth = $targetWidth")
            Logger.d(TAG, "rectHeight = $targetHeight")
            val arrowLp = arrow.layoutParams as MarginLayoutParams
            val arrowLength = arrowLp.width
            // Centres the arrow vertically on the target's bottom edge, using the arrow's width as
            // its length. Example: top 200, height 60 and width 40 give a top margin of 240.
            val arrowMarginTop = location[1] + targetHeight - arrowLength / 2
            Logger.d(TAG,"arrowLength : $arrowLength arrowTopMargin:$arrowMarginTop")
            // Offsets the arrow horizontally by the target's width, so it starts where the title's
            // right edge lies when the target begins at screen x 0.
            arrowLp.leftMargin = targetWidth
            arrowLp.topMargin = arrowMarginTop
            arrow.layoutParams = arrowLp
            // The overlay sits exactly over the target. layout() gives it bounds right away, which
            // the logs below use. The margins in the FrameLayout params place it when the decor
            // view lays it out.
            val overlayGuideTarget = View(activity)
            overlayGuideTarget.layout(location[0], location[1], location[0] + targetWidth, location[1] + targetHeight)
            overlayGuideTarget.isClickable = true
            overlayGuideTarget.setOnClickListener {
                    onSlGuideTargetClick(activity, overlayGuideTarget, clickListener, it)
                }
            overlayGuideTarget.background =
                overlayGuideTarget.resources.getDrawable(R.color.angle_btn_selector)
            val overlayGuideTargetParams =
                FrameLayout.LayoutParams(targetWidth, targetHeight)
            overlayGuideTargetParams.topMargin = location[1]
            overlayGuideTargetParams.marginStart = location[0]
            overlayGuideTarget.layoutParams = overlayGuideTargetParams
            // The effect gets the target's screen y, x, height and width as floats, plus 4dp
            // converted to pixels; setBackgroundColor receives the colour resource id as is.
            slGuide = Spotlight.Builder(activity)
                .setSteps(
                    Step.Builder()
                        .setTarget(target)
                        .setEffect(
                            PositionedRoundRectEffect(
                                location[1].toFloat(),
                                location[0].toFloat(),
                                targetHeight.toFloat(),
                                targetWidth.toFloat(),
                                DimensionUtils.dpToPx(4f).toFloat()
                            )
                        )
                        .setView(tooltipView)
                        .build()
                )
                .setBackgroundColor(R.color.alpha_90_black)
                .setListener(object : Listener {
                    override fun onShow() {
                        onSpotlightListener.onShow()
                    }

                    // The caller is notified first, then the overlay is taken out. removeView does
                    // nothing if the tap handler already removed it.
                    override fun onDismiss() {
                        onSpotlightListener.onDismiss()
                        val decorView = activity.window.decorView as ViewGroup
                        decorView.removeView(overlayGuideTarget)
                    }
                })
                .setDuration(1L)
                .build()
            // The overlay is added before show, so the highlighted area is clickable as soon as
            // the guide appears.
            val decorView = activity.window.decorView as ViewGroup
            decorView.addView(overlayGuideTarget)
            Logger.d(TAG,"view params: ${overlayGuideTarget.width}  ${overlayGuideTarget.height}")
            Logger.d(TAG,"view params: ${overlayGuideTarget.top}  ${overlayGuideTarget.left}")
            Logger.d(TAG,"view params: ${overlayGuideTarget.x}  ${overlayGuideTarget.y}")
            if (slGuide != null) {
                slGuide!!.show()
            }
        } catch (e: Exception) {
            Logger.w(TAG, ": $e")
        }
    }

    /**
     * A tooltip tap closes the guide only when the config allows it; otherwise the user has to tap
     * the highlighted target.
     */
    private fun onSlGuideClosableClick(closable: Boolean, view: View) {
        if (closable) {
            slGuide?.dismiss()
        }
    }

    /**
     * The view passed to clickListener is the overlay that was tapped, not the original target.
     */
    private fun onSlGuideTargetClick(
        activity: Activity,
        overlayGuideTarget: View, clickListener: View.OnClickListener,
        it: View
    ) {
        slGuide?.dismiss()
        val decorView = activity.window.decorView as ViewGroup
        decorView.removeView(overlayGuideTarget)
        clickListener.onClick(it)
    }

    /**
     * 测量提示view后，根据目标view在屏幕中的top、基准间距以及箭头的topMargin与文字高度，调整tipVArrow的topMargin
     * @param tipV 提示信息的view
     * @param tipVArrow 需要调整topMargin的箭头view
     * @param targetTop 目标view在屏幕中的top
     * @param extraWith 两个view间的差距的基准 [DimensionUtils.dpToPx(117f)]为add view；[DimensionUtils.dpToPx(110f)]为pl view的基准值
     */
    private fun adjustArrowTopMargin(
        tipV: View,
        tipVArrow: View,
        targetTop: Int,
        extraWith: Int
    ) {
        // Measures the tooltip at exactly screen width and height so tvTop has a measured height
        // before it is read.
        val mpc = View.MeasureSpec.makeMeasureSpec(tipV.resources.displayMetrics.widthPixels,View.MeasureSpec.EXACTLY)
        val mph = View.MeasureSpec.makeMeasureSpec(tipV.resources.displayMetrics.heightPixels,View.MeasureSpec.EXACTLY)
        tipV.measure(mpc, mph)
        val tipEmptyView = tipV.findViewById<TextView>(R.id.tvTop)!!
        val arrowLp  = tipV.findViewById<ImageView>(R.id.arrow)!!.layoutParams
        // The offset is the arrow's own top margin, or 0 if it has no margin params, plus tvTop's
        // measured height.
        val newArrowMargin = ((if (arrowLp is MarginLayoutParams) arrowLp else null)?.topMargin ?: 0) + tipEmptyView.measuredHeight
        val arrowNewLp = tipVArrow.layoutParams
        val arrowNewMlp = if (arrowNewLp is MarginLayoutParams) arrowNewLp else null
        arrowNewMlp?.let {
            // Example: targetTop 1500, extraWith 330, arrow margin 20 and text height 80 give 1500
            // - 330 - 100 = 1070. If tipVArrow has no margin params, nothing changes.
            arrowNewMlp.topMargin = targetTop - extraWith - newArrowMargin
            tipVArrow.layoutParams = arrowNewMlp
        }
    }

    private fun showAddBtnGuideView(
        activity: Activity,
        view: View,
        clickListener: View.OnClickListener,
        onSpotlightListener: Listener
    ) {
        try {
            // Set before dismissing the previous add guide, so that guide's onDismiss skips the
            // caller's listener when the guide is shown again.
            addGuideDismissed = true
            addBtnGuide?.dismiss()
            // Removes leftovers from an earlier add guide by tag: the click overlay, and any view
            // tagged overlayRoot, which is the tag given to the tooltip root just below.
            activity.window.decorView.findViewWithTag<View>("overlay_guide_add_wa")?.let {
                (activity.window.decorView as? ViewGroup)?.removeView(it)
                Logger.d(TAG, "remove guide add")
            }
            activity.window.decorView.findViewWithTag<View>("overlayRoot")?.let {
                (activity.window.decorView as? ViewGroup)?.removeView(it)
                Logger.d(TAG, "remove guide overlay")
            }
            val overlay = FrameLayout(view.context).apply {
                tag = "overlayRoot"
            }
            val location = intArrayOf(-1, -1)
            view.getLocationOnScreen(location)
            Logger.d(TAG, "location array = [0]:" + location[0] + " [1]:" + location[1])
            val tooltipView = LayoutInflater.from(view.context)
                .inflate(R.layout.item_add_guide_view, overlay)
            val bottomArrow = tooltipView.findViewById<View>(R.id.bottomArrow)!!
            val bottomArrowLp = bottomArrow.layoutParams
            val targetWidth = view.width
            val targetHeight = view.height
            Logger.d(TAG, "addView width = $targetWidth height = $targetHeight")
            // The arrow is adjusted only when the screen y was written (not the -1 marker) and the
            // arrow supports margins; 117dp is the add guide's base gap.
            if (bottomArrowLp is MarginLayoutParams && location[1] != -1) {
                adjustArrowTopMargin(
                    tooltipView,
                    bottomArrow,
                    location[1],
                    DimensionUtils.dpToPx(117f)
                )
            }
            tooltipView.setOnClickListener { onAddGuideClick(it) }
            // The overlay and highlight are widened and heightened by 30dp from the target's
            // top-left, so they reach 30dp further right and down than the view.
            val targetWidthWithSpace = targetWidth + DimensionUtils.dpToPx(30f).toFloat()
            val overlayGuideTarget = View(activity).apply {
                layout(location[0], location[1], (location[0] + targetWidthWithSpace).toInt(), targetHeight + DimensionUtils.dpToPx(30f))
                tag = "overlay_guide_add_wa"
                isClickable = true
                setOnClickListener {
                    onAddGuideTargetClick(activity, this, clickListener, it)
                }
                background = resources.getDrawable(R.color.angle_btn_selector)
                val targetParams = FrameLayout.LayoutParams(targetWidthWithSpace.toInt(), DimensionUtils.dpToPx(30f) + targetHeight)
                targetParams.topMargin = location[1]
                targetParams.marginStart = location[0]
                layoutParams = targetParams
            }
            // Cleared just before building, so this guide's onDismiss notifies the caller once and
            // then sets the flag back to true.
            addGuideDismissed = false
            addBtnGuide = Spotlight.Builder(activity)
                .setSteps(
                    Step.Builder()
                        .setTarget(view)
                        .setEffect(
                            RoundRectEffect(
                                (targetHeight + DimensionUtils.dpToPx(30f)).toFloat(),
                                targetWidthWithSpace,
                                targetWidthWithSpace / 2
                            )
                        )
                        .setView(tooltipView)
                        .build()
                )
                .setBackgroundColor(R.color.alpha_90_black)
                .setListener(object : Listener {
                    override fun onShow() {
                        onSpotlightListener.onShow()
                    }

                    // Whether or not the caller is told, the click overlay is always removed.
                    override fun onDismiss() {
                        // 重新展示时关闭的旧引导不通知外部
                        if (!isAddGuideDismissed) {
                            onSpotlightListener.onDismiss()
                            addGuideDismissed = true
                        }
                        val decorView = activity.window.decorView as ViewGroup
                        decorView.removeView(overlayGuideTarget)
                    }
                })
                .setDuration(1L)
                .build()
            addBtnGuide?.show()
            val decorView = activity.window.decorView as ViewGroup
            decorView.addView(overlayGuideTarget)
            // The show event is sent only when everything above ran without throwing.
            EventTracker.send("Guide_DownDetail_Show")
        } catch (e: Exception) {
            Logger.e(TAG, "showAddBtnGuide: ", e)
        }
    }

    /**
     * Same as the sl target tap: close the guide, drop the overlay, then forward the overlay view
     * to the caller.
     */
    private fun onAddGuideTargetClick(
        activity: Activity,
        overlayGuideTarget: View,
        clickListener: View.OnClickListener,
        it: View
    ) {
        addBtnGuide?.dismiss()
        val decorView = activity.window.decorView as ViewGroup
        decorView.removeView(overlayGuideTarget)
        clickListener.onClick(it)
    }

    /**
     * Unlike the sl and pl tooltips, this tap always closes the guide, whatever the closable
     * config says.
     */
    private fun onAddGuideClick(view: View) {
        addBtnGuide?.dismiss()
    }

    /**
     * Returns true whenever the limit allows it and at least 3 clicks were recorded. It does so
     * even if targetView is not a ConstraintLayout (no icon is added, but the counts still update)
     * and even if runCatching swallowed an error.
     */
    fun showClickTip(targetView: View): Boolean {
        val showedTimes = KeyValueStore.getInstance()
            .getInt("CLICKED_SHOWED_TIMES_KEY", 0)
        val configTimes = ConfigLoader.instance.seeDetailGuide
        val maxShowTimes = if (configTimes == -1) showedTimes + 1 else configTimes
        if (showedTimes >= maxShowTimes) {
            Logger.d(TAG, "超过展示上限")
            return false
        }
        val recordedTimes = KeyValueStore.getInstance()
            .getInt("RECORD_CLICKED_KEY", 0)
        if (recordedTimes >= 3) {
            // Failures in inflation or animation are swallowed. If one happens before the store
            // update, the show count is not raised and the click record is not reset.
            runCatching {
                if (targetView is ConstraintLayout) {
                    Logger.d(TAG,"开始添加gesture")
                    val iconContainer =
                        LayoutInflater.from(targetView.context).inflate(R.layout.gesture, null)
                    val lp =
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                    // Pins the gesture icon to the parent's top-start corner.
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    targetView.addView(iconContainer, lp)
                    val pi5Dp = DimensionUtils.dpToPx(5f).toFloat()
                    // Moves the icon from -5dp to +5dp and back. With REVERSE and INFINITE repeat,
                    // it keeps bobbing in 2 s legs until cancelled.
                    val animator =
                        ObjectAnimator.ofFloat(
                            iconContainer,
                            "translationY",
                            -pi5Dp,
                            pi5Dp,
                            -pi5Dp
                        )
                    animator.run {
                        repeatMode = ValueAnimator.REVERSE
                        repeatCount = ValueAnimator.INFINITE
                        duration = 2000L
                        start()
                    }
                    Logger.d(TAG, "show tooltip")
                    EventTracker.send("Guide_ClickRelated_Show")
                    // 2.5秒后停止动画并隐藏手势图标
                    CoroutineLauncher.launch(targetView.context) {
                        try {
                            delay(2500L)
                        } finally {
                            animator.cancel()
                        }
                        // Skips touching the view when its context is already destroyed.
                        if (ViewUtils.isContextDestroyed(targetView.context)) {
                            return@launch
                        }
                        // The icon is hidden, not removed, so each shown tip leaves another gone
                        // child in targetView.
                        iconContainer.visibility = View.GONE
                        Logger.d(TAG,"动画结束")
                    }
                }
                KeyValueStore.getInstance().putInt(
                    "CLICKED_SHOWED_TIMES_KEY",
                    showedTimes + 1
                )
                resetClickRecord()
            }
            return true
        }
        return false
    }

    /**
     * Highlights the add view (trueAddView, or addVideoView as a fallback) and reuses the add
     * guide's tooltip with its own text, constraints and arrow offsets.
     */
    private fun showPlGuideView(
        view: View,
        activity: Activity,
        closable: Boolean,
        clickListener: View.OnClickListener,
        onSpotlightListener: Listener
    ) {
        try {
            val overlay = FrameLayout(view.context)
            val location = intArrayOf(-1, -1)
            var targetView = view.findViewById<View>(R.id.trueAddView)
            if (targetView == null) {
                targetView = view.findViewById(R.id.addVideoView)
            }
            if (targetView == null) {
                Logger.d(TAG, "guide trueAddView null")
                // In debug builds the missing target throws, and the catch below logs it. In
                // release builds the method just returns.
                if (DebugUtils.isDebugMode()) {
                    throw Exception("pl引导找不到对应的trueAddView")
                }
                return
            }
            targetView.getLocationOnScreen(location)
            Logger.d(TAG, "location array = [0]:" + location[0] + " [1]:" + location[1])
            val tooltipView = LayoutInflater.from(view.context)
                .inflate(R.layout.item_add_guide_view, overlay)
            val tipV = tooltipView.findViewById<TextView>(R.id.tvTop)!!
            tipV.text = activity.getString(R.string.pl_deleted_mode_saved_one)
            val arrowLp = tooltipView.findViewById<ImageView>(R.id.arrow)!!.layoutParams
            (arrowLp as ConstraintLayout.LayoutParams).topToBottom = R.id.tvTop
            tooltipView.setOnClickListener { onPlGuideClosableClick(closable, it) }
            val bottomArrow = tooltipView.findViewById<View>(R.id.bottomArrow)!!

            val tipLp =
                tipV.layoutParams as ConstraintLayout.LayoutParams
            tipLp.endToStart = R.id.bottomArrow
            val tipLp1 =
                tipV.layoutParams as ConstraintLayout.LayoutParams
            tipLp1.startToStart = R.id.savedOne
            (tipV.layoutParams as ConstraintLayout.LayoutParams).marginEnd = 0
            val bottomArrowLp = bottomArrow.layoutParams
            if (bottomArrowLp is MarginLayoutParams && location[1] != -1) {
                // Moves the bottom arrow 69.75dp in from the end before its vertical position is
                // computed against the pl base gap of 110dp.
                bottomArrowLp.marginEnd = DimensionUtils.dpToPx(69.75f).toInt()
                bottomArrow.layoutParams = bottomArrowLp
                adjustArrowTopMargin(
                    tooltipView,
                    bottomArrow,
                    location[1],
                    DimensionUtils.dpToPx(110f)
                )
            }
            // The overlay is 10dp narrower than the add view. The highlight below grows it again
            // by 5 on each side, and those 5 and 10 are raw pixel values, not converted from dp.
            val targetWidth = targetView.width-DimensionUtils.dpToPx(10f).toInt()
            val targetHeight = targetView.height
            val overlayGuideTarget = View(activity).apply {
                layout(location[0], location[1],location[0]+targetWidth,location[1]+targetHeight)
                isClickable = true
                setOnClickListener {
                    onPlGuideTargetClick(activity, this, clickListener, it)
                }
                background = resources.getDrawable(R.color.angle_btn_selector)
                val overlayGuideTargetParams =
                    FrameLayout.LayoutParams(targetWidth, targetHeight)
                overlayGuideTargetParams.topMargin = location[1]
                overlayGuideTargetParams.marginStart = location[0]
                layoutParams = overlayGuideTargetParams
            }

            plGuide = Spotlight.Builder(activity)
                .setSteps(
                    Step.Builder()
                        .setTarget(targetView)
                        .setEffect(
                            PositionedRoundRectEffect(
                                location[1] - 5f,
                                location[0] - 5f,
                                targetHeight + 10f,
                                targetWidth + 10f,
                                DimensionUtils.dpToPx(4f).toFloat()
                            )
                        )
                        .setView(tooltipView)
                        .build()
                )
                .setBackgroundColor(R.color.alpha_90_black)
                .setListener(object : Listener {
                    override fun onShow() {
                        onSpotlightListener.onShow()
                    }

                    override fun onDismiss() {
                        onSpotlightListener.onDismiss()
                        val decorView = activity.window.decorView as ViewGroup
                        decorView.removeView(overlayGuideTarget)
                    }
                })
                .setDuration(1L)
                .build()
            // As in the sl guide, the overlay is added before show and removed in onDismiss or by
            // the target tap.
            val decorView = activity.window.decorView as ViewGroup
            decorView.addView(overlayGuideTarget)
            Logger.d(TAG,"view params: ${overlayGuideTarget.width}  ${overlayGuideTarget.height}")
            Logger.d(TAG,"view params: ${overlayGuideTarget.top}  ${overlayGuideTarget.left}")
            Logger.d(TAG,"view params: ${overlayGuideTarget.x}  ${overlayGuideTarget.y}")
            if (plGuide != null) {
                plGuide!!.show()
            }
        } catch (e: Exception) {
            Logger.w(TAG, ": $e")
        }
    }

    private fun onPlGuideTargetClick(
        activity: Activity,
        overlayGuideTarget: View,
        clickListener: View.OnClickListener,
        it: View
    ) {
        plGuide?.dismiss()
        val decorView = activity.window.decorView as ViewGroup
        decorView.removeView(overlayGuideTarget)
        clickListener.onClick(it)
    }

    private fun onPlGuideClosableClick(closable: Boolean, view: View) {
        if (closable) {
            plGuide?.dismiss()
        }
    }

    /**
     * Reads the closable flag on each call, then posts so the target view has been laid out before
     * its size and screen position are read.
     */
    fun showSlGuide(
        activity: Activity,
        peltaRexView: View,
        onSpotlightListener: Listener,
        clickListener: View.OnClickListener
    ) {
        val closable = ConfigLoader.instance.isGestureGuideClosable
        Logger.d(TAG, "showSLGuide closable=" + closable)
        peltaRexView.post {
            showSlGuideView(
                peltaRexView,
                activity,
                closable,
                clickListener,
                onSpotlightListener
            )
        }
    }

    fun showAddGuide(
        activity: Activity,
        peltaRexView: View,
        isSd: Boolean,
        forceShow: Boolean,
        onSpotlightListener: Listener,
        clickListener: View.OnClickListener
    ) {
        // sd and pd keep separate limits and separate stored counts.
        val guideTimes = ConfigLoader.instance.run {
            if (isSd) sdClickHereGuide else pdClickHereGuide
        }
        val preferenceKey =
            if (isSd) "SD_CLICK_HERE_TIMES_KEY" else "PD_CLICK_HERE_TIMES_KEY"
        // A limit of 0 turns the guide off even when forceShow is true.
        if (guideTimes == 0) {
            return
        }
        val showTimes = KeyValueStore.getInstance().getInt(preferenceKey, 0)
        // Example: limit 2 with 2 shows stored does nothing unless forceShow is true. A forced
        // show keeps the count at 2, and -1 always passes.
        if (showTimes < (if (guideTimes == -1) showTimes + 1 else guideTimes) || forceShow) {
            if (!forceShow) {
                // The count is raised when the guide is requested, before the posted build runs,
                // so a failed build still uses up one show.
                KeyValueStore.getInstance().putInt(preferenceKey, showTimes + 1)
            }
            peltaRexView.post {
                showAddBtnGuideView(
                    activity,
                    peltaRexView,
                    clickListener,
                    onSpotlightListener
                )
            }
        }
    }

    /**
     * Same flow as showSlGuide, but for the pl guide.
     */
    fun showPlGuide(
        activity: Activity,
        peltaRexView: View,
        onSpotlightListener: Listener,
        clickListener: View.OnClickListener
    ) {
        val closable = ConfigLoader.instance.isGestureGuideClosable
        Logger.d(TAG, "showPLGuide closable=" + closable)
        peltaRexView.post {
            showPlGuideView(
                peltaRexView,
                activity,
                closable,
                clickListener,
                onSpotlightListener
            )
        }
    }

    /** Takes the sticker list's guide off the screen. */
    fun dismissGuide() {
        slGuide?.dismiss()
    }

    /**
     * Closes only the latest pl guide, if one was built.
     */
    fun dismissPlGuide() {
        plGuide?.dismiss()
    }
}
