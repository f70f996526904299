/*
 * Hosts three pack tabs in a ViewPager: Created, Download and FromWA, each backed by its own
 * fragment through TabPagerAdapter. Once the view exists, setupTabs wires the pager, adds a
 * selection listener that recolors each tab's title and reports tab clicks, and attaches a
 * TabLayoutMediator whose callback builds each tab's custom view, text and tag through bindTabView
 * and normalizeTag. The binding lives from onCreateView to onDestroyView. resumeCount keeps
 * analytics from recording selections made before the first onResume.
 */
package talraro

import com.bratelio.sticker.R
import logging.Logger
import model.TabItem
import pager.TabPagerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.album.GalleryFragment
import analytics.EventTracker
import databinding.FragmentMinePackBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TalraRoTabsFragment : Fragment() {
    private var binding: FragmentMinePackBinding? = null
    /**
     * Counts onResume calls on this fragment instance. It is not reset in onDestroyView, so only
     * the first view setup runs while it is 0.
     */
    private var resumeCount = 0

    private fun setupTabs() {
        // Returns early when there is no view; binding is non-null only between onCreateView and
        // onDestroyView.
        val binding = binding ?: return
        val tabs = listOf(
            TabItem("Created", TalraRoCreateFragment()),
            TabItem("Download", TalraRoFragment()),
            TabItem("FromWA", GalleryFragment())
        )
        val adapter = TabPagerAdapter(this, tabs)
        binding.viewPager.adapter = adapter
        // Added before the mediator attaches, so the listener also sees the selection made while
        // the tabs are filled in.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if(tab != null) {
                    val customView = tab.customView
                    customView?.findViewById<TextView>(R.id.txtTitle)?.let { txtTitle ->
                        txtTitle.setTextColor(resources.getColor(R.color.text_001))
                    }
                    // Skips analytics while resumeCount is 0, which covers selections during the
                    // first setup, before the fragment has resumed.
                    if(resumeCount != 0){
                        // The tag is the normalized name set in bindTabView, for example
                        // "FromGallery" for the FromWA tab; a missing tag sends "".
                        EventTracker.sendMap("MinePacks_Tab_Click", mapOf("portal" to ((tab.tag as? String) ?: "")))
                    }
                }
                Logger.d("TalraRoFra", "onTabSelected tab = ${tab?.text}")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if(tab != null) {
                    val customView = tab.customView
                    customView?.findViewById<TextView>(R.id.txtTitle)?.let {  txtTitle ->
                        txtTitle.setTextColor(resources.getColor(R.color.text_006))
                    }
                }
                Logger.d("TalraRoFra", "onTabUnselected tab = ${tab?.text}")
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // Called once for each position; positions index the same tabs list that was handed to the
        // adapter.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab: TabLayout.Tab, position: Int ->
            bindTabView(tabs, tab, position)
        }.attach()
        // Passing false jumps to the Created tab without a scroll animation.
        binding.viewPager.setCurrentItem(0, false)
    }

    private fun bindTabView(
        tabs: List<TabItem>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        val customView =
            layoutInflater.inflate(R.layout.item_tab, null)
        val txtTitle = customView.findViewById<TextView>(R.id.txtTitle)
        if (txtTitle != null) {
            // The title comes from the normalized tag: "FromWA" becomes "FromGallery" and shows
            // R.string.fromGallery, while an unknown tag becomes "" and shows an empty title.
            val text = when (normalizeTag(tabs[position].tag)) {
                "Download" -> resources.getString(R.string.download)
                "FromGallery" -> resources.getString(R.string.fromGallery)
                "Created" -> resources.getString(R.string.created)
                else -> normalizeTag(tabs[position].tag)
            }
            txtTitle.text = text

        }
        tab.tag = normalizeTag(tabs[position].tag)
        tab.customView = customView
    }

    /**
     * Maps tab keys to tag names; any key not listed becomes "".
     */
    private fun normalizeTag(tag: String): String {
        return when (tag) {
            "FromWA" -> "FromGallery"
            "Download" -> "Download"
            "Created" -> "Created"
            else -> ""
        }
    }

    private fun setupEmptyHook() {
        // do nothing
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMinePackBinding.inflate(inflater, container, false)
        return binding?.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the destroyed view from being held; setupTabs checks it for
        // null.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        setupEmptyHook()

    }

}
