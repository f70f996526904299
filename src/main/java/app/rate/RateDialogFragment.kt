/*
 * Shows a full-screen rating dialog that the user can close only with its two buttons. The user
 * picks a star score, which starts at 5. "Later" records a dismiss time. "Rate" routes by score: 3
 * or below opens email feedback, falling back to the feedback screen, and records a retry time.
 * Higher scores run the configured review action and store its outcome when the callback fires.
 * Each saved change reloads RateStateStore, applies a RateRules helper and saves the result. The
 * portal from the arguments is read in onCreate and tags the analytics events.
 */
package app.rate

import feedback.EmailHelper
import feedback.RateFeedbackMeta
import analytics.EventTracker
import app.config2.ConfigLoader
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.R

class RateDialogFragment : DialogFragment() {

    /**
     * Read from the arguments in onCreate, so the fragment must be created through show(); without
     * EXTRA_PORTAL the !! throws.
     */
    private lateinit var portal: MenuAction
    /**
     * Holds the selected star count, which updateScore sets; the rate button reads it to choose
     * the target.
     */
    private var score = 5
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog)
        // Together with setCanceledOnTouchOutside(false) in onStart, this means neither back nor
        // an outside tap closes the dialog.
        isCancelable = false
        // valueOf throws on an unknown name; show() stores portal.name, so the two match.
        portal = MenuAction.valueOf(requireArguments().getString(EXTRA_PORTAL)!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_rate_simple, container, false)

    override fun onStart() {
        super.onStart()
        // The window exists by the time super.onStart returns; the transparent background and zero
        // dim mean only the inflated layout is visible and nothing behind it is darkened.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.sendMap("Rate_Show", mapOf("portal" to portal.value))

        view.findViewById<TextView>(R.id.title)!!.let { title ->
            title.text = getString(R.string.rate_title)
            applyGradientWhenLaidOut(title)
        }
        bindScoreStars(view)
        bindLaterButton(view)
        bindRateButton(view)
    }

    private fun applyGradientWhenLaidOut(titleView: TextView) {
        // The text width is only known once the view has been laid out
        titleView.post { applyGradient(titleView) }
    }

    private fun applyGradient(titleView: TextView) {
        // Measures the drawn text, not the view. coerceAtLeast(1f) keeps the gradient from having
        // zero width on empty text. For example, text 200px wide at 40px size gives a diagonal
        // from (0,0) to (200,40).
        val width = titleView.paint.measureText(titleView.text.toString()).coerceAtLeast(1f)

        titleView.paint.shader = LinearGradient(
            0f,
            0f,
            width,
            titleView.textSize,
            intArrayOf(
                Color.parseColor("#FFE88A42"),
                Color.parseColor("#FFE66058"),
                Color.parseColor("#FFD94A96"),
            ),
            null,
            Shader.TileMode.CLAMP
        )
        // Redraws the view so the new shader takes effect.
        titleView.invalidate()
    }

    private fun bindLaterButton(view: View) {
        view.findViewById<View>(R.id.btn_cancel)!!.setOnClickListener {
            EventTracker.send("Rate_Cancel")
            // Sets lastDismissAt to now, and RateRules.shouldShow then suppresses automatic
            // prompts for three days.
            RateStateStore.save(RateRules.withPromptTime(RateStateStore.load(), System.currentTimeMillis()))
            dismissAllowingStateLoss()
        }
    }

    private fun bindScoreStars(view: View) {
        val stars = view.findViewById<LinearLayout>(R.id.stars)!!
        // This local shadows the score field; updateScore writes the field through this.score.
        val score = view.findViewById<TextView>(R.id.score)!!
        // Fills every star at start, so with five star children the default is 5, a high score.
        updateScore(stars, score, 5)
        // Child i sets a score of i + 1; tapping the third child gives 3, which routes to
        // feedback.
        for (i in 0 until stars.childCount) {
            stars.getChildAt(i).setOnClickListener {
                updateScore(stars, score, i + 1)
            }
        }
    }

    private fun bindRateButton(view: View) {
        view.findViewById<View>(R.id.btn_rate)!!.setOnClickListener {
            // The event reports the score under the "portal" key, for example "4star".
            EventTracker.sendMap("Rate_OK", mapOf("portal" to "${score}star"))
            when (RateTarget.fromScore(score)) {
                RateTarget.FEEDBACK -> {
                    EventTracker.send("Rate_OK_Feedback")
                    val sent = EmailHelper.sendEmail(requireContext(), "", RateFeedbackMeta(rate = score, portal = portal.value))
                    // When sendEmail reports failure, the in-app feedback screen opens instead.
                    if (!sent) {
                        FeedbackEditActivity.Launcher.start(requireContext())
                    }
                    // Sets lastLowScoreSubmitAt, so shouldShow holds off automatic prompts for
                    // seven days.
                    RateStateStore.save(RateRules.withRetryTime(RateStateStore.load(), System.currentTimeMillis()))
                    dismissAllowingStateLoss()
                }

                RateTarget.HIGH_SCORE -> {
                    EventTracker.send("Rate_OK_GP")
                    val action = ConfigLoader.getInstance().rateShowConfig.highScoreAction
                    // The callback may run after dismissal; it reloads state at that moment, so it
                    // builds on any saves made in between.
                    ReviewLauncher.requestAction(
                        activity = requireActivity(),
                        action = action,
                    ) { outcome ->
                        RateStateStore.save(RateRules.applyOutcome(RateStateStore.load(), outcome))
                    }
                    // Dismisses at once, without waiting for the review outcome.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun updateScore(stars: LinearLayout, score: TextView, count: Int) {
        this.score = count
        // The split at 3 matches RateTarget.fromScore: 4 or 5 stars shows the good tip.
        score.text = if (count > 3) getString(R.string.tip_good) else getString(R.string.tip_bad)
        for (i in 0 until stars.childCount) {
            // Activates the stars whose index is below count; a count of 3 lights indices 0, 1 and
            // 2.
            stars.getChildAt(i).isActivated = i < count
        }
    }

    companion object {
        private const val EXTRA_PORTAL = "portal"

        fun show(activity: FragmentActivity, portal: MenuAction) {
            RateDialogFragment().apply {
                // Only the enum name goes in the bundle, and onCreate restores it with valueOf.
                arguments = Bundle().apply { putString(EXTRA_PORTAL, portal.name) }
            }.show(activity.supportFragmentManager, "new_rate")
        }
    }
}
