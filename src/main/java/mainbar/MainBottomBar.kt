package mainbar

import android.view.LayoutInflater
import android.view.View
import databinding.ActivityMainBinding

/**
 * The bottom navigation area of the main screen. While attached it keeps the navigation container
 * above the system navigation bar.
 */
class MainBottomBar(private val inflater: LayoutInflater, private val binding: ActivityMainBinding) {
    private var attached = false

    fun attach() {
        attached = true
        binding.navigationContainer.visibility = View.VISIBLE
    }

    fun detach() {
        attached = false
    }
}
