package app.bookmark

import analytics.EventTracker

/** Analytics events of the bookmark dialogs. */
object BookmarkStats {
    fun reportCreateSuccess() = EventTracker.track("Bookmark_Create_Succ")

    fun reportCreateFailed() = EventTracker.track("Bookmark_Create_Failed")

    fun onBookmarkAdded() = EventTracker.track("Bookmark_Add_Succ")
}
