/*
 * Reports, through a coroutine on the given scope, whether StickerManager already holds the named
 * sticker.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import app.collection.StickerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveBookmarkAction(
    private val scope: CoroutineScope,
    private val name: String?,
    private val onSaved: ((Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // A null or blank name ends the coroutine without calling onSaved.
            if (name.isNullOrBlank()) {
                return@launch
            }
            // The lookup runs on the scope's dispatcher, not on the IO dispatcher.
            onSaved?.invoke(StickerManager.getInstance().hasSticker(name))
        }
    }
}
