/*
 * Runs the main screen's app bar: the title, the settings, notice and area buttons, and a search
 * bar inflated in one of two layouts picked from preferences. setupAppBarStyle must run before
 * anything that reads searchView or searchClickView, because those getters throw while neither
 * search binding exists. Suggestion words reach bindSearchSuggestData from fetchSearchTags (a
 * recent keyword, or hot or trend flows collected on the caller's scope) or from refreshSearchWord
 * (a tab's default hint). bindSearchSuggestData fills the flip view and rewires the search card
 * click. onFragmentChanged and updateAppBarLayout react to tab switches by swapping the title for
 * the search bar and changing how the bar scrolls and collapses.
 */
package com.bratelio.sticker.moudle.main.component

import databinding.CollapseSearchBinding
import databinding.MainAppbarBinding
import databinding.NormalSearchBinding
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.calrolin.uc.UserCenter
import com.stickerstudio.text.R
import com.bratelio.sticker.base.BaseContract.ComponentBinding
import com.bratelio.sticker.http.WallpaperCache
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.bratelio.sticker.moudle.message.list.NotificationListActivity
import com.bratelio.sticker.utils.extensions.dp
import com.bratelio.sticker.widgets.SearchFlipView
import com.bratelio.sticker.utils.StringUtils
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import search.SearchFragment
import searchpack.SearchPackFragment
import events.EventBus
import event.RefreshEvent
import analytics.Analytics
import titlebar.TitledFragment
import area.AreaDialog
import repository.SearchRepository
import prefs.AppPrefs

/**
 * 主页顶部 AppBar 组件
 * 负责 TitleBar、Collapsing Toolbar、搜索栏等 UI 管理
 */
