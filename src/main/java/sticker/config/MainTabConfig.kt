/*
 * Builds the tab lists for the sticker and pack screens and turns them into fragments. loadTabs
 * picks a remote tab JSON by how many days the app has been open and parses it. It falls back to
 * built-in defaults when parsing fails or the relevant list is absent, and stamps each tab with
 * its screen type. toPackTabItems and toStickerTabItems then map each tab to a fragment through an
 * ordered chain of checks, where the first match wins and unmatched tabs are left out. WhatsApp
 * tabs are gated by their waAction value before that chain runs.
 */
package sticker.config

import android.os.Build
import android.text.TextUtils
import androidx.annotation.StringRes
import app.brand.WaFolderAuth
import app.mine2.MineCollectionFragment
import app.config2.ConfigLoader
import core.AppContext
import app.bratevex.PackFeaturedFragment
import app.list.EmptyTab
import app.list.PackListFragment
import app.list.WaPackListFragment
import logging.Logger
import app.media2.WAPackManager
import com.bratelio.sticker.utils.LocaleUtils
import app.sticker.fragment.StickerListWaFragment
import app.sticker.fragment.StickerMixFragment
import app.sticker.fragment.StickerOnlineFragment
import app.sticker.helper.DateUtils
import app.sticker.ui2.StickerFeaturedFragment
import app.ui.tab.TabBaseFragment
import artist.ArtistListFragment
import com.squareup.moshi.Moshi
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.main.config.MainTabJsonAdapter
import com.bratelio.sticker.moudle.main.config.Tab
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.SafStickerHelper
import sticker.telegram.TelegramPacksFragment
import sticker.waauth.StickerListFragment

object MainTabConfig {

    /**
     * Resolves through the application context, so the default tab titles take the locale in
     * effect when the object is initialized.
     */
    fun getString(@StringRes res: Int): String {
        return AppContext.getContext().getString(res)
    }

    /**
     * Built once. loadTabs returns these same Tab objects and sets their type in place, so every
     * caller shares them.
     */
    private val stickerDefaults = mutableListOf(
        Tab(getString(R.string.tab_title_for_you), "for_you", children = listOf(
            Tab(getString(R.string.tab_title_new), "new", url = "/r/s/tabs/news"),
            Tab(getString(R.string.tab_title_diy), "diy", url = "/r/s/tabs/diys"),
            Tab(getString(R.string.tab_title_daily_top), "daily_top", 1, url = "/r/s/tabs/trendings"),
            Tab(getString(R.string.tab_title_trending), "trending", 1, url = "/r/s/tabs/tops"),
        )),
        Tab(getString(R.string.tab_title_animated), "animate", url = "/r/s/tabs/news", uiStyle = 2, isAnim = true),
        Tab(getString(R.string.tab_title_hd), "hd", url = "/r/s/tabs/hds"),
    )

    private val packDefaults = mutableListOf<Tab>().apply {
        add(Tab(getString(R.string.tab_title_for_you), "for_you", children = listOf(
            Tab(getString(R.string.tab_title_new), "new", url = "/r/p/tabs/news"),
            Tab(getString(R.string.tab_title_daily_top), "daily_top", 1, url = "/r/p/tabs/trendings"),
            Tab(getString(R.string.tab_title_trending), "trending", 1, url = "/r/p/tabs/tops"),
        )))
        add(Tab(getString(R.string.tab_title_animated), "animate", url = "/r/p/tabs/news", uiStyle = 2, isAnim = true))
        // The artist tab is added only for BR or HK, between the animated and HD tabs.
        if (LocaleUtils.isInRegions("BR", "HK")) {
            add(Tab(getString(R.string.artist_title), "pgc"))
        }
        add(Tab(getString(R.string.tab_title_hd), "hd", url = "/r/p/tabs/hds"))
        add(Tab(getString(R.string.tab_title_share), "top_share", url = "/r/p/tabs/top/shares"))
        // The empty url keeps this tab out of the PackListFragment branch, so toPackTabItems
        // reaches its telegram check.
        add(Tab(getString(R.string.telegram_packs_title), "telegram", url = ""))

    }

    private fun loadTabs(sticker: Boolean): List<Tab> {
        // After more than one open day the general config is used; on day one or earlier the
        // day-one config is tried first.
        var json = if (DateUtils.openDays() > 1) {
            ConfigLoader.getInstance().mainTabConf
        } else {
            ConfigLoader.getInstance().mainTabConfDay1
        }
        // An empty day-one value falls back to the general config. If that is also empty and the
        // parse below throws or yields null, the defaults apply.
        if (TextUtils.isEmpty(json)) {
            json = ConfigLoader.getInstance().mainTabConf
        }
        val cfg = try {
            val moshi = Moshi.Builder().build()
            MainTabJsonAdapter(moshi).fromJson(json)
        } catch (e: Exception) {
            Logger.d("MainTabConfig", "Exception : " + e.message)
            null
        }
        // The ?: covers both a null parse result and a parsed object whose stickers or packs list
        // is null, so either case uses the built-in list.
        val defaults = cfg?.let {
            if (sticker) {
                it.stickers
            } else {
                it.packs
            }
        } ?: if (sticker) stickerDefaults else packDefaults
        val type = if (sticker) "sticker" else "pack"
        // Every returned tab gets type "sticker" or "pack", overwriting any type that came from
        // the JSON.
        defaults.forEach {
            it.type = type
        }
        return defaults
    }

