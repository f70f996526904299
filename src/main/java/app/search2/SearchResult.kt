/*
 * Outcome of a search: a results page tagged with its portal, or the thrown failure.
 */
package app.search2

import com.bratelio.sticker.pojo.TenorSearchResult

sealed class SearchResult {
    data class Success(val data: List<TenorSearchResult>, val portal: String) : SearchResult()
    data class Error(val exception: Throwable) : SearchResult()
}
