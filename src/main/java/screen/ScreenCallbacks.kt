package screen

/** Told when the screen that shows something resumes or pauses. */
interface ScreenCallbacks {
    fun onResume()

    fun onPause()
}
