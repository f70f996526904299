package tagsearch

/** Where a tag sticker page takes its stickers from. */
enum class TagSource {
    AI_TAG_SEARCH,
    MY_TAG_STICKER,
    TABS_STICKERS,
    MULTI_AI_TAG,
    TAGS_TAB,
}
