/*
 * Holds one row view and runs an optional callback when its icon is tapped, using a lazily bound
 * layout.
 */
package app.mine2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.AdFrameBinding

class ActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private fun invokeOnClick(onAddAction: (() -> Unit)?, view: View) {
        onAddAction?.invoke()
    }

    fun bindClick(onAddAction: (() -> Unit)?) {
        binding.imageIcon.setOnClickListener { invokeOnClick(onAddAction, it) }
    }

    /**
     * Bound on first access, so the first bindClick call creates it.
     */
    private val binding by lazy { AdFrameBinding.bind(view) }
}
