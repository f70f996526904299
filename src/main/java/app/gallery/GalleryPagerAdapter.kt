/*
 * Feeds ViewPager2 the prebuilt fragment list in order, returning the stored instance for each
 * position.
 */
package app.gallery

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class GalleryPagerAdapter(parent: Fragment, private val fragments: List<Fragment>) : FragmentStateAdapter(parent) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
