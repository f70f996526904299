/*
 * Paging load-state adapter that creates a LoadStateViewHolder wired to the retry callback and
 * hands each new load state to that holder for display.
 */
package app.feed2

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

class FeedLoadStateAdapter(private val retry: () -> Unit) :
    LoadStateAdapter<LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        bindLoadState(holder, loadState)
    }

    /**
     * Only delegates; the holder decides what is visible.
     */
    fun bindLoadState(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.showLoadState(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
        return LoadStateViewHolder(parent, retry)
    }
}
