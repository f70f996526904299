/*
 * Adds a DialogFragment to a FragmentManager, tagged with the given class's name, and returns
 * without doing anything when the manager is null, its state is already saved, or a fragment with
 * that tag is already present.
 */
package com.bratelio.sticker.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

object DialogUtils {
    @JvmStatic
    fun showDialogFragment(
        dialogFragment: DialogFragment,
        tag: Class<*>,
        manager: FragmentManager?,
        immediate: Boolean
    ) {
        if (manager == null ||
            manager.isStateSaved ||
            manager.findFragmentByTag(tag.name) != null
        ) {
            return
        }

        val ft = manager.beginTransaction()
        ft.add(dialogFragment, tag.name)
        // commitNow applies the add before returning; commit only schedules it.
        if (immediate) {
            ft.commitNow()
        } else {
            ft.commit()
        }
    }
}
