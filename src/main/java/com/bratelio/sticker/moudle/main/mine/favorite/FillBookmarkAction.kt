/*
 * Looks up a sticker id's mapped value and adds an online pack only when both the value and the
 * pack are non-blank.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.fragment.app.FragmentActivity

class FillBookmarkAction(
    private val map: Map<String, String>,
    private val pack: String?,
    private val activity: FragmentActivity
) : (String) -> Unit {

    override fun invoke(it: String) {
        val v = map[it]
        if (!v.isNullOrBlank() && !pack.isNullOrBlank()) {
            addOnlinePack(activity, pack, v)
        }
    }
}
