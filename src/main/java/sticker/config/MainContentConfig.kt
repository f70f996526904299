/*
 * Supplies the main screen's content setup: which bottom navigation entries and hover items
 * appear, and which icons go with them. readRemoteConfig parses the remote "main_content_conf"
 * JSON. It falls back to a region-based built-in setup when the value is blank or parsing fails.
 * getContentConfig caches the first result for the process, while navigationIcons reads the remote
 * value again on each access. Navigation names are the keys that link the parsed setup to the view
 * id and drawable maps.
 */
package sticker.config

import app.config2.ConfigLoader
import logging.Logger
import com.squareup.moshi.Moshi
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.main.config.MainContentRC
import com.bratelio.sticker.moudle.main.config.MainContentRCJsonAdapter
import com.bratelio.sticker.moudle.main.config.MainHover
import com.bratelio.sticker.moudle.main.config.MainNavigation
import com.bratelio.sticker.utils.LocaleUtils

object MainContentConfig {

    /**
     * Evaluated only on the first getContentConfig call, so later changes to the remote value are
     * not seen through it.
     */
    private val configLazy = lazy {
        loadDefaultConfig()
    }

    /**
     * Built when the object is first touched. For KR or JP the fallback has no hovers, shows
     * "typical" instead of "tenor" and uses nav_style 1; in other regions it has five hovers and
     * nav_style 0.
     */
    private val defaultConfig = run {
        val hovers = if (LocaleUtils.isInRegions("KR", "JP")) {
            emptyList()
        } else {
            arrayListOf(
                MainHover("Emotion"),
                MainHover("Text"),
                MainHover("Meme"),
                MainHover("AD"),
                MainHover("WA")
            )
        }
        MainContentRC(
            if (LocaleUtils.isInRegions("KR", "JP")) {
                arrayListOf(
                    MainNavigation("pack"),
                    MainNavigation("sticker"),
                    MainNavigation("typical"),
                    MainNavigation("mine")
                )
            } else {
                arrayListOf(
                    MainNavigation("pack"),
                    MainNavigation("sticker"),
                    MainNavigation("tenor"),
                    MainNavigation("mine")
                )
            },
            hovers,
            nav_style = if (LocaleUtils.isInRegions("KR", "JP")) 1 else 0
        )
    }
    /**
     * Lazy because the maker icon depends on the remote setup; the choice is fixed at the first
     * iconMap read.
     */
    private val iconMapLazy = lazy { buildDefaultIcons() }

    fun getContentConfig(): MainContentRC {
        return configLazy.value
    }

    /**
     * Maps navigation names to view ids; navigationIcons looks names up here, so a name with no
     * entry adds nothing to that list.
     */
    val iconIds = hashMapOf(
        "sticker" to R.id.sticker_entry,
        "pack" to R.id.pack_entry,
        "tenor" to R.id.animate_entry,
        "chat" to R.id.group_entry,
        "mine" to R.id.mine_entry,
        "collection" to R.id.merge_entry_collection,
        "maker" to R.id.maker_entry,
        "typical" to R.id.special_article_entry
    )

    val iconMap: Map<String, Int>
        get() = iconMapLazy.value

    /**
     * A maker button style of 1 picks icon_tab_maker; any other value, including a fallback setup,
     * picks icon_tab_maker2.
     */
    private fun buildDefaultIcons(): Map<String, Int> {
        return mapOf(
            Pair("sticker", R.drawable.icon_tab_sticker),
            Pair("pack", R.drawable.icon_tab_pack),
            Pair("tenor", R.drawable.icon_tab_tenor),
            Pair("chat", R.drawable.icon_tab_chat),
            Pair("mine", R.drawable.icon_tab_mine),
            Pair("collection", R.drawable.icon_tab_collect),
            Pair("typical", R.drawable.icon_tag_typical),
            Pair("maker", if (readRemoteConfig().getMakerBtnStyleOrDefault() == 1) R.drawable.icon_tab_maker else R.drawable.icon_tab_maker2)
        )
    }

    /**
     * Rebuilt on every read, which parses the remote JSON again. For visible navigations named
     * pack, foo and mine it yields the ids for pack and mine only, in that order.
     */
    val navigationIcons: List<Int>
        get() {
            return buildList {
                readRemoteConfig().getVisibleNavigations().forEach {
                    iconIds[it.name]?.run {
                        add(this)
                    }
                }
            }
        }

    private fun loadDefaultConfig(): MainContentRC {
        return readRemoteConfig()
    }

    fun readRemoteConfig(): MainContentRC {
        return try {
            val rcConfig = ConfigLoader.getInstance().getRawConfig("main_content_conf")
            Logger.d("TAG", "rcConfig = $rcConfig")
            // Null or blank remote text means there is no remote setup, so the region fallback is
            // returned directly from inside the try.
            if (rcConfig.isNullOrBlank()) {
                Logger.d("TAG", "rcConfig = defaultConfig $defaultConfig")
                return defaultConfig
            }
            val moshi = Moshi.Builder().build()
            // A JSON literal null makes fromJson return null; the !! then throws and, like any
            // parse error, is caught below and becomes the fallback.
            MainContentRCJsonAdapter(moshi).fromJson(rcConfig)!!
        } catch (e: Throwable) {
            Logger.d("TAG", "rcConfig = defaultConfig $defaultConfig")
            defaultConfig
        }
    }

    /**
     * Each hover name maps to a pair of drawables. The first icons for Cut and NGallery read
     * isHoverNewStyle once, when the object is initialized, and keep that choice for the process.
     */
    val pageIcons = mapOf(
        Pair("Emotion", Pair(R.drawable.icon_maker_emotion, R.drawable.icon_maker_emotion2)),
        Pair("Text", Pair(R.drawable.icon_maker_text, R.drawable.icon_maker_text2)),
        Pair("Meme", Pair(R.drawable.icon_maker_meme, R.drawable.icon_maker_meme2)),
        Pair("Cut", Pair(if (ConfigLoader.getInstance().isHoverNewStyle) R.drawable.icon_maker_cut else R.drawable.icon_maker_cut2, R.drawable.icon_maker_cut3)),
        Pair("WA", Pair(R.drawable.icon_maker_wa, R.drawable.icon_maker_wa2)),
        Pair("NGallery", Pair(if (ConfigLoader.getInstance().isHoverNewStyle) R.drawable.icon_maker_wa4 else R.drawable.icon_maker_gallery, R.drawable.icon_maker_gallery2)),
        Pair("Maker", Pair(R.drawable.icon_maker_gallery, R.drawable.icon_maker_gallery2)),
        Pair("FromGallery", Pair(R.drawable.icon_maker_from_gallery, R.drawable.icon_maker_text2)),
        Pair("AD", Pair(R.drawable.pic_ai_avatar, R.drawable.icon_maker_new)),
    )

}
