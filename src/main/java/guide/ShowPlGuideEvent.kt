package guide

import events.AppEvent

/** Asks the pack list to show its "click here" guide. */
class ShowPlGuideEvent : AppEvent(700001, "show_pl_guide")
