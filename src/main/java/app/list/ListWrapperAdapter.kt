package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import db.ListItem
import id.ItemAdapter.OnItemClickListener

/**
 * The pack list of a tab: ItemAdapter's rows, a header view above them, and the footer whose state
 * is the list's load state (0 none, 1 more to load, 2 loading, 3 failed, 4 no more).
 */
open class ListWrapperAdapter(layoutInflater: LayoutInflater, listener: OnItemClickListener<*>) :
    ItemAdapter(layoutInflater, listener) {

    private var headerView: View? = null

    /** The tab's key, as the list's events name it. */
    var tabKey: String? = null

    /** Whether rows may show debug details. */
    var debugEnabled = false

    /** Adds the rows of list (ListItems; anything else is skipped) after the rows shown. */
    open fun submitList(list: List<Any?>?) {
        addItems(list.orEmpty().filterIsInstance<ListItem>())
    }

    /** Shows the rows of list, just added. */
    fun addDisplayList(list: List<Any?>?) = notifyDataSetChanged()

    /** Shows the rows as they are now. */
    fun flushPending() = notifyDataSetChanged()

    fun refresh() = notifyDataSetChanged()

    /** With no row shown, the list offers the reload button instead of its footer. */
    fun canRetry(): Boolean = isEmpty

    /** Run when the list reaches its end. */
    fun setRetryListener(listener: Runnable?) = setLoadMoreListener(listener)

    /** The row style of the tab (Tab.uiStyle), as the pack rows draw it. */
    fun setUiStyle(uiStyle: Int) = setMode(uiStyle)

    /** Pack rows track nothing while shown, so pausing and resuming leave them as they are. */
    fun pauseTracking() {}

    fun resumeTracking() {}

    /** The view shown above the packs. */
    fun addHeader(view: View) {
        headerView = view
        headerItem = ListItem(view)
        notifyDataSetChanged()
    }

    override fun createHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(headerView!!) {}
}
