package app.search2

/**
 * The suggested search terms, or the failure to get them.
 */
sealed class SuggestionState {
    data class Loaded(val results: List<String>) : SuggestionState()
    data class Error(val exception: Throwable) : SuggestionState()
}
