/*
 * Shows the search results screen as a swipeable pager of result pages with a matching tab strip,
 * whose order and membership come from the shared search tab config. Setup builds one page
 * fragment per configured tab, links the pager and tabs, and styles each tab through a custom
 * view. The AI Generated tab gets a gradient title and a star icon; the others switch between a
 * main and a grey colour. Two activity-scoped view models drive the screen: keyword actions are
 * forwarded to search history, and a requested tab is selected by index. Tabs must be built before
 * those flows are observed, because the observers look tabs up by position.
 */
package com.bratelio.sticker.moudle.search

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.task.AIGeneratedFragment
import app.search.history.SearchHistoryViewModel
import app.search.ui2.SearchAllFragment
import app.search.ui2.SearchPackFragment
import app.search.ui2.SearchStickerFragment
import app.ui.binding2.FragmentSearchBinding2
import com.google.android.material.tabs.TabLayout
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.search.model.SearchTab
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tabconfig.SearchTabConfigHolder
import pager.StickerPagerAdapter
import com.bratelio.sticker.moudle.search.suggest.tag.SearchTagFragment
import template.TemplateFragment

class SearchFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; cleared in onDestroyView
     * so the fragment does not keep a destroyed view.
     */
    private var _binding: FragmentSearchBinding2? = null
    /**
     * Throws if read outside the view lifetime, so it must only be used from view callbacks or
     * view-lifecycle coroutines.
     */
    private val binding get() = _binding!!
    /**
     * Both view models are scoped to the activity, so other fragments in the same activity see and
     * drive the same state.
     */
    private val searchViewModel by activityViewModels<SearchViewModel>()
    private val sharedViewModel by activityViewModels<SearchHistoryViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSearchBinding2.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Tabs are set up before the flows are collected, so an emitted tab index can already resolve
     * to a real tab.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        observeFlows()
    }

    private fun observeFlows() {
        // 监听共享ViewModel的变化
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels work for an older action when a newer one arrives; the initial
            // state is ignored and both other states submit their keyword with the flag false.
            searchViewModel.sharedActions.collectLatest { tabState ->
                when (tabState) {
                    is SearchTabState.InitTabState -> return@collectLatest
                    is SearchTabState.AllTabState -> {
                        sharedViewModel.submitKeyword(tabState.keyWord, false)
                    }
                    is SearchTabState.SingleTabState -> {
                        sharedViewModel.submitKeyword(tabState.keyWord, false)
                    }
                }

            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A null tab is skipped; otherwise the tab's position comes from the config, so it
            // must match the order used when the pages were built.
            searchViewModel.tab.collectLatest { tab ->
                tab?.let {
                    binding.tabLayout.selectTab(binding.tabLayout.getTabAt(SearchTabConfigHolder.instance.config.getIndex(it)))
                }
            }
        }
    }

    private fun setupTabs() {
        // 准备fragments
        val fragmentList = SearchTabConfigHolder.instance.config.tabs.map {
            when (it) {
                SearchTab.All -> {
                    SearchAllFragment.newInstance().apply {
                        // The All page's two action callbacks jump to the Pack and Sticker tabs by
                        // their config index.
                        setOnFirstActionClick {
                            selectPackTab()
                        }
                        setOnSecondActionClick {
                            selectStickerTab()
                        }
                        setTabTitle("All")
                        setTabKey("All")
                    }
                }
                SearchTab.Sticker -> {
                    SearchStickerFragment.newInstance().apply {
                        setTabTitle("Sticker")
                        setTabKey("Sticker")
                    }
                }
                SearchTab.Pack -> {
                    SearchPackFragment.create().apply {
                        setTabTitle("Pack")
                        setTabKey("Pack")
                    }
                }
                SearchTab.AIGenerated -> {
                    AIGeneratedFragment.build().apply {
                        setTabTitle("AI Generated")
                        // The key differs from the title; the custom-view loop below matches on
                        // exactly "AIGenerated" to apply the gradient styling on first setup.
                        setTabKey("AIGenerated")
                    }
                }
                SearchTab.Template -> {
                    TemplateFragment.build().apply {
                        setTabTitle("Template")
                        setTabKey("Template")
                    }
                }
                SearchTab.Tag -> {
                    SearchTagFragment().apply {
                        setTabTitle("Tag")
                        setTabKey("Tag")
                    }
                }
            }
        }

        // 设置适配器
        binding.viewPager.run {
            // The child fragment manager nests the pages inside this fragment's lifecycle.
            adapter = StickerPagerAdapter(childFragmentManager, fragmentList)
            // Keeps every other page alive beside the current one; for example, with 6 tabs the
            // limit is 5, so all pages stay created.
            offscreenPageLimit = fragmentList.size - 1
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        }
        // 设置TabLayout
        binding.tabLayout.run {
            // Added before setupWithViewPager, so selection events fired while the tabs are first
            // built find no custom view yet and are skipped by the null check.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // 设置选中tab的样式
                    tab.customView?.let {
                        // The item_tab layout must contain txtTitle and starIcon, or these
                        // non-null assertions throw.
                        val titleText = it.findViewById<TextView>(R.id.txtTitle)!!
                        titleText.text = fragmentList[tab.position].getTabTitle()
                        titleText.typeface = context?.let { ResourcesCompat.getFont(it, R.font.nunito_extrabold) }
                        val starIcon = it.findViewById<ImageView>(R.id.starIcon)!!

                        // The AI tab is recognised here by its config index, not by the tab key
                        // used at first setup.
                        if (tab.position == SearchTabConfigHolder.instance.config.getIndex(SearchTab.AIGenerated)) {
                            val paint = titleText.paint
                            val textWidth = paint.measureText(titleText.text.toString())
                            // The gradient runs diagonally from the text origin to (measured text
                            // width, text size), with the four colours spread evenly because the
                            // positions array is null, and CLAMP repeats the end colours beyond
                            // that box.
                            val gradient = LinearGradient(
                                0f, 0f, textWidth, titleText.textSize,
                                intArrayOf(
                                    "#4BB3FF".toColorInt(),
                                    "#A862FF".toColorInt(),
                                    "#E062FF".toColorInt(),
                                    "#FFB867".toColorInt(),
                                ),
                                null,
                                Shader.TileMode.CLAMP
                            )
                            // A shader on the paint takes over from the text colour, so the AI
                            // title shows the gradient rather than any colour set elsewhere.
                            titleText.paint.shader = gradient
                            starIcon.isVisible = true
                        } else {
                            starIcon.isVisible = false
                            titleText.setTextColor(requireContext().getColor(R.color.app_main_text))
                        }

                        // Asks the tab view to be measured again after its text and typeface have
                        // changed.
                        it.requestLayout()
                    }
                }

                // The unselected AI tab keeps its gradient and star, so it looks the same in both
                // states; other tabs turn grey with the same extrabold font.
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // 设置未选中tab的样式
                    tab.customView?.let {
                        val titleText = it.findViewById<TextView>(R.id.txtTitle)!!
                        val starIcon = it.findViewById<ImageView>(R.id.starIcon)!!
                        titleText.text = fragmentList[tab.position].getTabTitle()
                        if (tab.position == SearchTabConfigHolder.instance.config.getIndex(SearchTab.AIGenerated)) {
                            val paint = titleText.paint
                            val textWidth = paint.measureText(titleText.text.toString())
                            val gradient = LinearGradient(
                                0f, 0f, textWidth, titleText.textSize,
                                intArrayOf(
                                    "#4BB3FF".toColorInt(),
                                    "#A862FF".toColorInt(),
                                    "#E062FF".toColorInt(),
                                    "#FFB867".toColorInt(),
                                ),
                                null,
                                Shader.TileMode.CLAMP
                            )
                            titleText.paint.shader = gradient
                            starIcon.isVisible = true
                        } else {
                            titleText.typeface = context?.let { ResourcesCompat.getFont(it, R.font.nunito_extrabold) }
                            starIcon?.isVisible = false
                            titleText.setTextColor(Color.parseColor("#999999"))
                        }
                    }
                }

                // Repeats the selected styling, because selecting the already current tab reports
                // a reselection rather than a selection.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    // 设置重新选中tab的样式

                    tab.customView?.let {
                        val titleText = it.findViewById<TextView>(R.id.txtTitle)!!
                        val starIcon = it.findViewById<ImageView>(R.id.starIcon)!!
                        titleText.text = fragmentList[tab.position].getTabTitle()
                        titleText.typeface = context?.let { ResourcesCompat.getFont(it, R.font.nunito_extrabold) }

                        if (tab.position == SearchTabConfigHolder.instance.config.getIndex(SearchTab.AIGenerated)) {
                            val paint = titleText.paint
                            val textWidth = paint.measureText(titleText.text.toString())
                            val gradient = LinearGradient(
                                0f, 0f, textWidth, titleText.textSize,
                                intArrayOf(
                                    "#4BB3FF".toColorInt(),
                                    "#A862FF".toColorInt(),
                                    "#E062FF".toColorInt(),
                                    "#FFB867".toColorInt(),
                                ),
                                null,
                                Shader.TileMode.CLAMP
                            )
                            titleText.paint.shader = gradient
                            starIcon.isVisible = true
                        } else {
                            starIcon.isVisible = false
                            titleText.setTextColor(requireContext().getColor(R.color.app_main_text))
                        }

                        it.requestLayout()
                    }
                }
            })
            // Creates one tab per adapter page and links tab clicks and page swipes, so selecting
            // a tab also moves the pager.
            setupWithViewPager(binding.viewPager)

            // 设置自定义布局
            for (i in 0 until tabCount) {
                val tab = getTabAt(i)
                tab?.let {
                    // Each tab gets an inflated item_tab view as its custom view; only the AI tab
                    // is styled here, and the others keep the layout's defaults until a selection
                    // callback restyles them.
                    with(LayoutInflater.from(context).inflate(R.layout.item_tab, null)) {
                        it.customView = this
                        val titleText = this.findViewById<TextView>(R.id.txtTitle)!!
                        titleText.text = fragmentList[i].getTabTitle()
                        setPadding(0, 0, 0, 0)
                        // The AI tab is matched by key here, so it shows its gradient and star
                        // even before any selection event.
                        if (fragmentList[i].getTabKey() == "AIGenerated") {
                            // 获取star图标并设置
                            val starIcon = findViewById<ImageView>(R.id.starIcon)!!

                            val paint = titleText.paint
                            val textWidth = paint.measureText(titleText.text.toString())
                            val gradient = LinearGradient(
                                0f, 0f, textWidth, titleText.textSize,
                                intArrayOf(
                                    "#4BB3FF".toColorInt(),
                                    "#A862FF".toColorInt(),
                                    "#E062FF".toColorInt(),
                                    "#FFB867".toColorInt(),
                                ),
                                null,
                                Shader.TileMode.CLAMP
                            )
                            titleText.paint.shader = gradient
                            // Uses the TabLayout's context explicitly, because inside the with
                            // block a bare context would resolve against the inflated tab view.
                            titleText.typeface = this@run.context?.let { ResourcesCompat.getFont(it, R.font.nunito_extrabold) }
                            starIcon.isVisible = true
                        }
                    }
                }
            }

            // Prefers a tab already held in the shared view model; otherwise it falls back to the
            // config's default index.
            val index = if(searchViewModel.tab.value != null){
                SearchTabConfigHolder.instance.config.getIndex(searchViewModel.tab.value!!)
            }else{
                SearchTabConfigHolder.instance.config.defaultIndex
            }

            // Runs after the custom views exist, so the resulting selected or reselected callback
            // can style the starting tab.
            selectTab(binding.tabLayout.getTabAt(index))
        }
    }

    companion object

    /**
     * Selecting the tab also moves the pager, because the tabs are linked to it by
     * setupWithViewPager.
     */
    private fun selectPackTab() {
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(SearchTabConfigHolder.instance.config.getIndex(SearchTab.Pack)))
    }

    private fun selectStickerTab() {
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(SearchTabConfigHolder.instance.config.getIndex(SearchTab.Sticker)))
    }
}
