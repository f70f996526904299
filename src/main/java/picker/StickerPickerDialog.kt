package picker

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.brand.LocalStickerHelper
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.utils.BitmapUtils
import core.AppContext
import java.io.File

/**
 * Picks up to limit of the user's own stickers. The callback gets whether the first picked sticker
 * is animated (null when none was picked) and the picked stickers, in the order they were ticked.
 */
class StickerPickerDialog : DialogFragment() {
    private var limit = 30
    private var onPicked: ((Boolean?, List<Sticker>) -> Unit)? = null
    private val picked = mutableListOf<String>()

    companion object {
        fun show(limit: Int, fragmentManager: FragmentManager, onPicked: (Boolean?, List<Sticker>) -> Unit) {
            StickerPickerDialog().apply {
                this.limit = limit
                this.onPicked = onPicked
            }.show(fragmentManager, "StickerPickerDialog")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = LocalStickerHelper.getLocalStickers()
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.sticker_picker_title, limit))
            .setMultiChoiceItems(names, null) { dialog, which, checked ->
                if (!checked) {
                    picked.remove(names[which])
                } else if (picked.size >= limit) {
                    // No more than limit can be ticked.
                    (dialog as AlertDialog).listView.setItemChecked(which, false)
                } else {
                    picked.add(names[which])
                }
            }
            .setPositiveButton(R.string.sticker_picker_add) { _, _ ->
                val animated = picked.firstOrNull()?.let { BitmapUtils.isAnimated(File(AppContext.getContext().filesDir, it)) }
                onPicked?.invoke(animated, picked.map { Sticker(it) })
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
