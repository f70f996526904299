/*
 * Adds a sticker to one named collection and, on success, slides a banner into a host FrameLayout
 * that offers to change that choice. open performs the add, stores its arguments in lateinit
 * fields, inflates the banner in place of the host's children and posts onShown, which slides the
 * banner in and reports the result. When the slide-in ends, a three-second timer hides the banner
 * again. Tapping the change button opens BookmarkSelectDialog with the same callback and hides the
 * banner at once.
 */
package app.bookmark

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import analytics.EventTracker
import app.collection.CollectionManager
import app.collection.Sticker2
import app.collection.StickerCollection
import com.calrolin.collection.R
import app.databinding.DialogBookmarkBinding
import app.anim.AnimationUtils
import core.AppContext

class BookmarkBanner {

    private lateinit var mOnlineSticker: Sticker2

    private lateinit var mBinding: DialogBookmarkBinding

    private lateinit var mParent: FrameLayout

    private lateinit var mManager: FragmentManager

    private lateinit var mBookmarkName: String

    /**
     * Shared with BookmarkSelectDialog, so the caller hears about both the first add and any later
     * reselection. The Boolean tells whether the collection list is non-empty.
     */
    private var callback: ((Boolean, List<StickerCollection>) -> Unit)? = null

    /**
     * Starts true and flips only when a slide animation ends, so while a slide is running it still
     * holds the previous state.
     */
    private var hidden: Boolean = true

    /**
     * Does nothing while the banner is already hidden. Otherwise it ends any animator kept in the
     * root's tag, slides the banner out and clears the stored animator.
     */
    private fun hide() {
        try {
            if (hidden) {
                return
            }

            val oldAnimator = mBinding.root.tag as? ObjectAnimator
            oldAnimator?.end()
        } catch (_: Throwable) {
        }

        AnimationUtils.slideOut(mBinding.root, 3, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                hidden = true
            }
        })
        AnimationUtils.setAnimator(mBinding.root, null)
    }

    /**
     * Any animator in the root's tag is ended first, so a half-finished slide does not run
     * alongside the new one. Errors from that step are swallowed.
     */
    private fun show() {

        try {
            val oldAnimator = mBinding.root.tag as? ObjectAnimator
            oldAnimator?.end()
        } catch (_: Throwable) {
        }

        AnimationUtils.slideIn(mBinding.root, 1, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                hidden = false

                // Hide the banner again after three seconds
                mParent.postDelayed({ hide() }, 3000)
            }
        })
    }

    private fun bindClick(sourceType: Int) {
        mBinding.btnChange.setOnClickListener {
            onSelectClick(sourceType, it)
        }
    }

    private fun onSelectClick(sourceType: Int, v: View) {

        // Taps that ClickGuard reports as blocked are dropped before any event is sent or dialog
        // opened.
        if (ClickGuard.isBlocked(v)) {
            return
        }

        EventTracker.send("Bookmark_Change_Click")

        BookmarkSelectDialog().apply {
            bindSticker(mOnlineSticker)
            setRequestApi(false)
            setSourceType(sourceType)
            // The dialog starts with the banner's collection already selected, so deselecting it
            // there detaches the sticker from that collection.
            addInitialNames(listOf(mBookmarkName))
            showDialog(mManager, callback)
        }

        hide()
    }

    private fun onShown(list: List<StickerCollection>) {
        show()
        callback?.invoke(list.isNotEmpty(), list)
    }

    fun open(
        manager: FragmentManager,
        parent: FrameLayout,
        onlineSticker: Sticker2,
        bookmarkName: String,
        sourceType: Int,
        callback: ((Boolean, List<StickerCollection>) -> Unit)?
    ) {

        // An empty result counts as failure: a toast is shown and the callback gets false with the
        // empty list, and no banner is built.
        val list = CollectionManager.addStickerToCollections(onlineSticker, true, listOf(bookmarkName))
        if (list.isEmpty()) {
            Toast.makeText(AppContext.context, AppContext.context.getString(R.string.bookmark_add_failed), Toast.LENGTH_SHORT).show()
            callback?.invoke(list.isNotEmpty(), list)
            return
        }

        // Fields are set only after a successful add. On failure they stay uninitialized, and
        // show or hide must not run.
        this.mManager = manager
        this.mParent = parent
        this.mOnlineSticker = onlineSticker
        this.callback = callback

        val inflater = LayoutInflater.from(mParent.context)
        mBinding = DialogBookmarkBinding.inflate(inflater, this.mParent, false)

        // The banner replaces everything in the host and stays INVISIBLE until the posted slide-in
        // runs.
        this.mParent.removeAllViews()
        this.mParent.addView(mBinding.root)
        this.mBinding.root.visibility = View.INVISIBLE

        this.mBookmarkName = bookmarkName

        bindClick(sourceType)

        // Posting defers the slide-in and the callback until after the new view has been added to
        // the host.
        this.mParent.post {
            onShown(list)
        }
    }
}
