/*
 * Opens a full-screen search screen that hosts a SearchContainerFragment, seeded with the keyword
 * and portal passed as intent extras by start(). onCreate lays the screen out edge to edge, pads
 * the root view by the system-bar insets, logs a "Search_Open" event with the portal and installs
 * the fragment. Back presses go to the fragment first and close the activity only when the
 * fragment does not consume them.
 */
package com.bratelio.sticker.moudle.stickers.detail.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentTransaction
import com.bratelio.sticker.moudle.search.SearchContainerFragment
import search.SuggestMode
import app.analytics.EventParams
import analytics.EventTracker
import com.bratelio.sticker.moudle.search.SearchViewModel
import com.bratelio.sticker.R

class StickerDetailSearchCombineActivity : AppCompatActivity() {

    private val viewModel: SearchViewModel by viewModels()

    private lateinit var searchContainerFragment: SearchContainerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_search_combine)
        // With edge-to-edge on, content draws behind the system bars, so the root is padded by
        // them; the non-null assertion throws if the layout has no R.id.root view.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.root)!!) { v, insets ->
            return@setOnApplyWindowInsetsListener applyWindowInsets(v, insets)
        }
        // Missing extras become empty strings; the keys must match the ones written in start().
        val portal = intent.getStringExtra("portal") ?: ""
        val keyword = intent.getStringExtra("searchWord") ?: ""
        EventTracker.send("Search_Open", EventParams.factory.ofPortal(portal))
        // replace swaps out any fragment already in the container, so a recreated activity shows
        // this new instance rather than the restored one.
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        searchContainerFragment = SearchContainerFragment.newInstance(keyword, portal, null, SuggestMode.NO_SUGGEST)
        transaction.replace(R.id.fragment_container_view, searchContainerFragment)
        transaction.commit()
    }

    override fun onBackPressed() {
        // The commit in onCreate is asynchronous, so the fragment may not be attached yet; a true
        // from handleBackPressed consumes the press.
        if (searchContainerFragment.isAdded) {
            if (searchContainerFragment.handleBackPressed()) {
                return
            }
        }
        super.onBackPressed()
        finish()
    }

    companion object {
        /**
         * Builds the intent with the same "portal" and "searchWord" keys that onCreate reads back.
         */
        fun start(context: Context, keyword: String, portal: String) {
            val intent = Intent(context, StickerDetailSearchCombineActivity::class.java)
            intent.putExtra("portal", portal)
            intent.putExtra("searchWord", keyword)
            context.startActivity(intent)
        }
    }

    /**
     * Returns the insets unconsumed, so child views still receive them after the root is padded.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(
            systemBars.left,
            systemBars.top,
            systemBars.right,
            systemBars.bottom
        )
        return insets
    }
}
