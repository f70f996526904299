package app.gallery

import androidx.fragment.app.Fragment
import d2.a_2

/**
 * Pages follow the given list order, and the page count equals the list size.
 */
class GalleryPagerAdapter(parent: Fragment, private val fragments: List<Fragment>) : a_2(parent) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun e(position: Int): Fragment {
        return fragments[position]
    }
}
