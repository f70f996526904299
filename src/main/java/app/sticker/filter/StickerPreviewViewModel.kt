/*
 * Keeps the sticker preview screen's load state, the has-more and can-preview flags, and the
 * sticker list, all read and written through plain getters and setters. The load callbacks switch
 * to the main dispatcher before writing, so the fields and the list change on the main thread.
 * Each outcome sets a state and republishes the list.
 */
package app.sticker.filter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feed.StickerItem
import app.listener.ListListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StickerPreviewViewModel : ViewModel() {
    enum class LoadState {
        SUCCESS,
        PREVIEW,
        FAIl
    }

    private val stickers = FilteredStickerLiveData()
    private var canPreview = false
    private var hasMore = true
    /**
     * Starts as PREVIEW, the same value onUpdate sets when interim items arrive.
     */
    private var state = LoadState.PREVIEW

    /**
     * Feeds the list's current contents back through setFilteredList so it is set again.
     */
    fun refresh() {
        stickers.setFilteredList(stickers.currentList())
    }

    fun getState() = state
    fun getHasMore() = hasMore

    fun getStickerList() = stickers

    fun getCanPreview() = canPreview

    fun setState(state: LoadState) {
        this.state = state
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setCanPreview(canPreview: Boolean) {
        this.canPreview = canPreview
    }

    fun loadStickers(action: String, forceRefresh: Boolean, silent: Boolean) {
        object :
            ListListener<StickerItem> {
            override fun onResult(
                canPreview: Boolean,
                hasMore: Boolean,
                items: MutableList<StickerItem>
            ) {
                viewModelScope.launch(Dispatchers.Main) {
                    state = LoadState.SUCCESS
                    this@StickerPreviewViewModel.hasMore = hasMore
                    this@StickerPreviewViewModel.canPreview = canPreview
                    stickers.setFilteredList(items)
                }
            }

            /**
             * On failure the list is set to the items passed as exists rather than emptied, and
             * the flags keep their previous values.
             */
            override fun onError(exists: List<StickerItem>, msg: String) {
                viewModelScope.launch(Dispatchers.Main) {
                    state = LoadState.FAIl
                    stickers.setFilteredList(exists)
                }
            }

            override fun onUpdate(items: List<StickerItem>) {
                viewModelScope.launch(Dispatchers.Main) {
                    state = LoadState.PREVIEW
                    stickers.setFilteredList(items)
                }
            }
        }
    }
}
