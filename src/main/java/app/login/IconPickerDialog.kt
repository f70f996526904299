package app.login

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2

/** The login dialog of the in-flow login prompts: the login sheet without its pages. */
class IconPickerDialog : LoginBottomSheet() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.pager?.visibility = View.GONE
        super.indicatorContainer?.visibility = View.GONE
    }

    override val pager: ViewPager2? get() = null
    override val indicatorContainer: ViewGroup? get() = null
}
