/*
 * Lazily loads a Smooth2Recommend from ConfigLoader on first access, and smooth-scrolls a
 * RecyclerView toward a given child view.
 */
package app.recommend2

import android.graphics.Rect
import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import app.config2.ConfigLoader

import com.bratelio.sticker.helper.ui.Smooth2Recommend

object RecommendScroller {
    private val recommendLazy: Lazy<Smooth2Recommend> = lazy {
        createRecommend()
    }

    private fun createRecommend(): Smooth2Recommend {
        return ConfigLoader.getInstance().getSmoothToRecommend()
    }

    val recommend: Smooth2Recommend
        get() = recommendLazy.value

    @JvmStatic
    fun scrollToView(rv: RecyclerView?, view: View?) {
        // Posting delays the measurement until after pending layout; a null view does nothing.
        view?.post {
            scrollToHitRect(view, rv)
        }
    }

    private fun scrollToHitRect(view: View, rv: RecyclerView?) {
        val rect: Rect = Rect()
        view.getHitRect(rect)
        rv?.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        // The scroll distance is the view's hit-rect top minus the list's current vertical scroll
        // offset.
        rv?.smoothScrollBy(
            0,
            rect.top - rv.computeVerticalScrollOffset()
        )
    }
}
