/*
 * Holds the main-screen navigations and hovers read from JSON, together with getters that filter
 * them down to the entries the app can draw. Hover visibility also depends on the "Hover"
 * diversion info, which is resolved once per instance.
 */
package com.bratelio.sticker.moudle.main.config

import android.text.TextUtils
import com.squareup.moshi.JsonClass
import app.diversion.DiversionInfo
import app.diversion.DiversionManager
import sticker.config.MainContentConfig

@JsonClass(generateAdapter = true)
data class MainContentRC(
    val navigations: List<MainNavigation>,
    val hovers: List<MainHover>,
    val hover_style: String? = "shrink",
    val nav_style: Int? = 0,
    val maker_btn_style: Int? = 0,
) {
    /**
     * Resolved when each instance is built, including when the JSON adapter builds it. Transient
     * keeps it out of serialization.
     */
    @Transient
    private val hoverConfig: DiversionInfo = DiversionManager.resolveInfo("Hover")
    /**
     * Keeps hovers whose name has a page icon. The "AD" hover is dropped when its action is
     * disabled; otherwise its extra is set to hoverConfig, which changes the shared MainHover
     * object. The list is recomputed on every call.
     */
    fun getVisibleHovers(): List<MainHover> {
        var items =
            hovers.filter { MainContentConfig.pageIcons.containsKey(it.name) }
                .mapNotNull { hover ->
                    if (TextUtils.equals("AD", hover.name)) {
                        if (!hoverConfig.action.isEnabled()) {
                            return@mapNotNull null
                        }
                        hover.extra = hoverConfig
                    }
                    hover
                }.toList()
        return items
    }

    fun getDefaultHover(): MainHover? {
        // Prefers the first fixed hover, then the first visible one. Returns null when no hover is
        // visible.
        return getVisibleHovers().firstOrNull { it.fixed } ?: getVisibleHovers().firstOrNull()
    }

    fun getDefaultHoverIndex(): Int {
        // indexOfFirst gives -1 when no hover is fixed, and maxOf turns that into 0.
        return maxOf(0, getVisibleHovers().indexOfFirst { it.fixed })
    }

    fun getMakerBtnStyleOrDefault(): Int {
        return maker_btn_style ?: 0
    }

    fun getVisibleNavigations(): List<MainNavigation> {
        return navigations.filter { MainContentConfig.iconIds.containsKey(it.name) }
    }

    fun isHoverStyle(style: String): Boolean {
        // TextUtils.equals accepts null, so a null hover_style matches no non-null style.
        return TextUtils.equals(hover_style, style)
    }

    companion object
}
