package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of a ViewPager2 hosted by a fragment. */
abstract class BasePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment)
