package app.search2

/**
 * Success keeps the portal so the caller can tell a refresh from a load-more page.
 */
sealed class SearchResult {
    data class Success(val data: List<Any>, val portal: String) : SearchResult()
    data class Error(val exception: Throwable) : SearchResult()
}
