package fragment

import androidx.fragment.app.Fragment

/** Base of the main screen's tab fragments; title is the tab's label. */
abstract class BaseFragment : Fragment() {
    var title: String? = null
}
