package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import artist3.SuggestArtistApi
import com.bratelio.sticker.pojo.SearchArtistEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import listener.ArtistListListener

/**
 * The suggested artists, a page at a time: refresh(true) starts again (the cached list first),
 * refresh(false) asks for the page after the last artist loaded. A failed request emits null.
 */
class ArtistListViewModel : ViewModel() {
    private val _artists = MutableSharedFlow<List<SearchArtistEntity>?>(extraBufferCapacity = 4)
    val artists: SharedFlow<List<SearchArtistEntity>?> = _artists

    private var lastId: String? = null

    fun refresh(reset: Boolean) {
        val after = if (reset) null else lastId
        val listener = object : ArtistListListener {
            override fun onCacheLoaded(artists: List<SearchArtistEntity?>) {
                _artists.tryEmit(artists.filterNotNull())
            }

            override fun onResult(artists: List<SearchArtistEntity?>?) {
                val list = artists?.filterNotNull()
                list?.lastOrNull()?.let { lastId = it.id }
                _artists.tryEmit(list)
            }

            override fun onFailure() {
                _artists.tryEmit(null)
            }
        }
        // The cached list is read on the calling thread, so the request starts off the main one.
        viewModelScope.launch(Dispatchers.IO) {
            if (reset) {
                SuggestArtistApi.requestSuggestedArtists(true, null, listener)
            } else {
                SuggestArtistApi.fetchSuggestedArtists(after, listener)
            }
        }
    }
}
