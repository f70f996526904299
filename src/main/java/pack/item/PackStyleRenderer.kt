package pack.item

import android.view.LayoutInflater
import android.view.View
import app.bratevex.PackItem
import id.ItemAdapter.OnItemClickListener

/** Draws a pack row in a style of its own, in place of the default pack row. */
abstract class PackStyleRenderer {
    abstract fun createView(
        layoutInflater: LayoutInflater,
        packItem: PackItem,
        onItemClickedListener: OnItemClickListener<PackItem>,
    ): View

    fun render(layoutInflater: LayoutInflater, packItem: PackItem, onItemClickedListener: OnItemClickListener<PackItem>): View? =
        createView(layoutInflater, packItem, onItemClickedListener)
}
