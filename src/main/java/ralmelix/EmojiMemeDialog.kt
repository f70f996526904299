/*
 * Builds a bottom sheet whose ViewPager2 holds one page per configured tab, in config order: EMOJI
 * tabs become EmojiListFragment pages and MEME tabs become MakerMemeFragment pages. setupPager
 * builds the page list, re-attaches listeners to restored child pages, installs the adapter and
 * lets TabLayoutMediator make an icon-and-title tab per page. A pick on any page goes through
 * handleStickerSelected or handleMemeSelected, which call the host's listener and then dismiss the
 * sheet. Tab widths are squared in a posted pass, because they depend on the measured height of
 * each tab's custom view.
 */
package ralmelix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import analytics.EventTracker
import app.config2.ConfigLoader
import logging.Logger
import app.ui.binding2.TabPagerBinding2
import app.ui.pager.BasePagerAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.moudle.maker.StickerBitmap
import com.bratelio.sticker.moudle.maker.anim.entity.MakerEmojiMemeTab
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.R

/**
 * A bottom sheet dialog displaying a pager of emoji and meme tabs.
 *
 * The dialog builds its content based on the configuration loaded from
 * [ConfigLoader]. Users can swipe between tabs and select a sticker or meme.
 * Selections are forwarded to the registered listeners.
 */
class EmojiMemeDialog : BottomSheetDialogFragment() {

    private var binding: TabPagerBinding2? = null

    // Listeners provided by the host for selection callbacks
    private var stickerListener: StickerSelectListener? = null
    private var memeListener: MemeSelectListener? = null

    /**
     * Set by buildTabs to the page index of the last tab flagged isSelect. It stays 0 when no tab
     * is flagged.
     */
    private var selectedTab: Int = 0

    // Tabs loaded lazily from the config
    private val tabs: List<MakerEmojiMemeTab> by lazy { ConfigLoader.getInstance().makerEmojiMemeTabs }

    /**
     * One pager page: the tab label, the preview string handed to ImageLoader for the tab icon,
     * and the fragment shown.
     */
    data class PagerItem(val title: String, val preview: String, val fragment: Fragment)

    /**
     * Serves the prebuilt fragments by position, so page order and count match the list buildTabs
     * produced.
     */
    private class TabPagerAdapter(fragment: Fragment, private val items: List<PagerItem>) : BasePagerAdapter(fragment) {
        override fun getItemCount() = items.size

        override fun createFragment(position: Int): Fragment = items[position].fragment
    }

