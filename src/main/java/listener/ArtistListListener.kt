package listener

import com.bratelio.sticker.pojo.SearchArtistEntity

/** What SuggestArtistApi reports: the cached or bundled list first, then the server's answer. */
interface ArtistListListener {
    fun onCacheLoaded(artists: List<SearchArtistEntity?>)

    fun onResult(artists: List<SearchArtistEntity?>?)

    fun onFailure()
}
