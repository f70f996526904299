/*
 * Looks for a preset directory from ASSET_LANG_INDEXES at the root of the app's assets. It exposes
 * that directory's mapped index, cached after the first successful lookup, and prefixes asset file
 * names with the directory.
 */
package app.brand

import logging.Logger
import core.AppContext

object PresetAssetsHelper {

    private val ASSET_LANG_INDEXES = mapOf(
        "assets_ar" to 21,
        "assets_br" to 3,
        "assets_co" to 17,
        "assets_de" to 26,
        "assets_eg" to 8,
        "assets_es" to 24,
        "assets_fr" to 25,
        "assets_gb" to 27,
        "assets_hk" to 18,
        "assets_id" to 4,
        "assets_it" to 30,
        "assets_jp" to 20,
        "assets_kr" to 34,
        "assets_mx" to 12,
        "assets_pt" to 23,
        "assets_ru" to 22,
        "assets_th" to 11,
        "assets_tw" to 14,
        "assets_us" to 9,
        "assets_za" to 10,
        "assets_sg" to 15
    )
    /**
     * -1 means unresolved, and it stays -1 when no preset directory exists, so every
     * getInstallLang call then lists the assets again.
     */
    private var cachedInstallLang = -1

    private fun findInstalledAssetDir(): String? {
        val keys = ASSET_LANG_INDEXES.keys
        Logger.d("PresetAssetsHelper", "keys : $keys")
        // Any failure while listing yields null, as does a root with no matching entry; the first
        // match in listing order wins.
        return runCatching {
            AppContext.getContext().assets.list("")
                ?.firstOrNull { it in keys }
        }.getOrNull()
    }

    @JvmStatic
    fun getInstallLang(): Int {
        Logger.d("PresetAssetsHelper", "getInstallLang before : $cachedInstallLang")
        if (cachedInstallLang != -1) {
            return cachedInstallLang
        }

        val preset = findInstalledAssetDir()
        if (preset != null) {
            cachedInstallLang = ASSET_LANG_INDEXES[preset] ?: -1
        }
        Logger.d("PresetAssetsHelper", "getInstallLang after  : $cachedInstallLang")
        return cachedInstallLang
    }

    @JvmStatic
    fun getAssetPath(fileName: String): String {
        // Not cached, so each call lists the assets: with assets_us present, icon.png becomes
        // assets_us/icon.png, and with none, icon.png is returned unchanged.
        val preset = findInstalledAssetDir() ?: return fileName
        return "$preset/$fileName"
    }
}
