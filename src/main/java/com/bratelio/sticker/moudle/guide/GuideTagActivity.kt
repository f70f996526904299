/*
 * Shows a tag picker before the main screen. It lists the "animate" and "hd" sticker tabs first,
 * then the configured tag list, in a wrapping flex layout. On confirm it saves the picks to
 * AppContext and forwards the launch intent to StyleActivity or MainActivity. The companion
 * getters read those saved values back and return null when nothing was stored. shouldShowGuide
 * combines the install-date checks and a config flag to decide whether the guide applies.
 */
package com.bratelio.sticker.moudle.guide

import analytics.EventTracker
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.flexbox.FlexboxLayoutManager
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.main.StyleActivity
import app.ui.binding2.GuideTagBinding
import app.guide.GuideTag
import app.guide.GuideTagAdapter
import app.sticker.helper.DateUtils
import logging.Logger
import app.config2.ConfigLoader
import sticker.config.MainTabConfig
import core.AppContext
import app.core.StickerConfig

class GuideTagActivity : AppCompatActivity() {

    companion object {

        /**
         * True only when all three checks pass: DateUtils.isNewInstall(), not DateUtils.isDaily(),
         * and the guide-favorite config flag.
         */
        fun shouldShowGuide(): Boolean {
            return DateUtils.isNewInstall() && !DateUtils.isDaily() && ConfigLoader.getInstance().isGuideFavoriteEnabled
        }

        /**
         * Returns the keys stored by the confirm button. Returns null when nothing was stored,
         * which happens when the user kept every offered top tab, or when the stored value is not
         * a List.
         */
        fun getRemovedTopTabKeys(): List<*>? {
            if (AppContext.get("removed_top_tab_keys") != null) {
                val value = AppContext.get("removed_top_tab_keys")
                if (value is List<*>) {
                    return value
                }
            }

            return null
        }

        /**
         * Returns the tags stored by the confirm button. Returns null when the user confirmed with
         * no tags selected or the stored value is not a List.
         */
        fun getSelectedTagTabs(): List<*>? {
            if (AppContext.get("selected_tag_tabs") != null) {
                val value = AppContext.get("selected_tag_tabs")
                if (value is List<*>) {
                    return value
                }
            }

            return null
        }
    }

    private lateinit var binding: GuideTagBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout extend under the system bars, so the insets listener below has to pad
        // the top and bottom areas by hand.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        binding = GuideTagBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Tags with these names are left out of the configured tag list.
        val emptyTopTagList = listOf(
            "sticker_tab_new",
            "sticker_tab_foryou",
            "sticker_tab_trending",
            "sticker_tab_dailytop"
        )

        val hideTopTagList = listOf(
            "animate",
            "hd"
        )

        // Only main sticker tabs whose key is "animate" or "hd" are offered. Unselected ones are
        // recorded later as removed.
        val hideTopTabs = MainTabConfig.getStickerTabs().filter {
            hideTopTagList.contains(it.key)
        }
        val topTabs = hideTopTabs.map { GuideTag(title = it.title, any = it) }

        val tabs = ConfigLoader.getInstance().stickerTabTags.filter {
            // The blank check runs first, so the `?: ""` fallback below never applies to a kept
            // tag.
            it.tag?.isNotBlank() == true && !emptyTopTagList.contains(it.tag)
        }.map { GuideTag(title = it.tag ?: "", any = it) }
        val adapter = GuideTagAdapter()
        binding.tagRecycler.adapter = adapter

        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexWrap = 1
        binding.tagRecycler.layoutManager = layoutManager


        // Order matters: top tabs come before config tags in the picker.
        val items = mutableListOf<GuideTag>()
        items.addAll(topTabs)
        items.addAll(tabs)
        adapter.submitTabs(items)

        val targetActivity: Class<*> = if (StickerConfig.isStyleEnabled()) {
            StyleActivity::class.java
        } else {
            MainActivity::class.java
        }

        // Copies the incoming intent, including its extras, data and flags, but retargets it at
        // the chosen activity so the launch details carry through the guide.
        val intent = if (getIntent() != null) {
            Intent(getIntent()).apply {
                component = ComponentName(this@GuideTagActivity, targetActivity)
            }
        } else {
            Intent(this, targetActivity)
        }

        EventTracker.send("Guide_Favorite_Show")

        binding.confirmButton.setOnClickListener {
            // Nothing is stored when no tag is selected, so getSelectedTagTabs keeps returning
            // null.
            if (adapter.getSelectedTags().isNotEmpty()) {
                AppContext.put("selected_tag_tabs", adapter.getSelectedTags())
            }
            // Keys of the shown top tabs that the user did not select
            val removeTabs = hideTopTabs.map { it.key }
                .filter { it !in adapter.getSelectedTabs().map { it.key } }
            // For example, if the offered tabs are "animate" and "hd" and only "hd" is selected,
            // ["animate"] is stored. If both are selected, nothing is written.
            if (removeTabs.isNotEmpty()) {
                Logger.d("Guide", "onCreate: ${removeTabs}")
                AppContext.put("removed_top_tab_keys", removeTabs)
            }
            EventTracker.send("Guide_Favorite_Start")
            startActivity(intent)
            // Finishing removes the guide from the back stack, so Back from the main screen does
            // not return here.
            finish()
        }


        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            binding.topLayout.setPadding(
                0,
                statusInsets.top,
                0,
                0
            )
            binding.bottomLayout.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        DateUtils.recordVisit()
    }
}
