/*
 * Builds and drives the main screen's app bar: a title bar with settings, notice and language
 * icons, plus a search header that is inflated into the content area. inflateCollapsedAppbar has
 * to run first, because it sets the collapse style and creates binding2, which every suggestion
 * and page-switch path needs through the requireNotNull helpers. onFragmentSelected switches
 * between a plain title and the search header for each page. updateScrollFlags lets the content
 * area collapse only on sticker and pack destinations, using the inset stored by
 * setContentTopPadding. Suggestion lists come from hot tags, trends or cached tags, and they are
 * bound into a flipping hint view.
 */
package main.appbar

import android.content.Intent
import android.graphics.drawable.InsetDrawable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.http.TagCache
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.bratelio.sticker.moudle.message.list.NotificationListActivity
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.widgets.SearchFlipView
import analytics.EventTracker
import api.sticker.TagRepository
import com.bratelio.sticker.base.ComponentBinding
import app.config2.ConfigLoader
import app.config2.RemoteConfigKey
import sticker.config.MainContentConfig
import app.ui.binding2.AppBarHeaderBinding
import app.ui.binding2.SearchHeaderBinding
import event.EventCenter
import events.StickerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.ui.language.LanguageSheet
import app.list.PackTabsFragment
import androidx.appcompat.content.res.AppCompatResources
import app.sticker.fragment.StickerTabsFragment
import base.BaseFragment
import app.ui.ext.dp
import kotlin.math.abs

/**
 * searchOnClick receives the tapped suggestion word and the configured suggestion style; both are
 * null when the bar is tapped without an accepted remote list.
 */
