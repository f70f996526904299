package request

/** A sticker of the app's files (its file name) to be saved where the user's pictures are. */
class PackRequest(val name: String)
