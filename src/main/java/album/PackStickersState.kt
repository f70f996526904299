package album

/** One photo album (a media-store bucket): its bucket id and display name. */
data class PackStickersState(val id: String, val title: String)
