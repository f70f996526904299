package app.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.ui.tab.TabBaseFragment
import base.BaseFragment
import com.bratelio.sticker.R
import com.google.android.material.tabs.TabLayout
import pager.StickerPagerAdapter
import sticker.config.MainTabConfig

/**
 * The page of a pack tab that only groups child tabs: it has no list of its own and shows its
 * children's pack pages under their own tabs (the pack side of StickerMixFragment).
 */
class EmptyTab : TabBaseFragment() {
    private val pages = mutableListOf<BaseFragment>()
    private var viewPager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mix, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pages.clear()
        pages.addAll(MainTabConfig.toPackTabItems(currentTab?.children))
        val pager = view.requireViewById<ViewPager>(R.id.view_pager)
        viewPager = pager
        pager.adapter = StickerPagerAdapter(childFragmentManager, pages)
        pager.offscreenPageLimit = maxOf(pages.size - 1, 1)
        view.requireViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markSelected(position)
        })
        tag?.let { requestPage(it) }
    }

    /** The page id asked for: the child tab with that key becomes the one shown. */
    fun requestPage(pageId: String) {
        val index = pages.indexOfFirst { (it as? TabBaseFragment)?.isCurrentTab(pageId) == true }
        if (index < 0) return
        viewPager?.setCurrentItem(index, false)
        markSelected(index)
    }

    private fun markSelected(position: Int) {
        pages.forEachIndexed { i, page -> page.setUserVisible(i == position) }
    }
}
