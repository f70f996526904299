package mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import base.BaseFragment

/** The mine tab of the main screen. It has its own app bar, whose collapsed state it reports. */
class MineFragment : BaseFragment() {
    private var pageVisible = false
    private var appbarCollapsed = false

    fun setPageVisible(visible: Boolean) {
        pageVisible = visible
    }

    fun isAppbarCollapsed(): Boolean = appbarCollapsed

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}