    override fun getTheme() = R.style.CustomBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TabPagerBinding2.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the Material bottom sheet container; setting its background once
        // the dialog window exists makes the sheet show this drawable instead of what the theme
        // gives it.
        dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(R.drawable.empty_dialog_background)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
    }

    /**
     * Tabs whose tab field is neither EMOJI nor MEME produce no page, so a page index can be lower
     * than its config index.
     */
    private fun buildTabs(): List<PagerItem> {
        val list = mutableListOf<PagerItem>()
        tabs.forEachIndexed { index, emoji ->
            if (emoji.isSelect) {
                // Stores list.size before this tab's page is added, which is the index that page
                // will get. For tabs [EMOJI, other type flagged isSelect, MEME], the flag is seen
                // at size 1, so selectedTab becomes 1, the MEME page.
                selectedTab = list.size
            }
            if (StringUtils.isEqual(emoji.tab, "EMOJI")) {
                val title = emoji.title ?: "Emoji"
                val preview = emoji.preview ?: ""
                list.add(
                    PagerItem(
                        title,
                        preview,
                        ralmelix.EmojiListFragment().apply {
                            arguments = this@EmojiMemeDialog.arguments
                            setBitmapListener { bitmap ->
                                handleStickerSelected(bitmap)
                            }
                        }
                    )
                )
            } else if (StringUtils.isEqual(emoji.tab, "MEME")) {
                val title = emoji.title ?: "Meme"
                val preview = emoji.preview ?: ""
                list.add(
                    PagerItem(
                        title, preview, MakerMemeFragment().apply {
                            // Each meme page gets a fresh bundle holding only this tab's tag under
                            // the key meme_tag.
                            arguments = Bundle().apply {
                                Logger.log("RalmeLixEmojiDialog","position = ${index} tag = ${emoji.tag}")
                                putString("meme_tag", emoji.tag)
                            }
                            setOnItemSelectedListener { entity ->
                                handleMemeSelected(entity)
                            }
                        }
                    )
                )
            }
        }
        return list
    }

    /**
     * The listener runs before dismiss, while the dialog is still attached; a null entity is
     * passed on as is.
     */
    private fun handleMemeSelected(entity: MakerMemeEntity?) {
        memeListener?.onMemeSelected(entity)
        dismiss()
    }

    private fun handleStickerSelected(bmp: StickerBitmap) {
        stickerListener?.onStickerSelected(bmp)
        dismiss()
    }

    private fun requireBinding(): TabPagerBinding2 = binding!!

    private fun setupPager() {
        val items = buildTabs()
        // Each page change reports that page's title as the portal of the tab click event,
        // indexing the same items list the adapter receives.
        requireBinding().pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.log("RalmeLixEmojiDialog","onPageSelected position = $position")
                EventTracker.sendMap(
                    "DIYMaker_EmojiEdit_Tab_Click",
                    mapOf("portal" to items[position].title)
                )
            }
        })
        // Pages restored from saved state are not built by createFragment, so they get the listeners here.
        childFragmentManager.fragments.forEach { page ->
            when (page) {
                is EmojiListFragment -> page.setBitmapListener { bitmap -> handleStickerSelected(bitmap) }
                is MakerMemeFragment -> page.setOnItemSelectedListener { entity -> handleMemeSelected(entity) }
            }
        }
        requireBinding().pager.adapter = TabPagerAdapter(this, items)
        // The callback runs per page when attach is called, so the custom views exist before
        // fixTabWidths reads their heights.
        val mediator = TabLayoutMediator(requireBinding().tabs, requireBinding().pager) { tab, position ->
            val tabView = LayoutInflater.from(context).inflate(R.layout.tab_layout, null)
            val tabIcon = tabView.findViewById<ImageView>(R.id.tabIcon)
            ImageLoader.loadFitWithPlaceholder(tabIcon, items[position].preview, R.drawable.tab_icon_placeholder)
            tab.customView = tabView
            tab.text = items[position].title
        }
        mediator.attach()
        val tabLayout = requireBinding().tabs
        // Opens directly on the flagged tab without animating from page 0.
        requireBinding().pager.setCurrentItem(selectedTab, false)
        // Posted so it runs after layout; before that the custom views have not been measured and
        // their height is 0.
        requireBinding().tabs.post { fixTabWidths(tabLayout) }
    }

    /**
     * Squares each tab from its custom view's height, then widens the tab view by 2dp per side.
     * For a custom view 120px tall where 2dp is 6px, the view gets width 120 and the tab 132.
     */
    private fun fixTabWidths(tabLayout: com.google.android.material.tabs.TabLayout) {
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            tab?.let {
                // 以自定义 view 的高度作为宽度
                val tabWidth = if (tab.customView != null) {
                    tab.customView!!.height
                } else {
                    AppUtils.dpToPx(48F) // 默认回退值
                }

                // 让自定义 view 的宽度等于高度
                tab.customView?.let { view ->
                    val params = view.layoutParams
                    params?.width = tabWidth
                    view.layoutParams = params
                }

                // 设置 TabView 本身的宽度，使其为正方形，并加上边距
                val tabView = tab.view
                val tabParams = tabView.layoutParams
                tabParams.width = tabWidth + 2 * AppUtils.dpToPx(2f) // 加上左右边距
                tabView.layoutParams = tabParams

                // 清除自定义 view 的内边距
                tab.customView?.apply {
                    setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    fun setMemeSelectListener(memeSelectListener: MemeSelectListener) {
        this.memeListener = memeSelectListener
    }

    fun setStickerSelectListener(onStickerMarkSelectedListener: StickerSelectListener?) {
        this.stickerListener = onStickerMarkSelectedListener
    }

    interface MemeSelectListener {
         fun onMemeSelected(entity: MakerMemeEntity?)
    }

    interface StickerSelectListener {
         fun onStickerSelected(bitmap: StickerBitmap)
    }
    companion object
}
