/*
 * Event types for a search by title, a page change and results for a title.
 */
package app.search2

sealed class SearchEvent {
    class Search(val title: String) : SearchEvent()
    class Page(val page: Int) : SearchEvent()
    class Results(val title: String) : SearchEvent()
}
