package com.bratelio.sticker.moudle.main.mine.favorite

/**
 * What the favourites' share sheet shows for a bookmark: built by createAndAddSticker from the
 * collection id, the list length, the user's name, the bookmark's short id, its share link and the
 * first preview's thumbnail.
 */
data class FavoriteDialogState(
    val bookmarkId: String,
    val index: Int,
    val userName: String?,
    val shortId: String,
    val shareLink: String,
    val icon: String
)
