/*
 * Renders the paging load state as a footer row and hands each LoadStateViewHolder the same retry
 * callback, which runs when its retry button is tapped.
 */
package app.followlist

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

class FooterLoadStateAdapter(
  private val retry: () -> Unit
) : LoadStateAdapter<LoadStateViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
    return LoadStateViewHolder(parent, retry)
  }

  override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
    holder.bind(loadState)
  }
}
