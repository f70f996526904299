package model

import androidx.fragment.app.Fragment

/** One page of a tabbed pager: its tag (which names the tab) and its fragment. */
data class TabItem(val tag: String, val fragment: Fragment)
