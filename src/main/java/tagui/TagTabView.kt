/*
 * Shows tags in a five-column grid, either as a self-contained view built by setupView or by
 * wiring an existing RecyclerView through bindTags. Set tagConfig before calling setupView,
 * because the tag list is copied into the adapter only then.
 */
package tagui

import app.analytics.EventParams
import analytics.EventTracker
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.tag.data.TagConfig
import com.bratelio.sticker.utils.StringUtils
import databinding.TagTabBinding
import ui.ViewUtils

class TagTabView constructor(context: Context) : FrameLayout(context) {
    /**
     * There is one adapter per view, so setPortal works before or after setupView.
     */
    private val adapter by lazy { TagAdapter() }

    var tagConfig: TagConfig? = null

    fun setPortal(portal: String) {
        adapter.portal = portal
    }

    fun trackTagShow(portal: String) {
        EventTracker.send("Tag_Tab_Show", EventParams.factory.ofPortal(portal))
    }

    fun setupView() {
        // Inflated without a parent, then added below with explicit layout params.
        val root = LayoutInflater.from(context).inflate(R.layout.tag_tab_view, null)
        val tagTabBinding = TagTabBinding.bind(root)
        tagTabBinding.recyclerView.layoutManager = GridLayoutManager(root.context, 5)
        val horizontal = AppUtils.dp2px(15f)
        val top = AppUtils.dp2px(10f)
        val bottom = AppUtils.dp2px(20f)
        tagTabBinding.recyclerView.setPadding(horizontal, top, horizontal, bottom)
        // A null config or a null tag list gives an empty grid.
        adapter.tags = tagConfig?.tags ?: emptyList()
        tagTabBinding.recyclerView.adapter = adapter

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with a height that fits the
        // grid.
        addView(tagTabBinding.root, LayoutParams(-1, -2))
        layoutParams = LayoutParams(-1, -2)
    }

    companion object {
        @JvmStatic
        fun bindTags(root: View, portal: String, tagConfig: TagConfig) {
            // Throws if the root has no tagRecyclerView.
            val unBinding = root.findViewById<RecyclerView>(R.id.tagRecyclerView)!!
            unBinding.layoutManager = GridLayoutManager(root.context, 5)
            val adapter = TagAdapter()
            adapter.portal = portal
            adapter.tags = tagConfig.tags ?: emptyList()
            unBinding.adapter = adapter
            // The sticker portal gets a smaller top padding
            val margin = if (StringUtils.equals("Sticker", portal)) ViewUtils.dpToPx(10f) else ViewUtils.dpToPx(15f)
            // The sides and bottom use the same 15dp and 20dp as setupView.
            unBinding.setPadding(ViewUtils.dpToPx(15f), margin, ViewUtils.dpToPx(15f), ViewUtils.dpToPx(20f))
        }
    }
}
