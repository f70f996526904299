/*
 * Builds a sticker-maker hub screen from a config loaded on first use. Three Compose hosts show a
 * segmented tab row, a tools header and a create header, and a ViewPager2 holds one page per tab
 * label. Pager callbacks write the scroll position, scroll offset and settled page into state
 * flows that the tab row reads. Tapping a tab moves the pager, so the tab row and the pager stay
 * in step. setupPages needs the binding inflated in onCreateView, and onResume reports an open
 * event tagged with the portal argument.
 */
package app.feed2

import kotlinx.coroutines.flow.MutableStateFlow
import app.search2.TenorTrendingFragment
import ads.manager.AdManager
import ads.config.AdPlacements
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.analytics.EventParams
import analytics.EventTracker
import app.config2.ConfigLoader
import app.ui.binding2.ComposeTabsBinding
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.KitCenterContentConfig
import com.bratelio.sticker.moudle.maker.kit.KitCenterHeaderCreate
import com.bratelio.sticker.moudle.maker.kit.KitCenterHeaderTool
import com.bratelio.sticker.pojo.TenorTrendingMedia
import base.BaseFragment
import theme.StickerAppTheme
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.launch

class KitMainCenterPageFragment : BaseFragment() {
    private var binding: ComposeTabsBinding? = null
    /**
     * Position of the page the pager is scrolling from. It is paired with scrollOffsetFlow's
     * fraction toward the next page, so a swipe halfway from page 0 to page 1 gives 0 and 0.5.
     */
    private val pageFlow = MutableStateFlow(0)
    /**
     * Page the pager has settled on, written only from onPageSelected.
     */
    private val selectedPageFlow = MutableStateFlow(0)
    private val scrollOffsetFlow = MutableStateFlow(0f)
    private var portal: String? = null
    /**
     * When true, the next onPageSelected skips its tab-click event once and then clears this flag.
     */
    private var ignoreSelection = false

    /**
     * Does nothing while binding is null, for example after onDestroyView.
     */
    private fun setupPages() {
        binding?.let { binding ->
            // Setup Compose tab row in thirdCompose container
            binding.thirdCompose.setContent {
                StickerAppTheme(darkTheme = false) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp),
                    ) {
                        // Tab row
                        SegmentTabRow(
                            leading = pageFlow,
                            selected = selectedPageFlow,
                            trailing = scrollOffsetFlow,
                            tabs = centerConfig.tabs,

                            onSelect = {
                                binding.pager.setCurrentItem(it,false)
                            }
                        )
                    }
                }
            }

            // Setup Tools header Compose in secondCompose container
            binding.secondCompose.setContent {
                StickerAppTheme(darkTheme = false) {
                    Box(
                        modifier = Modifier.padding(horizontal = 8.dp)
                    ) {
                        KitCenterHeaderTool(
                            modifier = Modifier.fillMaxWidth(),
                            kitCenterContentConfig = centerConfig
                        )
                    }
                }
            }

            // Setup main Compose in firstCompose container
            binding.firstCompose.setContent {
                StickerAppTheme(darkTheme = false) {
                    Box(
                        modifier = Modifier.padding(horizontal = 8.dp)
                    ) {
                        KitCenterHeaderCreate(
                            modifier = Modifier.fillMaxWidth(),
                            fragment = this@KitMainCenterPageFragment,
                            config = centerConfig
                        )
                    }
                }
            }

            // Setup ViewPager2 for tab content
            binding.pager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return centerConfig.tabs.size
                }

                // Labels the switch does not match fall back to the template page. So does a
                // position past the list, where getOrNull returns null. Animated pages get the
                // click handler when they are created here.
                override fun createFragment(position: Int): Fragment {
                    val label = centerConfig.tabs.getOrNull(position)
                    return when (label) {
                        "Template" -> MakerTemplateFragment.newInstance()
                        "Animated" -> TenorTrendingFragment().also { bindTenorClick(it) }
                        "Gallery" -> KitMainGalleryFragment.newInstance()
                        else -> MakerTemplateFragment.newInstance()
                    }
                }
            }

            // Pages restored from saved state are not built by createFragment.
            childFragmentManager.fragments.filterIsInstance<TenorTrendingFragment>().forEach { bindTenorClick(it) }

            // A limit equal to the tab count keeps every page built while the user switches tabs.
            binding.pager.offscreenPageLimit = centerConfig.tabs.size

            binding.pager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // State flow emits do not suspend, and launching in the view lifecycle scope
                    // drops updates once the view is gone.
                    viewLifecycleOwner.lifecycleScope.launch {
                        pageFlow.emit(position)
                        scrollOffsetFlow.emit(positionOffset)
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    viewLifecycleOwner.lifecycleScope.launch {
                        selectedPageFlow.emit(position)
                    }

                    // Only the selection caused by the initial jump to page 1 is skipped, so it is
                    // not counted as a user tab click.
                    if (ignoreSelection) {
                        ignoreSelection = false
                        return
                    }

                    val label = centerConfig.tabs.getOrNull(position)
                    // A position with no label is reported as "Template".
                    EventTracker.sendMap("Make_Tab_Click", mapOf("portal" to (label ?: "Template")))
                }
            })
            
            // ViewPager2 does not call onPageSelected when setCurrentItem targets the page already
            // shown, so the flag is set only when a call will come. For example, a fresh pager at
            // 0 sets the flag true, and the jump to 1 then fires a callback that clears it without
            // sending an event.
            ignoreSelection = binding.pager.currentItem != 1
            binding.pager.setCurrentItem(1, false)
        }
    }

    /**
     * 延迟加载配置
     */
    private val centerConfig: KitCenterContentConfig by lazy {
          // First read happens inside setupPages, by the Compose content or the adapter.
          loadCenterConfig()
    }

    private fun loadCenterConfig(): KitCenterContentConfig = ConfigLoader.getInstance().kitCenterContentConfig

    /**
     * Replaces the page's item click handler. The handler logs the click and opens the path editor
     * with the tapped URL, but only while the page still has a context.
     */
    private fun bindTenorClick(page: TenorTrendingFragment) {
        page.onItemClick = { url: String, item: TenorTrendingMedia, _: String?, _: String? ->
            EventTracker.sendMap("Main_Make_Item_Click", mapOf("portal" to "Animated"))
            page.context?.let { ctx ->
                ToolsMakerProcess.create()
                    .withSuffix("NGallery")
                    .openPathEditor(ctx, null, url, null, "tenor", "Animated", ArrayList<String>())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Kept until onDestroyView, so setupPages and the callbacks can reach the views through
        // binding.
        binding = ComposeTabsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding makes later binding?.let calls skip their work instead of touching
        // views that are gone.
        binding = null
    }

    
    override fun onResume() {
        super.onResume()
        // An open event is sent on every resume, tagged with the portal or "Unknown" when none was
        // passed.
        EventTracker.send("Main_Make_Open", EventParams.withPortal(portal ?: "Unknown"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPages()
        // Read after setupPages, so only onResume uses the portal value.
        portal = arguments?.getString("portal")
        // Preloads ads for the placement looked up by key, each time the view is created.
        AdManager.getInstance().preloadAds(AdPlacements.fromKey("esb1"))
    }
}
