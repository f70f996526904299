package app.sticker.maker

/** The maker's view of the last login result, as the login dialogs report it. */
object StickerMakerState {
    @Volatile
    private var loggedIn = false

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }
}
