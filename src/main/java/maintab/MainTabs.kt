package maintab

import sticker.config.MainContentConfig

/** The main screen's tabs from the content config, as page container ids. */
object MainTabs {
    fun getTabIds(): List<Int> = getTabIdMap().values.toList()

    /** Tab name to page id, in navigation order. */
    fun getTabIdMap(): Map<String, Int> {
        val map = LinkedHashMap<String, Int>()
        MainContentConfig.getContentConfig().getVisibleNavigations().forEach { nav ->
            MainContentConfig.iconIds[nav.name]?.let { map[nav.name] = it }
        }
        return map
    }
}
