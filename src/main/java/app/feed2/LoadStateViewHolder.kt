/*
 * Footer holder for paging load states: inflates the load-state layout, wires its retry button to
 * the given callback, and switches progress and retry visibility for each state it is shown.
 */
package app.feed2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import core.AppContext
import app.ui.binding2.LoadStateItemBinding
import com.bratelio.sticker.R

class LoadStateViewHolder(parent: ViewGroup, retry: () -> Unit) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.load_state_item, parent, false)
    ) {

    private val binding = LoadStateItemBinding.bind(itemView)

    /**
     * The listener is attached once at construction, so every later click calls the same retry
     * callback.
     */
    private val retryButton = binding.retryButton.apply {
        setOnClickListener {
            retry()
        }
    }

    init {
        makeFullSpan(this)
    }

    /**
     * Only staggered grid params carry a full-span flag; under other layout managers the holder is
     * left unchanged.
     */
    private fun makeFullSpan(holder: RecyclerView.ViewHolder) {
        if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
        }
    }

    fun showLoadState(loadState: LoadState) {
        binding.progressBar.setIndicatorColor(ContextCompat.getColor(AppContext.context, R.color.green5))

        // Progress is made invisible rather than gone outside Loading, keeping its space; retry
        // shows only on Error, so NotLoading hides both.
        binding.progressBar.isInvisible = loadState !is LoadState.Loading
        retryButton.isVisible = loadState is LoadState.Error
    }
}
