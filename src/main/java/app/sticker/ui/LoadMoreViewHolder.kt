/*
 * A footer row for a paged list that maps each paging LoadState to one visible view. A spinner
 * shows while Loading, a retry button shows on Error, and an end message shows once NotLoading has
 * reached the end. Any other state hides all three. The retry lambda given at construction runs on
 * each click.
 */
package app.sticker.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.LoadState
import app.ui.binding2.LoadingStateBinding
import com.bratelio.sticker.R
import com.calrolin.uikit.widget.loading.LoadingView

class LoadMoreViewHolder(
    parent: ViewGroup,
    retry: () -> Unit
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.loading_state, parent, false)) {
    private val layoutBinding = LoadingStateBinding.bind(itemView)
    private val loadingView: LoadingView = layoutBinding.placeholderView
    private val retryView: TextView = layoutBinding.btAction
    private val noMoreView: TextView = layoutBinding.tvMessage

    init {
        retryView.setOnClickListener {
            retry()
        }
    }

    fun bind(loadState: LoadState) {
        loadingView.isVisible = loadState is LoadState.Loading
        retryView.isVisible = loadState is LoadState.Error
        // For Loading and Error the safe cast yields null, so the fallback false hides the
        // message.
        noMoreView.isVisible = (loadState as? LoadState.NotLoading)?.endOfPaginationReached ?: false
    }
}
