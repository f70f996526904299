package com.bratelio.sticker.pack.update.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import analytics.EventTracker
import app.brand.LocalStickerHelper
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.ToastUtils
import java.io.File

/**
 * MakePackActivity's first sheet: ticks 3 to 30 of the user's own stickers for a new pack. Add
 * hands them on (search allowed); cancelling asks the activity to finish.
 */
class StickerSelectDialogFragment : DialogFragment() {
    private var portal: String? = null
    private var onAddListener: ((List<Sticker>, Boolean) -> Unit)? = null
    private val picked = mutableListOf<String>()

    companion object {
        fun create(portal: String?, onAddListener: (List<Sticker>, Boolean) -> Unit) =
            StickerSelectDialogFragment().apply {
                this.portal = portal
                this.onAddListener = onAddListener
            }

        /** A row a sticker: its picture (its file, as the mine tab loads it) with its check box beside it; a tap on the row ticks it. */
        fun stickerRows(context: Context, names: Array<String>, onCheck: (CheckBox, Int, Boolean) -> Unit) = ScrollView(context).apply {
            val size = (64 * resources.displayMetrics.density).toInt()
            addView(LinearLayout(context).apply {
                id = R.id.sticker_list
                orientation = LinearLayout.VERTICAL
                setPadding(size / 4, 0, size / 4, 0)
                names.forEachIndexed { which, name ->
                    val box = CheckBox(context).apply { setOnCheckedChangeListener { _, checked -> onCheck(this, which, checked) } }
                    addView(LinearLayout(context).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        setOnClickListener { box.toggle() }
                        addView(ImageView(context).also { ImageLoader.loadUriAdaptive(it, Uri.fromFile(File(context.filesDir, name))) }, size, size)
                        addView(box)
                    })
                }
            })
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = LocalStickerHelper.getLocalStickers()
        EventTracker.sendMap("MakePack_Select_Show", mapOf("portal" to (portal ?: "")))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.make_pack_select_title)
            .setView(stickerRows(requireContext(), names) { box, which, checked ->
                if (!checked) {
                    picked.remove(names[which])
                } else if (picked.size >= 30) {
                    box.isChecked = false
                    ToastUtils.show(requireContext(), R.string.sticker_limit)
                } else {
                    picked.add(names[which])
                }
            })
            .setPositiveButton(R.string.sticker_picker_add, null)
            .setNegativeButton(android.R.string.cancel) { _, _ -> finishActivity() }
            .create().apply {
                setOnShowListener {
                    // Add keeps the sheet open until enough stickers are ticked.
                    getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                        if (picked.size < 3) {
                            ToastUtils.show(requireContext(), R.string.selected_stickers)
                        } else {
                            onAddListener?.invoke(picked.map { Sticker(it) }, true)
                        }
                    }
                }
            }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        finishActivity()
    }

    private fun finishActivity() {
        setFragmentResult("activityNeedFinish", bundleOf("needFinish" to ""))
    }
}
