package guide

import events.AppEvent

/** Asks the sticker list to show its "click here" guide. */
class ShowSlGuideEvent : AppEvent(700002, "show_sl_guide")
