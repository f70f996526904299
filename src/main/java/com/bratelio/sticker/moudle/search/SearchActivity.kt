/*
 * Shows a search screen that holds a single container fragment. The launcher packs the search
 * word, portal, optional origin and a tab chosen from its name into the intent. onCreate copies
 * portal and origin into fields, then shows the fragment, whose lazy creation reads those fields.
 * It also logs an open event with the same values. Back presses go to the fragment first.
 */
package com.bratelio.sticker.moudle.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import analytics.EventTracker
import app.brand.StickerFloatHelper
import app.login.ActivityRef
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.search.model.SearchTab
import search.SuggestMode
import viewmodel.SearchHostViewModel

class SearchActivity : ActivityRef() {
    private val searchViewModel by viewModels<SearchHostViewModel>()
    private val suggestViewModel by viewModels<SearchViewModel>()

    /**
     * Keeps "MainMaker" when the launching intent has no portal extra.
     */
    private var portal: String = "MainMaker"
    private var from: String? = null

    companion object Launcher {
        fun launch(context: Context, portal: String?) {
            startWithParams(context, portal)
        }

        /**
         * Starts SearchActivity.
         * @param context Context
         * @param portal Source portal
         * @param searchWord Initial search word
         * @param tab Name of the default tab
         * @param from Origin of the launch
         */
        fun startWithParams(
            context: Context,
            portal: String?,
            searchWord: String? = null,
            tab: String? = null,
            from: String? = null,
        ) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("searchWord", searchWord)
            intent.putExtra("portal", portal)

            // Add from parameter if provided
            from?.let {
                intent.putExtra("from", it)
            }

            // Convert tab string to SearchTab object if provided
            tab?.let {
                // Lowercasing makes matching case-insensitive, so "Sticker" and "STICKER" both
                // give SearchTab.Sticker, and an unknown name such as "video" falls back to All.
                val defaultTab = when (it.lowercase()) {
                    "all" -> SearchTab.All
                    "sticker" -> SearchTab.Sticker
                    "pack" -> SearchTab.Pack
                    "tag" -> SearchTab.Tag
                    "template" -> SearchTab.Template
                    "aigenerated" -> SearchTab.AIGenerated
                    else -> SearchTab.All
                }
                // createSearchFragment reads this back with getSerializableExtra, and a cast that
                // fails there leaves the tab null.
                intent.putExtra("defaultTab", defaultTab)
            }

            context.startActivity(intent)
        }
    }

    /**
     * Built on first access in showSearchFragment, after onCreate has set portal and from, so the
     * fragment gets the intent's values and not the field defaults.
     */
    private val searchFragment: SearchContainerFragment by lazy {
        createSearchFragment(this)
    }

    private fun showSearchFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.searchContainer, searchFragment)
            .commit()
    }

    private fun createSearchFragment(searchActivity: SearchActivity): SearchContainerFragment {
        // A missing search word becomes an empty string.
        val value = searchActivity.intent.getStringExtra("searchWord") ?: ""
        val tab = searchActivity.intent?.getSerializableExtra("defaultTab") as? SearchTab
        return SearchContainerFragment.newInstance(
            searchWord = value,
            portal = searchActivity.portal,
            tab = tab,
            style = SuggestMode.WITH_SUGGEST,
            from = searchActivity.from,
        )
    }

    override fun onBackPressed() {
        // Asks the fragment only once it is attached, and a true result means the fragment
        // consumed the press.
        if (searchFragment.isAdded && searchFragment.handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before showSearchFragment, because the lazy fragment copies portal and from
        // when it is created.
        portal = intent.getStringExtra("portal") ?: "MainMaker"
        from = intent.getStringExtra("from")
        setContentView(R.layout.search_activity)
        showSearchFragment()

        val params = hashMapOf("portal" to portal)
        from?.let { params["from"] = it }
        EventTracker.sendMap("Search_Open", params)
        StickerFloatHelper.showFloat(this)
    }
}