class MainAppbarComponent(
    private val searchOnClick: (query: String?) -> Unit
) : ComponentBinding<MainAppbarBinding>() {

    /**
     * At most one of these two bindings is set, and only by setupAppBarStyle; before that call
     * both are null.
     */
    private var collapseBinding: CollapseSearchBinding? = null
    private var normalBinding: NormalSearchBinding? = null

    /**
     * Built on first use without synchronization, and that first use reads binding.root, so it
     * must come after the binding is attached.
     */
    private val backgroundDrawable by lazy(LazyThreadSafetyMode.NONE) {
        ContextCompat.getDrawable(binding.root.context, R.drawable.bg_main_search_collapse_gradient)
    }

    /**
     * True while the flip view holds remote words (recent, hot or trend) rather than a default
     * hint; refreshSearchWord reads it so it does not overwrite those words.
     */
    private var isRemoteWord = false
    /**
     * Collapsed minimum height of the content layout in collapse style; updateAppBarLayout adds
     * contentPaddingTop to it.
     */
    private val collapseHeight = dp(90)
    /**
     * Scroll distance over which the search icon and hint fade from fully visible to invisible.
     */
    private val searchFadeDistance = dp(20)
    private var contentPaddingTop: Int = 0
    private var mainAppBarStyle: String? = null
    private var settingMode = false
    private var noticeActive = false

    /**
     * Prefers the collapse layout's view and falls back to the normal one; it throws when
     * setupAppBarStyle has not inflated either.
     */
    private val searchView: SearchFlipView
        get() = collapseBinding?.searchFlipView ?: normalBinding?.searchFlipView ?: throw IllegalArgumentException("Required value was null.")

    private val searchClickView: View
        get() = collapseBinding?.searchCard ?: normalBinding?.searchCard ?: throw IllegalArgumentException("Required value was null.")


    /**
     * 设置标题栏操作按钮
     */
    fun bindTitleBarActions(activity: AppCompatActivity) {
        val context = binding.root.context
        binding.titleBarSetting.setOnClickListener {
            openSettings(context, it)
        }
        
        binding.titleBarNotice.setOnClickListener {
            openNotice(context, it)
        }

        // 初始化地区图标
        val areaIndex = UserCenter.get().getUser().fixLang.toInt()
        val areaIconRes = AreaDialog.getAreaIcons()[areaIndex] ?: R.drawable.icon_area_switch_active
        binding.titleBarArea.setImageResource(areaIconRes)
        binding.titleBarArea.setOnClickListener {
            onAreaClick(activity, it)
        }
    }

    companion object

    /**
     * Alpha falls linearly with scroll. With a fade distance of 20 px, an offset of -5 gives delta
     * 15 and alpha 0.75, and any offset of -20 or beyond gives 0.
     */
    private fun updateSearchAlpha(binding: CollapseSearchBinding, layout: AppBarLayout, offset: Int) {
        val rawOffset = abs(offset)
        val delta = searchFadeDistance - rawOffset

        val alpha = if (delta <= 0) {
            0f
        } else {
            delta.toFloat() / searchFadeDistance
        }

        binding.searchIcon.alpha = alpha
        binding.searchHint.alpha = alpha
    }

    /**
     * show is true when the title text is hidden, so the search bar appears in its place; the
     * gradient background is toggled only in collapse style.
     */
    private fun updateTitleVisibility(show: Boolean) {
        collapseBinding?.root?.isVisible = show
        normalBinding?.root?.isVisible = show
        if (collapseBinding != null) {
            binding.appbarContentLayout.background = if (show) backgroundDrawable else null
        }
    }

    private fun onCollapsedSearchClick(view: View) {
        searchOnClick.invoke(null)
    }

    private fun onSearchBarClick(view: View) {
        searchOnClick.invoke(null)
    }

    /**
     * position is shared with the flip listener and holds the index of the word on screen, so a
     * click searches the word shown at that moment; a default hint sends a null query instead.
     */
    private fun onSuggestionClick(isRemoteWord: Boolean, list: List<String>, position: Ref.IntRef, v: View) {
        val keyword = if (isRemoteWord) list[position.element] else null
        searchOnClick.invoke(keyword)
    }

    /**
     * Replaces the words only when there are none or they are just a hint, so remote words stay
     * once loaded while a hint follows the current tab.
     */
    private fun refreshSearchWord(defaultHint: String) {
        val view = searchView
        val shouldRefresh = view.list.isEmpty() || !isRemoteWord
        if (shouldRefresh) {
            bindSearchWord(defaultHint, false)
        }
    }

    private fun bindSearchWord(word: String, isRemoteWord: Boolean) {
       bindSearchSuggestData(listOf(word), isRemoteWord)
    }

    /**
     * Null or empty data, or a false result from updateList, leaves the flag, listener and click
     * handler as they were.
     */
    private fun bindSearchSuggestData(data: List<String>?, isRemoteWord: Boolean) {
        if (data == null || data.isEmpty()) {
            return
        }
        // A fresh index starting at 0 for each bind, so a click before the first flip uses the
        // first word of the new list.
        val position = Ref.IntRef()
        val view = searchView
        val result = view.updateList(data)
        Log.i("MainAppbarComponent", "bindSearchSuggestData result = $result data = $data isRemoteWord = $isRemoteWord")
        if (!result) {
            return
        }
        this.isRemoteWord = isRemoteWord
        view.setFlipListener { newPosition -> position.element = newPosition }
        searchClickView.setOnClickListener { view  -> onSuggestionClick(isRemoteWord, data, position, view) }
    }

    /**
     * flowOn moves the upstream repository work to IO, while collect runs on the caller's scope;
     * catch prints the error and ends collection, so a failure binds nothing. Each emitted list
     * rebinds the suggestions.
     */
    private fun fetchSearchHotTags(scope: CoroutineScope) {
        scope.launch {
            SearchRepository.getHotTags().flowOn(Dispatchers.IO).catch { it.printStackTrace() }.collect {
                bindSearchSuggestData(it, true)
            }
        }
    }

    private fun fetchSearchTrendTags(scope: CoroutineScope) {
        scope.launch {
            SearchRepository.getTrendTags().flowOn(Dispatchers.IO).catch { it.printStackTrace() }.collect {
                bindSearchSuggestData(it, true)
            }
        }
    }

    private fun openSettings(context: Context, view: View) {
        val intent = Intent(context, SettingsActivity::class.java)
        context.startActivity(intent)
        Analytics.logEvent("Main_Settings_Action_Click")
    }

    private fun openNotice(context: Context, view: View) { 
        val intent = Intent(context, NotificationListActivity::class.java)
        context.startActivity(intent)
        Analytics.logEvent("Main_Noti_Action_Click")
    }

    private fun setNoticeIcon(active: Boolean) {
        binding.titleBarNotice.setImageResource(if (active) R.drawable.ic_noti_top else R.drawable.icon_mine_notice)
    }

    
    private fun onAreaClick(activity: AppCompatActivity, view: View) {
        Analytics.logEvent("Main_Area_Action_Tap")
        showFixLangArea(activity)
    }

    /**
     * launchWhenCreated waits until the activity is at least CREATED. The state-saved check skips
     * the dialog, because committing a transaction after state is saved throws. Any dialog already
     * under the tag is removed first, so only one is shown.
     */
    fun showFixLangArea(activity: AppCompatActivity) {
        activity.lifecycleScope.launchWhenCreated {
            if (activity.supportFragmentManager.isStateSaved) {
                return@launchWhenCreated
            }
            val fragment = activity.supportFragmentManager.findFragmentByTag("area_lang")
            if (fragment != null) {
                activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
            
            val dialog = AreaDialog()
            // A selection stores the new language, updates the area icon and posts two refresh
            // events with codes 200 and 100.
            dialog.setFixLangSelectListener {
                UserCenter.get().setFixLang(it)
                val areaIconRes = AreaDialog.getAreaIcons()[it] ?: R.drawable.icon_area_switch_active
                binding.titleBarArea.setImageResource(areaIconRes)
                EventBus.get().post(RefreshEvent(200, "refresh"))
                EventBus.get().post(RefreshEvent(100, "refresh"))
            }
            dialog.show(activity.supportFragmentManager, "area_lang")
        }
    }


    /**
     * 初始化 AppBar 样式（collapse 或 normal）
     */
    fun setupAppBarStyle() {
        // Any value other than "style_collapse", null included, gives the normal layout.
        mainAppBarStyle = AppPrefs.get().mainAppBarStyle
        Log.w("MainAppbarComponent", "mainAppBarStyle = $mainAppBarStyle")
        if (mainAppBarStyle == "style_collapse") {
            collapseBinding = CollapseSearchBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.appbarContentLayout,
                false
            ).also {
                // Inserted at index 0 so it sits beneath the content layout's other children, at a
                // fixed dp(124) height. The offset listener below is registered only in this
                // style.
                binding.appbarContentLayout.addView(
                    it.root,
                    0,
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dp(124)
                    )
                )
                it.searchCard.setOnClickListener(::onCollapsedSearchClick)
                binding.root.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
                    updateSearchAlpha(it, layout, verticalOffset)
                })
            }
            binding.appbarContentLayout.background = backgroundDrawable
        } else {
            normalBinding = NormalSearchBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.appbarNormalLayout,
                false
            ).also {
                // Inserted at index 1 with zero width and weight 1, so the search bar takes the
                // row's remaining horizontal space.
                binding.appbarNormalLayout.addView(
                    it.root,
                    1,
                    LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        weight = 1f
                        gravity = android.view.Gravity.CENTER_VERTICAL
                    }
                )
                it.searchCard.setOnClickListener(::onSearchBarClick)
            } 
        }
    }

    /**
     * 根据标签页切换更新 TitleBar
     */
    fun onFragmentChanged(itemId: Int, fragment: Fragment) {
        // Fragments that are not TitledFragment leave the bar unchanged.
        if (fragment !is TitledFragment) return

        var title = fragment.title
        if (StringUtils.isEmpty(title)) {
            title = binding.root.context.getString(R.string.app_name)
        }
        binding.titleBarTitle.text = title

        val isSearchFragment = fragment is SearchFragment
        val isSearchPackFragment = fragment is SearchPackFragment
        // The title is hidden only on the two search tabs, and only when search is enabled in
        // preferences.
        var needHideTitle = isSearchFragment || isSearchPackFragment
        needHideTitle = needHideTitle && AppPrefs.get().isSearchEnabled

        val hint = when {
            isSearchFragment -> binding.root.context.getString(R.string.search_title)
            isSearchPackFragment -> binding.root.context.getString(R.string.search_pack_title)
            else -> ""
        }
        
        // This runs before the visibility changes and throws if setupAppBarStyle has not run yet.
        refreshSearchWord(hint)
        binding.titleBarTitle.visibility = if (needHideTitle) View.GONE else View.VISIBLE
        updateTitleVisibility(needHideTitle)
        
        // The tenor button is shown only on the animate_content tab.
        binding.titleBarTenor.visibility =
            if (itemId == R.id.animate_content) View.VISIBLE else View.GONE
    }

    /**
     * 设置模式：切换设置按钮可见性
     */
    fun setSettingMode(enabled: Boolean) {
        // Settings and notice buttons are always shown or hidden together.
        settingMode = enabled
        binding.titleBarSetting.visibility = if (settingMode) View.VISIBLE else View.GONE
        binding.titleBarNotice.visibility = if (settingMode) View.VISIBLE else View.GONE
    }

    /**
     * 更新通知图标状态
     */
    fun setNoticeActive(active: Boolean) {
        noticeActive = active
        setNoticeIcon(noticeActive)
    }

    /**
     * 设置内容区域的顶部内边距
     */
    fun setContentPaddingTop(padding: Int) {
        // The value is kept so updateAppBarLayout can add it to the collapsed height; call this
        // first for the new padding to count there.
        contentPaddingTop = padding
        val l = binding.appbarContentLayout
        val top = contentPaddingTop
        l.setPadding(
            l.paddingLeft,
            top,
            l.paddingRight,
            l.paddingBottom
        )
    }

    /**
     * 更新 AppBarLayout 的布局参数（折叠或展开）
     */
    fun updateAppBarLayout(itemId: Int) {
        // In collapse style, the pack list and personal tabs make the content scroll and exit
        // until collapsed, keeping collapseHeight plus padding. For example, 270 px plus 60 px of
        // padding keeps 330 px visible. Every other case resets to a fixed, non-scrolling layout.
        val layoutParams = binding.appbarContentLayout.layoutParams as AppBarLayout.LayoutParams
        when {
            (itemId == R.id.pack_list_content || itemId == R.id.personal_content) &&
                mainAppBarStyle == "style_collapse" -> {
                val totalHeight = collapseHeight + contentPaddingTop

                val scrollFlags =
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                // Layout params are reassigned only when something changed, and the reassignment
                // itself is what makes the new scroll flags take effect.
                if (layoutParams.scrollFlags != scrollFlags ||
                    binding.appbarContentLayout.minimumHeight != totalHeight
                ) {
                    binding.appbarContentLayout.layoutParams =
                        layoutParams.apply { this.scrollFlags = scrollFlags }
                    binding.appbarContentLayout.minimumHeight = totalHeight
                }
            }
            // Skipped when the flags and minimum height are already zero, which avoids a needless
            // relayout.
            layoutParams.scrollFlags != 0 || binding.appbarContentLayout.minimumHeight != 0 -> {
                binding.appbarContentLayout.layoutParams =
                    layoutParams.apply { this.scrollFlags = 0 }
                binding.appbarContentLayout.minimumHeight = 0
            }
        }
    }

    /**
     * 加载搜索标签数据
     */
    fun fetchSearchTags(scope: CoroutineScope, updateEvent: String? = null) {
        // A non-empty updateEvent acts as a filter: the call does nothing unless it matches the
        // stored tag style, and an unknown style also does nothing.
        val searchTagStyle = AppPrefs.get().searchTagStyle
        if (!updateEvent.isNullOrEmpty() && searchTagStyle != updateEvent) return
        when (searchTagStyle) {
            "style_latest_view" -> {
                // Picks a random recent keyword, returns if there is none, and binds it as remote
                // so a click searches that word.
                val word = WallpaperCache.getRecentKeywords().randomOrNull() ?: return
                bindSearchWord(word, true)
            }

            "style_hot" -> {
                fetchSearchHotTags(scope)
            }

            "style_google_trend" -> {
                fetchSearchTrendTags(scope)
            }
        }
    }

}
