package page

/** A tab with sub-tabs that can be selected by id. */
interface TabSelectable {
    fun selectTab(tabId: String?)
}
