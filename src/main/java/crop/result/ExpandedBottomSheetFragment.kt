/*
 * Provides a BottomSheetDialogFragment base that keeps its sheet expanded and suppresses the
 * window animation across stop and resume. onViewCreated finds the dialog's design_bottom_sheet
 * view and attaches a callback that turns every collapse back into expand, and onResume also
 * expands it. On API 28 and up, onStop clears the window animation and marks it pending. onResume
 * then posts a 500 ms task that restores it only if the fragment is still resumed. show adds the
 * fragment through a transaction that allows state loss, and dismiss always takes the state-loss
 * path.
 */
package crop.result

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bratelio.sticker.maker.crop.base.R

open class ExpandedBottomSheetFragment : BottomSheetDialogFragment() {

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // No-op
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // Expand the sheet again instead of leaving it collapsed
                    getBottomSheetBehavior()?.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
                else -> {
                    // No-op
                }
            }
        }
    }

    /**
     * Stays null until onViewCreated finds a FrameLayout sheet, so every use goes through a
     * null-safe call.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<out View>? = null
    /**
     * Set in onResume and cleared in onStop; the delayed animation task reads it.
     */
    private var isResumed = false
    private var windowAnimationPending = false
    /**
     * Runs the delayed animation restore on the main thread, and its queue is emptied in
     * onDestroyView.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Anything this block throws is discarded, and the fragment is then added by the
        // transaction below.
        runCatching {
            super.show(null!! as FragmentManager, tag)
        }

        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss lets show run after the host has saved its state without throwing.
        ft.commitAllowingStateLoss()
    }

    protected fun getBottomSheetBehavior(): BottomSheetBehavior<out View>? = bottomSheetBehavior

    override fun onDestroyView() {
        super.onDestroyView()

        // Clean up the handler's callbacks
        handler.removeCallbacksAndMessages(null)

        // Detaching the callback stops the behavior from calling back into a fragment whose view
        // is gone.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun dismiss() = dismissAllowingStateLoss()

    override fun onResume() {
        super.onResume()

        isResumed = true

        // If onStop runs within the 500 ms, isResumed is false and the animation stays cleared
        // until a later resume.
        handler.postDelayed({
            applyWindowAnimations(this)
        }, 500L)

        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onStop() {
        super.onStop()

        isResumed = false

        // Clear the window animation by setting its resource id to -1;
        // it is restored shortly after the next resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowAnimationPending = true
            dialog?.window?.setWindowAnimations(-1)
        }
    }

    private fun applyWindowAnimations(fragment: ExpandedBottomSheetFragment) {
        // Restoring needs both flags: pending limits it to after an onStop clear, and resumed
        // skips it if the fragment has stopped again.
        if (fragment.windowAnimationPending && fragment.isResumed) {
            fragment.dialog?.window?.setWindowAnimations(R.style.BottomSheetWindowAnimation)
            fragment.windowAnimationPending = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog window, not this fragment's view, holds the sheet, so the lookup starts at
        // the decor view.
        val bottomSheetInternal = dialog?.window?.decorView?.findViewById<View>(
            MaterialR.id.design_bottom_sheet,
        )

        // If the view is missing or is not a FrameLayout, no callback is attached and the behavior
        // stays null.
        if (bottomSheetInternal is FrameLayout) {
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            behavior.addBottomSheetCallback(bottomSheetCallback)

            bottomSheetBehavior = behavior
        }
    }

}
