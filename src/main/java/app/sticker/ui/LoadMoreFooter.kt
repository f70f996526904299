package app.sticker.ui

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

/** The paging footer of a list: a loading spinner, a retry button or the end-of-list note. */
class LoadMoreFooter(private val retry: () -> Unit) : LoadStateAdapter<LoadMoreViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadMoreViewHolder =
        LoadMoreViewHolder(parent, retry)

    override fun onBindViewHolder(holder: LoadMoreViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    /** Also shown when the list has reached its end, for the end-of-list note. */
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean =
        super.displayLoadStateAsItem(loadState) || (loadState as? LoadState.NotLoading)?.endOfPaginationReached == true
}
