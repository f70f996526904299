package pack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import base.BaseFragment

/** The pack tab of the main screen; its chat entry calls the click set by the activity. */
class PackFragment : BaseFragment() {
    private var onChatClick: (() -> Unit)? = null

    fun setOnChatClick(listener: () -> Unit) {
        onChatClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}
