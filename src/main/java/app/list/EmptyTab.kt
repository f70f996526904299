package app.list

import app.ui.tab.TabBaseFragment

/** The page of a pack tab that only groups child tabs: it shows nothing of its own. */
class EmptyTab : TabBaseFragment() {
    /** The page id asked for; this tab has no page of its own to load. */
    fun requestPage(pageId: String) {}
}