    fun getPackTabs(): List<Tab> {
        return loadTabs(false)
    }

    fun getStickerTabs(): List<Tab> {
        return loadTabs(true)
    }

    /**
     * On API levels above Q the answer is whatever WaFolderAuth.isFolderMissing() returns; on
     * older levels a local pack or a pack count above zero is enough.
     */
    private fun canReadWaPacks(): Boolean {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            WaFolderAuth.isFolderMissing()
        } else {
            DateUtils.hasLocalPack() || WAPackManager.getPackCount() > 0
        }
    }

    // waAction: 0 hides the tab, 1 shows it only when WhatsApp packs can be read, 2 always shows it
    private fun shouldShowWaPackTab(tab: Tab): Boolean {
        val show = when (tab.waAction) {
            0 -> false
            1 -> canReadWaPacks()
            2 -> true
            else -> {
                Logger.d(
                    "MainTabConfig",
                    "shouldShowWAPackPackTab: invalid waAction=${tab.waAction}; fallback=hide"
                )
                false
            }
        }

        // Logged on every call. Building waUriCount calls SafStickerHelper.filterWhatsAppUris()
        // only for this log line.
        Logger.d(
            "MainTabConfig",
            "shouldShowWAPackPackTab: key=${tab.key}; waAction=${tab.waAction}; packLocal=${DateUtils.hasLocalPack()}; packCount=${WAPackManager.getPackCount()}; waUriCount=${
                CollectionUtils.sizeOf(
                    SafStickerHelper.filterWhatsAppUris()
                )
            }; show=$show"
        )
        return show
    }

    fun toPackTabItems(tabs: List<Tab>?): List<TabBaseFragment> {
        if (tabs == null) return emptyList()
        val list = mutableListOf<TabBaseFragment>()
        tabs.forEach { tab ->
            if (tab.key == "wa_pack") {
                if (shouldShowWaPackTab(tab)) {
                    list.add(WaPackListFragment().apply {
                        setCurrentTab(tab)
                    })
                }
                return@forEach
            }
            // Order matters: uiStyle 102 wins over a url, and a url wins over the key checks, so a
            // pgc tab with a url becomes a PackListFragment. A tab with children and no url
            // becomes EmptyTab even if its key is telegram. Tabs that match no branch get no
            // fragment.
            if (tab.uiStyle == 102) {
                list.add(PackFeaturedFragment().apply {
                    setCurrentTab(tab)
                })
            } else if (!tab.url.isNullOrEmpty()) {
                list.add(PackListFragment().apply {
                    setCurrentTab(tab)
                })
            } else if (tab.key == "pgc") {
                list.add(ArtistListFragment().apply {
                    setCurrentTab(tab)
                })
            } else if (tab.key == "collections" || tab.key == "bookmark") {
                list.add(MineCollectionFragment().apply {
                    setCurrentTab(tab)
                })
            } else if (!CollectionUtils.isEmpty(tab.children)) {
                list.add(EmptyTab().apply {
                    setCurrentTab(tab)
                })
            } else if (tab.key == "telegram") {
                list.add(TelegramPacksFragment().apply {
                    setCurrentTab(tab)
                })
            }
        }
        return list
    }

    fun toStickerTabItems(tabs: List<Tab>?): List<TabBaseFragment> {
        if (tabs == null) return emptyList()
        val list = mutableListOf<TabBaseFragment>()
        tabs.forEach { tab ->
            if (tab.key == "from_wa" && tab.waAction > 0) {
                // The fragment class depends only on whether scoped storage is enabled.
                val fragment = if (SafStickerHelper.isScopedStorageEnabled()) {
                    StickerListFragment()
                } else {
                    StickerListWaFragment()
                }
                fragment.setCurrentTab(tab)
                list.add(fragment)
                return@forEach
            }
            // Same ordered checks as the pack list, but tabs with children become
            // StickerMixFragment. There are no pgc or telegram branches, so such tabs without a
            // url are dropped.
            if (tab.uiStyle == 102) {
                list.add(StickerFeaturedFragment().apply {
                    setCurrentTab(tab)
                })
            } else if (!tab.url.isNullOrEmpty()) {
                list.add(StickerOnlineFragment().apply {
                    setCurrentTab(tab)
                })
            } else if (tab.key == "collections" || tab.key == "bookmark") {
                list.add(MineCollectionFragment().apply {
                    setCurrentTab(tab)
                })
            } else if (!CollectionUtils.isEmpty(tab.children)) {
                list.add(StickerMixFragment().apply {
                    setCurrentTab(tab)
                })
            }
        }
        return list
    }
}
