package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Looper
import android.view.View

/**
 * Slides a view in or out along one edge: 0 left, 1 top, 2 right, 3 bottom. The running animator
 * is kept in the view's tag.
 */
object AnimationUtils {
    private const val DURATION = 300L

    private fun offset(view: View, edge: Int): Pair<String, Float> = when (edge) {
        0 -> "translationX" to -view.width.toFloat()
        2 -> "translationX" to view.width.toFloat()
        1 -> "translationY" to -view.height.toFloat()
        else -> "translationY" to view.height.toFloat()
    }

    /** Makes the view visible and moves it from beyond [edge] to its place. */
    @JvmStatic
    fun slideIn(view: View, edge: Int, listener: Animator.AnimatorListener?) =
        slideIn(view, edge, DURATION, 0L, listener)

    @JvmStatic
    fun slideIn(view: View, edge: Int, duration: Long, delay: Long, listener: Animator.AnimatorListener?) {
        // Callers may ask from a worker thread (StylePackCreatorActivity's submit); the view is touched on its own.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post { slideIn(view, edge, duration, delay, listener) }
            return
        }
        val (property, from) = offset(view, edge)
        view.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(view, property, from, 0f).setDuration(duration)
        animator.startDelay = delay
        listener?.let { animator.addListener(it) }
        setAnimator(view, animator)
        animator.start()
    }

    /** Moves the view beyond [edge]. */
    @JvmStatic
    fun slideOut(view: View, edge: Int, listener: Animator.AnimatorListener?) =
        slideOut(view, edge, DURATION, 0L, listener)

    @JvmStatic
    fun slideOut(view: View, edge: Int, duration: Long, delay: Long, listener: Animator.AnimatorListener?) {
        val (property, to) = offset(view, edge)
        val animator = ObjectAnimator.ofFloat(view, property, 0f, to).setDuration(duration)
        animator.startDelay = delay
        listener?.let { animator.addListener(it) }
        setAnimator(view, animator)
        animator.start()
    }

    /** Makes the view visible, fading it in. */
    @JvmStatic
    fun showWithAnimation(view: View, listener: Animator.AnimatorListener?) {
        view.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(DURATION)
        listener?.let { animator.addListener(it) }
        setAnimator(view, animator)
        animator.start()
    }

    /** Fades the view out, then hides it. */
    @JvmStatic
    fun hide(view: View, listener: Animator.AnimatorListener?) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(DURATION)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }
        })
        listener?.let { animator.addListener(it) }
        setAnimator(view, animator)
        animator.start()
    }

    @JvmStatic
    fun setAnimator(view: View, animator: Animator?) {
        view.tag = animator
    }

    /** Holds the view's running animator where it is. */
    @JvmStatic
    fun pause(view: View, listener: Animator.AnimatorListener?) {
        (view.tag as? Animator)?.pause()
    }

    /** Lets the view's held animator run on. */
    @JvmStatic
    fun resume(view: View, listener: Animator.AnimatorListener?) {
        (view.tag as? Animator)?.resume()
    }
}
