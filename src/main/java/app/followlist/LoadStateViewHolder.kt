/*
 * Footer row that shows a progress bar while a page loads and a retry button after a failed load,
 * and spans the full width in a staggered grid.
 */
package app.followlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import core.AppContext
import app.ui.binding2.FooterLoadStateBinding
import com.bratelio.sticker.R

class LoadStateViewHolder(parent: ViewGroup, retry: () -> Unit)
  : RecyclerView.ViewHolder(
  LayoutInflater.from(parent.context)
    .inflate(R.layout.footer_load_state, parent, false)
) {
  private val binding = FooterLoadStateBinding.bind(itemView)

  /**
   * The listener is attached once, at construction, and calls the retry lambda passed in by
   * FooterLoadStateAdapter.
   */
  private val retryButton: TextView = binding.retryButton.also {
    it.setOnClickListener { retry() }
  }

  init {

    setFullSpan(this)
  }

  private fun setFullSpan(holder: RecyclerView.ViewHolder) {
    // The layout params come from inflating against the parent, so they are staggered-grid params
    // only when the RecyclerView uses that layout manager. In other layouts nothing changes.
    if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
      val lp = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
      lp.isFullSpan = true
    }
  }

  fun bind(loadState: LoadState) {
    val progressColor = ContextCompat.getColor(AppContext.context, R.color.red80)
    binding.progressBar.setIndicatorColor(progressColor)
    binding.progressBar.visibility =
      if (loadState is LoadState.Loading) View.VISIBLE else View.INVISIBLE
    retryButton.visibility =
      if (loadState is LoadState.Error) View.VISIBLE else View.GONE
  }
}
