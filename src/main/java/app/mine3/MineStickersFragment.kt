/*
 * Hosts three sticker pages in a tab pager and styles each tab's custom view as it is selected or
 * unselected. onViewCreated calls setupTabs, which wires the adapter, a selection listener and a
 * TabLayoutMediator, then jumps to the first page. resumeCount is shared between onResume,
 * onDestroyView and the listener, so tab-click analytics fire only after the fragment has resumed
 * at least once for the current view. onActivityResult hands each result to the child fragments.
 */
package app.mine3

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import analytics.EventTracker
import com.bratelio.sticker.R
import app.ui.binding2.StickerTabsBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import logging.Logger
import pager.TabPagerAdapter
import model.TabItem

class MineStickersFragment : Fragment() {

    private var _binding: StickerTabsBinding? = null
    private val binding get() = _binding!!

    /**
     * Counts onResume calls. It stays 0 until the first resume and is reset to 0 when the view is
     * destroyed, so it is zero again while the view is rebuilt.
     */
    private var resumeCount = 0

    /**
     * Built once per fragment instance, so the same three page fragments are reused if the view is
     * rebuilt; the also block assigns fromWaFragment while this list is initialised, which runs
     * before any other code can read that property.
     */
    private val tabs =
        listOf(
            TabItem("Created", MineCreateFragment()),
            TabItem("Download", DownloadedStickersFragment()),
            TabItem("FromWA", WAStickersFragment().also { fromWaFragment = it })
        )

    private lateinit var fromWaFragment: WAStickersFragment



    /**
     * Maps each of the three known page tags to an identical title, and any other tag to an empty
     * string, which matches none of the branches in the mediator below.
     */
    private fun tagToTitle(tag: String) =
        when (tag) {
            "Created" -> "Created"
            "Download" -> "Download"
            "FromWA" -> "FromWA"
            else -> ""
        }

    private fun setupTabs() {
        // A limit equal to the page count (3) keeps every page alive, so switching tabs does not
        // recreate the pages.
        binding.viewPager.offscreenPageLimit = tabs.size
        binding.viewPager.adapter = TabPagerAdapter(this, tabs)
        binding.tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val holder = tab.customView
                        val tv: TextView? = holder?.findViewById(R.id.tab_text)
                        tv?.setTextColor(resources.getColor(R.color.grey_42))
                        // Only the FromWA tab view gets a tag (set to "has" in the mediator), so
                        // only that tab swaps its icon, to ic_fcm2 when selected and back to
                        // ic_fcm1 when unselected.
                        if (tv?.tag != null) {
                            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fcm2, 0, 0, 0)
                        }
                        Logger.info("MineStickerFR", "onTabSelected: MineStickers $resumeCount")
                        // Selections fired while resumeCount is still 0, such as the first
                        // selection made during setupTabs, are logged but not sent as click
                        // events.
                        if (resumeCount != 0) {
                            EventTracker.sendMap(
                                "MineStickers_Tab_Click",
                                mapOf("portal" to (tab?.tag as? String ?: ""))
                            )
                        }
                    }
                    Logger.info("MineStickerFR", "onTabSelected tab = ${tab?.text}")
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val holder = tab.customView
                        val tv: TextView? = holder?.findViewById(R.id.tab_text)
                        tv?.setTextColor(resources.getColor(R.color.tab_text_color))
                        if (tv?.tag != null) {
                            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fcm1, 0, 0, 0)
                        }
                    }
                    Logger.info("MineStickerFR", "onTabUnselected tab = ${tab?.text}")
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }
        )
        // Runs once per position when attach is called: the tab tag is set first because the
        // selection listener reads it as the portal value, then a custom view is inflated with no
        // parent and its text and icon are chosen by title.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.tag = tagToTitle(tabs[position].tag)
            val tabView = layoutInflater.inflate(R.layout.layout_custom_tab, null)
            tab.customView = tabView
            val tab_text: TextView? = tabView.findViewById(R.id.tab_text)
            when (tagToTitle(tabs[position].tag)) {
                "Created" -> {
                    tab_text?.text = resources.getString(R.string.label_gen)
                    tab_text?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                "FromWA" -> {
                    tab_text?.text = resources.getString(R.string.fcm_section_wa)
                    tab_text?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fcm1, 0, 0, 0)
                    tab_text?.tag = "has"
                }
                "Download" -> {
                    tab_text?.text = resources.getString(R.string.create_my_sticker_download)
                    tab_text?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                else -> tagToTitle(tabs[position].tag)
            }
        }
            .attach()

        // Selects the first page without smooth scrolling.
        val initialItem = 0
        binding.viewPager.setCurrentItem(initialItem, false)

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // manually forward to all child fragments
        if (!isAdded) return
        // Every fragment the child manager currently holds receives the same request and result
        // codes, so each child must ignore codes it did not start.
        childFragmentManager.fragments.forEach { child ->
            child.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        ): View {
        // Inflates without attaching; the fragment system adds the returned root to the container.
        _binding = StickerTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // After this, reading binding throws until onCreateView runs again, so no callback may
        // touch binding once the view is gone.
        _binding = null
        resumeCount = 0
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
    }
}