class MainAppbarComponent(
    private val searchOnClick: (String?, String?) -> Unit,
) : ComponentBinding<AppBarHeaderBinding>() {

    /**
     * Set only when setHints accepts a list; showSuggestFor then keeps remote words instead of
     * replacing them with a page hint.
     */
    private var isRemoteSuggest = false
    /**
     * Added to the collapsed minimum height in updateScrollFlags, so a changed inset only counts
     * after updateScrollFlags runs again.
     */
    private var topInset: Int = 0
    /**
     * Null until inflateCollapsedAppbar runs; while null, updateScrollFlags always takes the
     * non-collapsing branch.
     */
    private var mainAppBarStyle: String? = null
    private var isSettingVisible = false
    private var isNoticeActive = false
    /**
     * Search header binding, created only by inflateCollapsedAppbar; setContentVisible leaves the
     * background untouched while it is null.
     */
    private var binding2: SearchHeaderBinding? = null
    /**
     * Unsynchronized lazy that reads getBinding on first use, so it must be touched on the main
     * thread after the binding exists; the same drawable instance is reused for every show.
     */
    private val collapsedBackground by lazy(LazyThreadSafetyMode.NONE) {
        val ctx = getBinding().root.context
        ContextCompat.getDrawable(ctx, R.drawable.bg_linear_ffddf3_ff7fd6)
    }
    /**
     * Evaluated once on first use, so later changes to nav_style or the remote flag do not resize
     * the collapsed bar: 72dp for the compact layouts, 90dp otherwise.
     */
    private val collapsedHeight by lazy {
        if (MainContentConfig.getContentConfig().nav_style == 1 || isSearchStyleEnabled) {
            72.dp
        } else {
            90.dp
        }
    }

    private val isSearchStyleEnabled by lazy {
        RemoteConfigKey.MAIN_SEARCH_STYLE.isEnabled()
    }

    /**
     * Scroll distance over which the search title and tip fade from fully visible to invisible.
     */
    private val collapseThreshold = 20.dp

    companion object {
        private const val TAG = "MainAppbarComponent"
        private const val STYLE_COLLAPSE = "style_collapse"
        private const val STYLE_HOT = "style_hot"
        private const val STYLE_GOOGLE_TREND = "style_google_trend"
        private const val STYLE_LATEST_VIEW = "style_latest_view"
    }

    /**
     * Throws IllegalArgumentException when called before inflateCollapsedAppbar.
     */
    private fun requireSearchBarLayout(): View = requireNotNull(binding2?.searchBarLayout)

    private fun requireSearchFlip(): SearchFlipView = requireNotNull(binding2?.searchFlip)

    /**
     * Every icon except label_icon is wrapped in an InsetDrawable padded by size6 on all sides, so
     * the FIT_CENTER image draws smaller than the fallback icon.
     */
    private fun setAppbarIcon(drawableRes: Int) {
        val binding = getBinding()
        val root = binding.root
        val context = root.context
        var drawable = AppCompatResources.getDrawable(context, drawableRes)
        drawable?.let {
            if (drawableRes != R.drawable.label_icon) {
                val padding = context.resources.getDimensionPixelSize(R.dimen.size6)
                drawable = InsetDrawable(it, padding)
            }
        }
        binding.titleBarArea.apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(drawable)
        }
    }

    /**
     * Shows or hides the search header and puts the gradient background on the content area only
     * while the header is shown.
     */
    private fun setContentVisible(isVisible: Boolean) {
        binding2?.root?.isVisible = isVisible
        binding2?.let {
            getBinding().appbarContentLayout.background = if (isVisible) {
                collapsedBackground
            } else {
                null
            }
        }
    }

    // 已有远程热词时不再用本地提示覆盖
    private fun showSuggestFor(defaultText: String) {
        // The early return needs both a non-empty flip list and a remote source; before any remote
        // list has bound, each page switch replaces the hint with that page's text.
        val isVisibleTextverCount = requireSearchFlip().list.isNotEmpty()
        if (isVisibleTextverCount && isRemoteSuggest) return
        bindSuggestText(defaultText, false)
    }

    fun inflateCollapsedAppbar() {
        mainAppBarStyle = STYLE_COLLAPSE
        Log.w(TAG, "mainAppBarStyle = $mainAppBarStyle")
        if (mainAppBarStyle != STYLE_COLLAPSE) {
            return
        }
        val binding = getBinding()
        val context = binding.root.context
        val inflater = LayoutInflater.from(context)
        // The header is inflated without attaching and then inserted at index 0, so it is the
        // first child and is drawn beneath later siblings.
        val searchBinding = SearchHeaderBinding.inflate(inflater, binding.appbarContentLayout, false)
        binding2 = searchBinding
        // Compact layouts get a 56dp row centered vertically; otherwise the header is 124dp tall.
        val params = if (MainContentConfig.getContentConfig().nav_style == 1 || isSearchStyleEnabled) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56.dp)
                .apply {
                    gravity = Gravity.CENTER_VERTICAL
                    topMargin = 0
                }
        } else {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 124.dp)
        }
        binding.appbarContentLayout.addView(
            searchBinding.root,
            0,
            params
        )
        // Default tap sends no word; bindSuggestData replaces this listener once a hint list is
        // accepted.
        searchBinding.searchBarLayout.setOnClickListener { searchOnClick(null, null) }
        binding.root.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val threshold = collapseThreshold
            // Example: with a 20dp threshold, an offset of -10dp leaves 10dp, giving alpha 0.5;
            // any offset of 20dp or more clamps to 0.
            val remaining = (threshold - abs(verticalOffset)).coerceAtLeast(0)
            val alpha = remaining.toFloat() / threshold
            searchBinding.searchTitleView.alpha = alpha
            searchBinding.searchTitleTipView.alpha = alpha
        })

        binding.appbarContentLayout.background = collapsedBackground
        // nav_style 1 hides the child layout, the search title and the tip together.
        binding.appbarChildLayout.isVisible = MainContentConfig.getContentConfig().nav_style != 1
        searchBinding.searchTitleView.isVisible = MainContentConfig.getContentConfig().nav_style != 1
        searchBinding.searchTitleTipView.isVisible = MainContentConfig.getContentConfig().nav_style != 1
        if (isSearchStyleEnabled) {
            applyCollapsedLayout(searchBinding)
        }
    }

    // 标题、提示和搜索框排成一行
    private fun applyCollapsedLayout(binding: SearchHeaderBinding) {
        // Hides the child layout even when nav_style is not 1, overriding the visibility set just
        // before this call.
        getBinding().appbarChildLayout.isVisible = false
        val textView = binding.searchTitleView
        val iconView = binding.searchTitleTipView
        val linearView = binding.searchBarLayoutArea
        val cardView = binding.searchBarLayout
        textView.text = textView.context.getString(R.string.text_search)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        textView.typeface = ResourcesCompat.getFont(textView.context, R.font.chazhao)
        (textView.layoutParams as ConstraintLayout.LayoutParams).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = linearView.id
            bottomToTop = ConstraintLayout.LayoutParams.UNSET
            bottomToBottom = linearView.id
            marginStart = 15.dp
        }.also {
            textView.layoutParams = it
        }
        (iconView.layoutParams as ConstraintLayout.LayoutParams).apply {
            startToEnd = textView.id
            topToTop = textView.id
            bottomToBottom = textView.id
            marginStart = 2.dp
        }.also {
            iconView.layoutParams = it
        }
        (linearView.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = 0
            startToEnd = iconView.id
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            marginStart = 4.dp
            marginEnd = 15.dp
        }.also {
            linearView.layoutParams = it
        }
        (cardView.layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = 36.dp
            setMargins(0, topMargin, 0, bottomMargin)
        }.also {
            cardView.layoutParams = it
        }
        val paddingStart = 12.dp
        val paddingEnd = 12.dp
        cardView.setPadding(paddingStart, cardView.paddingTop, paddingEnd, cardView.paddingBottom)
        cardView.radius = 12.dp.toFloat()
    }

    /**
     * 把单个字符串交给搜索框做轮播，同时记录是否来自远程。
     */
    private fun bindSuggestText(suggest: String, isRemote: Boolean) {
        bindSuggestData(listOf(suggest), isRemote)
    }

    private fun bindSuggestData(suggests: List<String>?, isRemote: Boolean) {
        // Null or empty lists return before any state changes, so earlier hints and listeners
        // stay.
        if (suggests.isNullOrEmpty()) return
        // Shared by the two listeners below: the flip listener updates it and the click listener
        // reads it, and each accepted bind starts a fresh index at 0.
        var currentIndex = 0
        val result = requireSearchFlip().setHints(suggests)
        Log.i(TAG, "bindSearchSuggestData result = $result data = $suggests isRemoteWord = $isRemote")
        // When setHints rejects the list, the remote flag and the previous listeners are left as
        // they were.
        if (result) {
            isRemoteSuggest = isRemote
            requireSearchFlip().setFlipListener {
                currentIndex = it
            }
            requireSearchBarLayout().setOnClickListener {
                // Example: with hints ["a","b"] flipped to index 1, a tap sends ("b", style).
                // Local hints always send (null, null), and an out-of-range index yields a null
                // word.
                searchOnClick(if (isRemote) suggests.getOrNull(currentIndex) else null, if (isRemote) ConfigLoader.getInstance().mainSearchSuggestStyle else null)
            }
        }
    }

    fun setupTitleBar(activity: AppCompatActivity) {
        val binding = getBinding()
        val context = binding.root.context

        binding.titleBarSetting.setOnClickListener {
            context.startActivity(Intent(context, SettingsActivity::class.java))
            EventTracker.send("Main_Settings_Action_Click")
        }

        binding.titleBarNotice.setOnClickListener {
            context.startActivity(Intent(context, NotificationListActivity::class.java))
            EventTracker.send("Main_Noti_Action_Click")
        }

        // The stored language is converted to Int to index langIcons; an unknown index falls back
        // to label_icon, which is drawn without an inset.
        val currentLang = UserCenter.getInstance().currentUser.fixLang.toInt()
        setAppbarIcon(LanguageSheet.langIcons[currentLang] ?: R.drawable.label_icon)

        binding.titleBarArea.setOnClickListener {
            EventTracker.send("Main_Area_Action_Tap")
            showAreaPicker(activity)
        }
    }

    fun onFragmentSelected(position: Int, fragment: Fragment) {
        // Any other Fragment type leaves the title, hint and header state unchanged.
        if (fragment !is BaseFragment) return // 兼容别的 Fragment
        val baseFragment = fragment as BaseFragment
        var title = baseFragment.title

        val binding = getBinding()

        // Empty titles fall back to the sticker string.
        title = if (StringUtils.isEmpty(title)) {
            binding.root.context.getString(R.string.text_sticker)
        } else {
            title
        }
        binding.titleBarTitle.text = title

        val isStickerPage = fragment is StickerTabsFragment
        val isPackPage = fragment is PackTabsFragment

        // Pages other than stickers and packs get an empty string. That string is still a
        // one-element list, so it reaches setHints.
        val hintText = when (baseFragment) {
            is StickerTabsFragment -> binding.root.context.getString(R.string.stickers_text_36)
            is PackTabsFragment -> binding.root.context.getString(R.string.packs_text_29)
            else -> ""
        }
        // Requires binding2, so inflateCollapsedAppbar must already have run for any BaseFragment
        // page.
        showSuggestFor(hintText)

        // fragment切换， 替换content，隐藏搜索框/icon
        val showContent = isStickerPage || isPackPage
        // The plain title shows only on pages without the search header.
        binding.titleBarTitle.isVisible = !showContent

        setContentVisible(showContent)
        // position is compared to a destination id, not to a list index.
        binding.titleBarTenor.isVisible = position == R.id.mine_entry
    }

    /**
     * The settings and notice icons share one visibility flag.
     */
    fun setTitleBarActionsVisible(settingVisible: Boolean ) {
        isSettingVisible = settingVisible
        val binding = getBinding()
        binding.titleBarSetting.isVisible = isSettingVisible
        binding.titleBarNotice.isVisible = isSettingVisible
    }

    /**
     * Swaps the notice icon between its selected and normal drawables.
     */
    fun setSearchIconActive(active: Boolean) {
        isNoticeActive = active
        updateNoticeIcon(active)
    }

    private fun updateNoticeIcon(active: Boolean) {
        getBinding().titleBarNotice.setImageResource(
            if (active) R.drawable.notice_action_icon_select
            else R.drawable.notice_action_icon_normal
        )
    }

    fun showAreaPicker(activity: AppCompatActivity) {
        // launchWhenCreated suspends until the activity is at least CREATED before touching
        // fragments.
        activity.lifecycleScope.launchWhenCreated {
            // 检查Activity状态
            if (activity.supportFragmentManager.isStateSaved) {
                return@launchWhenCreated
            }

            // 寻找已存在的Fragment并移除
            val existing = activity.supportFragmentManager.findFragmentByTag("area_lang")
            if (existing != null) {
                // Removing an existing sheet under the same tag prevents two language sheets from
                // stacking.
                activity.supportFragmentManager.beginTransaction().remove(existing).commit()
            }

            // 创建并显示新的弹窗
            LanguageSheet().apply {
                // A selection saves the index as a Long, updates the icon, then posts refresh
                // events with codes 200 and 100 in that order.
                setOnLanguageSelected { index ->
                    UserCenter.getInstance().saveFixLang(index.toLong())
                    setAppbarIcon(LanguageSheet.langIcons[index] ?: R.drawable.label_icon)

                    // 发送多语言刷新事件
                    EventCenter.getInstance().post(StickerEvent(200, "refresh"))
                    EventCenter.getInstance().post(StickerEvent(100, "refresh"))
                }
            }.show(activity.supportFragmentManager, "area_lang")
        }
    }

    /**
     * Only the top padding changes; the value is also kept for the collapsed minimum height.
     */
    fun setContentTopPadding(top: Int) {
        topInset = top
        val binding = getBinding()
        binding.appbarContentLayout.setPadding(
            binding.appbarContentLayout.paddingLeft,
            top,
            binding.appbarContentLayout.paddingRight,
            binding.appbarContentLayout.paddingBottom
        )
    }

    /**
     * Each write happens only when the flags or minimum height differ, so repeated calls for the
     * same destination trigger no relayout.
     */
    fun updateScrollFlags(destinationId: Int) {
        val binding = getBinding()
        val layoutParams = binding.appbarContentLayout.layoutParams as AppBarLayout.LayoutParams
        if ((destinationId == R.id.sticker_entry ||
                    destinationId == R.id.pack_entry) &&
            mainAppBarStyle == STYLE_COLLAPSE
        ) {
            val height = collapsedHeight
            val desiredFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            // Example: a 72dp collapsed height with a 24px inset gives a minimum of 72dp in px
            // plus 24; exitUntilCollapsed stops scrolling at that height.
            val desiredMinHeight = height + topInset
            if (layoutParams.scrollFlags != desiredFlags ||
                binding.appbarContentLayout.minimumHeight != desiredMinHeight
            ) {
                layoutParams.scrollFlags = desiredFlags
                // The params are reassigned so the view requests a layout with the new flags.
                binding.appbarContentLayout.layoutParams = layoutParams
                binding.appbarContentLayout.minimumHeight = desiredMinHeight
            }
        } else {
            if (layoutParams.scrollFlags != 0 ||
                binding.appbarContentLayout.minimumHeight != 0
            ) {
                // Zero flags keep the content area from scrolling off on other destinations.
                layoutParams.scrollFlags = 0
                binding.appbarContentLayout.layoutParams = layoutParams
                binding.appbarContentLayout.minimumHeight = 0
            }
        }
    }

    fun loadSuggestionsForStyle(lifecycleScope: CoroutineScope, style: String? = null) {
        // An empty or null style loads whatever is configured; otherwise it loads only when the
        // style matches the configured one, and unknown values load nothing.
        val flavor = ConfigLoader.getInstance().mainSearchSuggestStyle

        if (style.isNullOrEmpty() || flavor == style) {
            when (flavor) {
                STYLE_HOT -> loadHotSuggest(lifecycleScope)
                STYLE_GOOGLE_TREND -> loadGoogleTrend(lifecycleScope)
                // Cached tags are bound synchronously on the caller's thread and marked as remote.
                STYLE_LATEST_VIEW -> bindSuggestData(TagCache.loadTags(), true)
            }
        }
    }

    /**
     * 加载Google趋势搜索建议
     */
    private fun loadGoogleTrend(lifecycleScope: CoroutineScope) {
        // 启动异步任务拉取Google Trends
        lifecycleScope.launch {
            TagRepository.fetchTrends()
                .flowOn(Dispatchers.IO)
                .catch { throwable ->
                    throwable.printStackTrace()
                }
                .collect {
                    // 绑定Google Trends数据到UI
                    bindSuggestData(it, true)
                }
        }
    }

    /**
     * Same pipeline as the trends loader; every emitted list rebinds the hints and its click
     * listener.
     */
    private fun loadHotSuggest(lifecycleScope: CoroutineScope) {
        // 启动异步任务拉取热门标签
        lifecycleScope.launch {
            TagRepository.fetchHotTags()
                .flowOn(Dispatchers.IO)
                .catch { throwable ->
                    throwable.printStackTrace()
                }
                .collect {
                    // 绑定热门标签数据到UI
                    bindSuggestData(it, true)
                }
        }
    }
}
