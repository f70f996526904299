package tabconfig

import com.bratelio.sticker.moudle.search.model.SearchTabConfig

/** The tabs of the search result page: no remote tab setting is served, so the default tabs. */
class SearchTabConfigHolder private constructor() {
    val config: SearchTabConfig = SearchTabConfig()

    companion object {
        @JvmStatic
        val instance = SearchTabConfigHolder()
    }
}
