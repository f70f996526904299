/*
 * Supplies a single footer row that shows only the store promotion group. It logs a show event on
 * every bind, and on a tap it logs a click event and opens the store. setFooterVisible toggles the
 * row and rebinds position 0.
 */
package app.mine2

import app.analytics.EventParams
import analytics.EventTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.FooterLoadMoreBinding
import app.diversion.StoreNavigator

class FooterAdapter : RecyclerView.Adapter<FooterAdapter.FooterViewHolder>() {
    private var footerVisible = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        val b = FooterLoadMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FooterViewHolder(b.root)
    }

    /**
     * There is always one item, even when hidden; hiding collapses the row with GONE rather than
     * removing it.
     */
    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        bindFooter(holder, position)
    }

    private fun bindFooter(holder: FooterViewHolder, position: Int) {
        holder.binding.root.visibility = if (footerVisible) View.VISIBLE else View.GONE
        // Only the store group shows; the loading, no-more and click-to-load states are forced
        // hidden on every bind.
        holder.binding.gpLoadMore.visibility = View.VISIBLE
        holder.binding.loading.visibility = View.GONE
        holder.binding.noMore.visibility = View.GONE
        holder.binding.clickLoadMore.visibility = View.GONE

        // Fires on each bind, including rebinds from setFooterVisible and binds while the row is
        // GONE.
        EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "MineCollection"))
        holder.itemView.setOnClickListener { onFooterClick(holder, it) }
    }

    private fun onFooterClick(holder: FooterViewHolder, it: View) {
        EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "MineCollection"))
        StoreNavigator.openStore(holder.itemView.context, StoreNavigator.defaultTarget(), true)
    }

    fun setFooterVisible(visible: Boolean) {
        footerVisible = visible
        notifyItemChanged(0)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = FooterLoadMoreBinding.bind(itemView)
    }
}
