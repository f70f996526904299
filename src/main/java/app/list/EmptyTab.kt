package app.list

import app.ui.tab.TabBaseFragment

/** The page of a pack tab that only groups child tabs: it shows nothing of its own. */
class EmptyTab : TabBaseFragment()
