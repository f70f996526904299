/*
 * Runs a search screen that holds a search bar, a native ad slot and three child fragments stacked
 * in one container: suggestions/history, search results and an input-suggest list. Text, IME,
 * focus and click events on the edit text lead to performSearch, which sends analytics and pushes
 * the keyword, tab and screen state into activity-scoped view models. Coroutines started in
 * onViewCreated collect those view models and show or hide the child fragments, so the visible
 * pane follows the view model state rather than being switched directly. onCreate must read the
 * style argument before initView uses it, and initView must assign the suggestions fragment before
 * the state collector reads it. The ad listener is registered and auto-refresh scheduled in
 * onResume, then removed and stopped in onPause.
 */
package com.bratelio.sticker.moudle.search

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ads.AdInfo
import ads.AdWrapper
import aderror.AdError2
import adlistener.AdListener2
import ads.manager.AdManager
import ads.config.AdPlacements
import adutil.AdRenderer
import analytics.EventTracker
import com.bratelio.sticker.R
import com.bratelio.sticker.http.LocalTagEvents
import com.bratelio.sticker.moudle.search.model.SearchTab
import com.bratelio.sticker.utils.InputUtils
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.ViewUtils
import app.ui.binding2.SearchBarBinding
import inputsuggest.HistoryFragment
import inputsuggest.SearchInputViewModel
import inputsuggest.SuggestSwitch
import logging.Logger
import search.SuggestMode
import app.search.history.SearchHistoryFragment
import ui.ViewUtils as ClickUtils
import jp.SimpleTextWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SearchContainerFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; between those points requireBinding is
     * usable, outside them it throws.
     */
    private var binding: SearchBarBinding? = null

    /**
     * Both default instances are replaced in initView by matching fragments the child manager
     * already holds, so a recreated screen keeps its restored children.
     */
    private var resultFragment: SearchFragment = SearchFragment()
    private var historyFragment: HistoryFragment = HistoryFragment()
    /**
     * Assigned in initView; the state collector reads it, so it must be initialised before that
     * collector runs.
     */
    private lateinit var searchSuggestFragment: SearchHistoryFragment
    /**
     * Holds the last ad handed to AdRenderer so onDestroy can release it.
     */
    private var adWrapper: AdWrapper? = null
    /**
     * Read from the arguments in onCreate; the non-null cast throws if the style argument is
     * absent, and newInstance always stores it.
     */
    private lateinit var style: SuggestMode
    private val requireBinding: SearchBarBinding
        get() = binding!!
    /**
     * These three view models are scoped to the activity, so their state is shared with other
     * fragments of the same activity and outlives this view.
     */
    private val requireSearchInputViewModel: SearchInputViewModel by activityViewModels()
    private val requireNavigationViewModel: SearchContainerViewModel by activityViewModels()
    private val requireSearchStateViewModel: SearchViewModel by activityViewModels()

    /**
     * Runs on the main thread in the view's scope; it returns without rendering if the fragment is
     * detached, the view is gone or frameThree is disabled, and otherwise replaces any earlier ad
     * in frameThree and hides the placeholder.
     */
    private fun launchAdView(adWrapper: AdWrapper): Job {
        return viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (!isAdded || binding == null) return@launch
            if (!requireBinding.frameThree.isEnabled) return@launch
            this@SearchContainerFragment.adWrapper = adWrapper
            requireBinding.frameThree.removeAllViews()
            requireBinding.frameThree.visibility = View.VISIBLE
            requireBinding.adPlaceholder.visibility = View.GONE
            val adView = View.inflate(
                requireContext(), R.layout.view_admob_search_native, null
            )
            AdRenderer.render(requireContext(), requireBinding.frameThree, adView, adWrapper, "sb1")
        }
    }

    private val adListener: AdListener2 = object : AdListener2() {
        override fun onAdShown(adWrapper: AdWrapper) {
            // Once an ad is on screen, the next one for the same "sb1" slot is preloaded.
            AdManager.getInstance().preloadAds(AdPlacements.fromPosId("sb1"))
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo, isPreload: Boolean, error: AdError2
        ) {
            // Only foreground load failures are retried, after 2000 ms; preload failures are
            // dropped silently.
            if (isPreload) return
            Logger.log("SearchContainerFr", "onAdLoadFailed: ${adInfo.getAdId()}")
            AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 2000L, AdPlacements.defaultPlacement())
        }

        override fun onAdLoaded(
            adInfo: AdInfo, adWrapper: AdWrapper, preloaded: Boolean
        ) {
            launchAdView(adWrapper)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails if the arguments are missing or hold no SuggestMode under KEY_STYLE.
        style = arguments?.getSerializable(KEY_STYLE) as SuggestMode
        Logger.log("SearchContainerFr", "onCreate: $style")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchBarBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        // Released when the fragment itself is destroyed, not with the view, so an ad rendered
        // before a view recreation is still released here.
        AdRenderer.release(adWrapper)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with loadAd in onResume, so the listener is registered only while the fragment is
        // resumed and is not added twice.
        AdManager.getInstance().removeListener(adListener)
        AdManager.getInstance().stopAutoRefreshAsync(AdPlacements.fromPosId("sb1"))
    }

    override fun onResume() {
        super.onResume()
        loadAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the collectors below, because they read searchSuggestFragment and show or
        // hide the children that initView adds.
        initView()

        // A search word passed in the arguments is searched at once, which emits the states the
        // collectors below react to.
        applySearchArguments()

        viewLifecycleOwner.lifecycleScope.launch {
            // Each non-empty query is recorded as a local "search" tag action for as long as the
            // view exists, not just while it is resumed.
            requireSearchStateViewModel.query.collectLatest { query ->
                if (query.isNotEmpty()) {
                    LocalTagEvents.logTagAction(requireContext(), "search", mutableListOf(query))
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // setText fires the text watcher, which can open suggestions when the keyword has two
            // or more characters; closing suggestions after setText overrides that. InitTabState
            // changes nothing here.
            requireSearchStateViewModel.sharedActions.collectLatest { action ->
                when (action) {
                    is SearchTabState.AllTabState -> {
                        requireBinding.editText.setText(action.keyWord)
                        requireBinding.editText.clearFocus()
                        requireSearchInputViewModel.setSuggestOpen(false)
                    }

                    SearchTabState.InitTabState -> {}

                    is SearchTabState.SingleTabState -> {
                        requireBinding.editText.setText(action.keyWord)
                        requireBinding.editText.clearFocus()
                        requireSearchInputViewModel.setSuggestOpen(false)
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the fragment leaves RESUMED and starts again on resume, so no
            // fragment transaction is committed while it is paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                requireSearchInputViewModel.suggestVisible.collectLatest { visible ->
                    childFragmentManager.beginTransaction().run {
                        if (visible) show(historyFragment) else hide(historyFragment)
                        commit()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                requireNavigationViewModel.state.collectLatest { state ->
                    Logger.log(
                        "SearchContainerFr",
                        "onViewCreated:  + fragmentShowedState collect  $state"
                    )
                    // InitState leaves the children as they are. CombineState shows results and
                    // hides suggestions, and every other state does the reverse. The isAdded
                    // checks matter because the suggestions fragment is added only in WITH_SUGGEST
                    // style.
                    if (state == SearchState.InitState) return@collectLatest
                    if (state == SearchState.CombineState) {
                        requireSearchInputViewModel.setSuggestOpen(false)
                        childFragmentManager.beginTransaction().run {
                            if (resultFragment.isAdded) show(resultFragment)
                            if (searchSuggestFragment.isAdded) hide(searchSuggestFragment)
                            commit()
                        }
                    } else {
                        requireSearchInputViewModel.setSuggestOpen(false)
                        childFragmentManager.beginTransaction().run {
                            if (resultFragment.isAdded) hide(resultFragment)
                            if (searchSuggestFragment.isAdded) show(searchSuggestFragment)
                            commit()
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty or missing search word skips the automatic search. A missing portal falls back to
     * the literal "portal", and the default tab uses the typed getSerializable on API 33 and later
     * and a safe cast below that.
     */
    private fun applySearchArguments() {
        val searchWord = arguments?.getString(KEY_SEARCH)
        if (StringUtils.isEmpty(searchWord)) return
        requireBinding.editText.setText(searchWord)
        requireBinding.editText.clearFocus()
        val portal = if (arguments?.getString("portal") != null) {
            arguments?.getString("portal").toString()
        } else {
            "portal"
        }
        val tab = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(KEY_DEFAULT_TAB, SearchTab::class.java)
        } else {
            arguments?.getSerializable(KEY_DEFAULT_TAB) as? SearchTab
        }
        performSearch(searchWord, portal, tab, arguments?.getString("from"))
    }

    /**
     * Returns true when it handled back itself: in WITH_SUGGEST style, with results showing, it
     * clears the text and returns to SuggestState. Otherwise the caller keeps the normal back
     * behaviour.
     */
    fun handleBackPressed(): Boolean {
        if (style == SuggestMode.WITH_SUGGEST && !resultFragment.isHidden) {
            requireBinding.editText.setText("")
            requireBinding.editText.clearFocus()
            requireNavigationViewModel.setFragmentShowedState(SearchState.SuggestState)
            return true
        }
        return false
    }

    /**
     * A blank keyword returns false and sends no events. Otherwise it logs the input action, where
     * a null portal becomes "unknown", and the result show event, where only "SLCard", "PDTag" and
     * "SDTag" pass through and anything else, such as "active", becomes "Other". It then selects
     * the tab, sends AllTabState and switches to CombineState, and returns true.
     */
    private fun performSearch(keyword: String?, portal: String?, tab: SearchTab?, from: String? = null): Boolean {
        if (keyword.isNullOrBlank()) return false
        val params = hashMapOf<String, Any?>("portal" to (portal ?: "unknown"))
        // An empty "from" is left out here but is still included in the result map below, which
        // checks only for null.
        if (!from.isNullOrEmpty()) params["from"] = from
        EventTracker.sendMap("Search_Input_Action", params)
        requireBinding.editText.clearFocus()
        requireSearchInputViewModel.setSuggestOpen(false)
        InputUtils.hideKeyboard(activity, listOf(requireBinding.editText))
        val portalContext = when (portal) {
            "SLCard", "PDTag", "SDTag" -> portal
            else -> "Other"
        }
        val searchResultParams = hashMapOf<String, Any?>("portal" to portalContext)
        if (from != null) searchResultParams["from"] = from
        EventTracker.sendMap("Search_Result_Show", searchResultParams)
        requireSearchStateViewModel.selectTab(tab)
        requireSearchStateViewModel.sendAction(SearchTabState.AllTabState(keyword))
        requireNavigationViewModel.setFragmentShowedState(SearchState.CombineState)
        return true
    }

    private fun initView() {
        // Child fragments restored with this one (after a recreation) are taken up again instead
        // of adding new ones over them.
        val suggestHistoryFragment = childFragmentManager.fragments
            .filterIsInstance<SearchHistoryFragment>().firstOrNull() ?: SearchHistoryFragment()
        // The suggestions fragment gets the same arguments as this container, including the search
        // word, portal and style.
        suggestHistoryFragment.arguments = arguments
        suggestHistoryFragment.onItemClick = { keyword, portal ->
            onSuggestItemClick(suggestHistoryFragment, keyword, portal)
        }
        searchSuggestFragment = suggestHistoryFragment
        val isInputSuggestOpen = SuggestSwitch.isInputSuggestOpen()
        Logger.log(
            "SearchContainerFr",
            "initView: style :$style is open input suggest $isInputSuggestOpen"
        )

        // Without WITH_SUGGEST the suggestions fragment is never added, so the isAdded checks in
        // the state collector skip it.
        if (style == SuggestMode.WITH_SUGGEST && !searchSuggestFragment.isAdded) {
            Logger.log("SearchContainerFr", "initView: add sugggestFra ")
            // All three children share the tag "javaClass", so restored children are found by type
            // with filterIsInstance, not by tag.
            childFragmentManager.beginTransaction()
                .add(R.id.frame_four, searchSuggestFragment, "javaClass")
                .commit()
        }
        childFragmentManager.fragments.filterIsInstance<SearchFragment>().firstOrNull()
            ?.let { resultFragment = it }
        // Results are added hidden and appear only when the state collector receives CombineState.
        if (!resultFragment.isAdded) childFragmentManager.beginTransaction()
            .add(requireBinding.frameFour.id, resultFragment, "javaClass")
            .hide(resultFragment).commit()
        // When the input-suggest switch is off, the history fragment is never added, so the text
        // watcher returns at once and no result listener is registered.
        if (SuggestSwitch.isInputSuggestOpen()) {
            childFragmentManager.fragments.filterIsInstance<HistoryFragment>().firstOrNull()
                ?.let { historyFragment = it }
            if (!historyFragment.isAdded) childFragmentManager.beginTransaction()
                .add(requireBinding.frameFour.id, historyFragment, "javaClass")
                .hide(historyFragment).commit()
            registerInputSuggestListener(requireBinding)
        }
        val editText = requireBinding.editText
        editText.setOnEditorActionListener { _, actionId, event ->
            onEditorAction(
                actionId,
                event
            )
        }
        editText.setOnFocusChangeListener { _, hasFocus ->
            onFocusChange(
                editText,
                hasFocus
            )
        }
        // Typing "ca" sets the keyword and opens suggestions; deleting back to "c" closes them.
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!historyFragment.isAdded) return
                Logger.log("SearchContainerFr", "onTextChanged: $count $s")
                if (requireBinding.editText.text.length >= 2) {
                    requireSearchInputViewModel.setSuggestKeyword(s.toString())
                    requireSearchInputViewModel.setSuggestOpen(true)
                } else if (requireBinding.editText.text.length < 2) {
                    requireSearchInputViewModel.closeSuggest()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Blank text, spaces included, hides the clear icon and returns to the suggestions
                // state. INVISIBLE keeps the icon's layout space. Non-blank text shows the icon
                // only in WITH_SUGGEST style.
                val none = requireBinding.editText.text.isNullOrBlank()
                Logger.log("SearchContainerFr", "afterTextChanged: $none")
                if (none) {
                    requireBinding.imageThree.visibility = View.INVISIBLE
                    requireNavigationViewModel.setFragmentShowedState(SearchState.SuggestState)
                } else {
                    if (style == SuggestMode.WITH_SUGGEST) {
                        requireBinding.imageThree.visibility = View.VISIBLE
                    }
                }
            }

        })
        requireBinding.imageThree.setOnClickListener {
            onClearClick()
        }
        requireBinding.textView.setOnClickListener {
            onBackClick(it)
        }
        InputUtils.showSoftInput(context, requireBinding.editText)
    }

    /**
     * Clears and unfocuses the text, closes suggestions and returns to SuggestState; the empty
     * text also makes the watcher set SuggestState.
     */
    private fun onClearClick() {
        requireBinding.editText.setText("")
        requireBinding.editText.clearFocus()
        requireSearchInputViewModel.setSuggestOpen(false)
        requireNavigationViewModel.setFragmentShowedState(SearchState.SuggestState)
    }

    private fun onBackClick(view: View) {
        // Repeated fast taps and a destroyed activity return early, so onBackPressed is not called
        // on a finishing activity.
        if (ClickUtils.isFastClick(view)) return
        if (ViewUtils.isContextDestroyed(activity)) {
            return
        }
        EventTracker.send("Search_Exit")
        InputUtils.hideKeyboard(activity, listOf(requireBinding.editText))
        requireActivity().onBackPressed()
    }

    /**
     * The tab is null here, so a suggestion click does not apply the default tab from the
     * arguments, unlike an input-suggest click.
     */
    private fun onSuggestItemClick(
        suggestFragment: SearchHistoryFragment, keyword: String, portal: String?
    ) {
        val editText = requireBinding.editText
        editText.setText(keyword)
        editText.clearFocus()
        InputUtils.hideKeyboard(suggestFragment.activity, listOf(editText))
        performSearch(keyword, portal, null, null)
    }

    /**
     * Every IME action and key event searches with portal "active"; a blank field returns false,
     * which leaves the event unhandled.
     */
    private fun onEditorAction(actionId: Int, event: KeyEvent?): Boolean {
        val keyword = requireBinding.editText.text?.toString()
        return performSearch(keyword, "active", null, null)
    }

    /**
     * Gaining focus with two or more characters reopens suggestions for the current text; losing
     * focus or a shorter text closes them.
     */
    private fun onFocusChange(text: EditText, hasFocus: Boolean) {
        Logger.log("SearchContainerFr", "setOnFocusChangeListener: $hasFocus")
        if (hasFocus && text.text.length >= 2) {
            requireSearchInputViewModel.setSuggestKeyword(text.text.toString())
            requireSearchInputViewModel.setSuggestOpen(true)
        } else {
            requireSearchInputViewModel.setSuggestOpen(false)
        }
    }

    /**
     * Starts auto-refresh with no delay for the "sb1" slot; onPause stops it.
     */
    private fun loadAd() {
        val adInfo = AdPlacements.fromPosId("sb1")
        AdManager.getInstance().loadAdWithListener(adInfo, adListener)
        AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 0L, AdPlacements.defaultPlacement())
    }

    /**
     * The listener is tied to this fragment's lifecycle and reads the binding passed in when
     * initView registered it.
     */
    private fun registerInputSuggestListener(binding: SearchBarBinding) {
        childFragmentManager.setFragmentResultListener(
            "inputSuggestClick", this
        ) { _, bundle ->
            onInputSuggestClick(binding.editText, bundle)
        }
    }

    private fun onInputSuggestClick(
        editText: EditText, bundle: Bundle
    ) {
        // A bundle without a value is ignored. Otherwise the text is filled in and searched with
        // portal "Associate" and the default tab from the arguments.
        val value = bundle.getString("inputSuggestClickValue")
        if (value != null) {
            editText.setText(value)
            val tab = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getSerializable(KEY_DEFAULT_TAB, SearchTab::class.java)
            } else {
                arguments?.getSerializable(KEY_DEFAULT_TAB) as? SearchTab
            }
            performSearch(value, "Associate", tab)
        }
    }

    companion object {
        private const val KEY_SEARCH = "searchWord"
        private const val KEY_STYLE = "searchStyle"
        private const val KEY_DEFAULT_TAB = "defaultTab"
        /**
         * Portal and style are always stored; searchWord, from and tab are stored only when
         * non-null, and without a search word no search runs on open.
         */
        fun newInstance(
            searchWord: String?,
            portal: String,
            tab: SearchTab?,
            style: SuggestMode,
            from: String? = null
        ): SearchContainerFragment {
            val fragment = SearchContainerFragment()
            val args = Bundle()
            searchWord?.let { args.putString(KEY_SEARCH, it) }
            args.putString("portal", portal)
            if (from != null) args.putString("from", from)
            tab?.let { args.putSerializable(KEY_DEFAULT_TAB, it) }
            args.putSerializable(KEY_STYLE, style)
            fragment.arguments = args
            return fragment
        }
    }


}
