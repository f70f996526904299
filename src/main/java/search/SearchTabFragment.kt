/*
 * Sends a "Search_<tab>_Tab" event to EventTracker each time a named tab is shown, either on
 * resume or on being unhidden.
 */
package search

import analytics.EventTracker
import base.BaseFragment

open class SearchTabFragment : BaseFragment() {
    override fun onResume() {
        super.onResume()
        if (getTabName() != null) {
            EventTracker.logEvent("Search_${getTabName()}_Tab")
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The isResumed check prevents a second event when the tab is unhidden before resume,
        // because onResume logs it then.
        if (!hidden && isResumed && getTabName() != null) {
            EventTracker.logEvent("Search_${getTabName()}_Tab")
        }
    }
}
