/*
 * Hosts a pager of "mine" pages, a tab strip and a child download fragment that slides in over the
 * content. setupViews installs the pager adapter, which has one or two pages depending on
 * StickerConfig.themeStyle. It also sets up custom tab views that bounce on selection and wires
 * the add button to show the download fragment. The download fragment is looked up by id in
 * childFragmentManager and starts hidden. Showing it pushes a back-stack entry and makes
 * contentView visible, and hiding it reverses the visibility. onBackPressed consumes back while
 * that fragment is shown.
 */
package com.bratelio.sticker.moudle.main.style.mine

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import analytics.EventTracker
import app.core.StickerConfig
import app.sticker.files.MinePacksFragment
import app.ui.binding2.StyleMineFragmentBinding
import app.ui.binding2.TabPackBinding
import app.ui.binding2.TabShowBinding
import com.google.android.material.tabs.TabLayout
import com.bratelio.sticker.R
import com.bratelio.sticker.base.SuperManActivity
import com.bratelio.sticker.utils.DebugUtils
import base.BaseFragment
import rf.dpToPx
import rf.visible
import superman.config.SuperManRemoteConfig

/**
 * Main fragment to show downloaded/Added more style
 */
class StyleMineFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    private var binding: StyleMineFragmentBinding? = null
    /**
     * Resolved in setupViews from the layout by id; showing, hiding and back handling all
     * dereference it with !!.
     */
    private var downloadFragment: StyleMineDownloadFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = StyleMineFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the view is destroyed so the fragment no longer references the old view
        // hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        DebugUtils.bindSuperClick(requireActivity(), binding!!.debugTarget)

        binding?.superManButton?.let {
            // Evaluated on every resume, so a remote config change takes effect when the user
            // returns to this fragment.
            it.visibility = if (SuperManRemoteConfig.isEnabled()) View.VISIBLE else View.GONE
            it.setOnClickListener {
                requireActivity().startActivity(
                    Intent(
                        requireActivity(),
                        SuperManActivity::class.java
                    )
                )
            }
        }
    }

    // Behavior 1: only the current fragment is resumed
    class StyleMinePagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, 1) {

        /**
         * Position 0 is the packs list. Any other position yields a sticker fragment, which
         * getCount allows only when the theme style is enabled.
         */
        override fun getItem(position: Int): BaseFragment {
            return if (position == 0) {
                MinePacksFragment()
            } else {
                StyleMineStickerFragment.newInstance()
            }
        }

        override fun getCount(): Int {
            // Read each time the adapter is asked, giving 1 page with the theme style disabled and
            // 2 with it enabled.
            val themePack = StickerConfig.themeStyle
            return if (themePack.isEnabled()) 2 else 1
        }
    }

    class StyleMinePageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Nothing
        }

        override fun onPageSelected(position: Int) {
            // Logs "Style_Mine_pack_Tab" for page 0 and "Style_Mine_show_Tab" for any other page.
            EventTracker.logEvent("Style_Mine_${if (position == 0) "pack" else "show"}_Tab")
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Nothing
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun hideFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            // Only an exit animation is set (enter slot 0), so the fragment slides out to the
            // right.
            setCustomAnimations(0, R.anim.sticker_exit_to_right)
            hide(fragment)
        }
            .commit()

        // INVISIBLE rather than GONE, so the container keeps its layout space while hidden.
        binding?.contentView?.visibility = View.INVISIBLE
    }

    private fun setupViews() {
        // Nullable cast yields null when the layout holds no fragment with this id.
        downloadFragment = childFragmentManager.findFragmentById(R.id.style_download_view) as StyleMineDownloadFragment?

        binding?.viewPager?.let { viewPager ->
            viewPager.adapter = StyleMinePagerAdapter(childFragmentManager)
            viewPager.addOnPageChangeListener(StyleMinePageChangeListener())
        }

        binding?.tabLayout?.let { tableLayout ->
            tableLayout.visible(StickerConfig.themeStyle.isEnabled())
            // Creates one tab per adapter page, so the getTabAt(0) and getTabAt(1) lookups below
            // find tabs only after this call.
            tableLayout.setupWithViewPager(binding?.viewPager)

            if (StickerConfig.themeStyle.isEnabled()) {
                val viewPackBinding = TabPackBinding.inflate(layoutInflater)
                val viewShowBinding = TabShowBinding.inflate(layoutInflater)

                tableLayout.getTabAt(0)?.let {
                    it.customView = viewPackBinding.root
                    // Params are applied after assigning customView so the custom view fills the
                    // whole tab.
                    it.customView!!.layoutParams =
                        TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT)
                }

                tableLayout.getTabAt(1)?.let {
                    it.customView = viewShowBinding.root
                    it.customView!!.layoutParams =
                        TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT)
                }

                // Initial state with tab 0 selected: the pack shadow is hidden and the show shadow
                // is visible.
                viewPackBinding.tabPackShadow.visible(tableLayout.selectedTabPosition != 0)
                viewShowBinding.tabShowShadow.visible(tableLayout.selectedTabPosition != 1)

                tableLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    // Both tab views are updated on each selection, so the selected icon bounces
                    // and drops its shadow while the other regains its shadow.
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // Pack Tab
                        viewPackBinding.apply {
                            updateTabIcon(this.tabPackIcon, this.tabPackShadow, tab != null && tab.position == 0)
                        }

                        // Show Tab
                        viewShowBinding.apply {
                            updateTabIcon(this.tabShowIcon, this.tabShowShadow, tab != null && tab.position == 1)
                        }

                    }
                })
            }
        }

        binding?.addButton?.setOnClickListener {
            EventTracker.logEvent("Style_Mine_Added_Show")
            // Also makes contentView visible and adds a back-stack entry.
            showFragment(downloadFragment!!)
        }

        // The download fragment's own callback closes it the same way back does.
        downloadFragment?.setCallback {
            EventTracker.logEvent("Style_Mine_Added_Hide")
            hideFragment(downloadFragment!!)
        }
        // Runs on every view creation, so the pager is what shows first.
        hideFragment(downloadFragment!!)
    }

    /**
     * Translation is reset first so that deselecting, or selecting again, restarts from the
     * baseline.
     */
    private fun updateTabIcon(icon: ImageView, shadow: ImageView, select: Boolean) {
        shadow.visible(!select)
        icon.translationY = 0f
        if (select) {
            // Keyframes 0 → 1.4 → 0.4 → 1.0 over 1000 ms. Scaled by 6dp upward, the icon peaks at
            // 8.4dp and then rests 6dp above its baseline.
            val bounce: ValueAnimator = ValueAnimator.ofFloat(0f, 1.4f, 0.4f, 1.0f)
            bounce.addUpdateListener {
                icon.translationY = -(it.animatedValue as Float) * 6.0f.dpToPx()
            }
            bounce.duration = 1000
            bounce.start()
        }
    }

    /**
     * Returns true when back was consumed by hiding the visible download fragment. Returns false
     * so the caller handles back normally.
     */
    override fun onBackPressed(): Boolean {
        if (!downloadFragment!!.isHidden) {
            EventTracker.logEvent("Style_Mine_Added_Hide")
            hideFragment(downloadFragment!!)
            return true
        }
        return false
    }

    /**
     * Let outer to show custom download fragment
     */
    fun showDownloadFragment() {
        // Same path as the add button, but without logging the event.
        showFragment(downloadFragment!!)
    }

    private fun showFragment(fragment: Fragment) {
        // Only the show is added to the back stack, so a back-stack pop reverses it with this
        // animation pair.
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.sticker_enter_from_right, 0)
            show(fragment)
        }
            .addToBackStack(null)
            .commit()

        binding?.contentView?.visibility = View.VISIBLE
    }

    companion object
}
