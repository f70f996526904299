/*
 * Wraps a display title with an arbitrary payload for one guide tag.
 */
package app.guide

data class GuideTag(val title: String, val any: Any)
