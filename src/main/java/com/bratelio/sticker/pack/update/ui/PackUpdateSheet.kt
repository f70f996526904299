package com.bratelio.sticker.pack.update.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.brand.LocalStickerHelper
import com.bratelio.sticker.R
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.ToastUtils

/**
 * Pack detail's "add stickers" sheet: ticks the user's own stickers to add to a local pack (30 in
 * all at most); Add saves the pack and hands it back. The portal names the opener.
 */
class PackUpdateSheet : DialogFragment() {
    private var pack: StickerPack? = null
    private var onUpdated: ((StickerPack) -> Unit)? = null

    companion object {
        fun newInstance() = PackUpdateSheet()

        fun show(sheet: PackUpdateSheet, pack: StickerPack, fm: FragmentManager, tag: String, portal: String, onUpdated: (StickerPack) -> Unit) {
            sheet.pack = pack
            sheet.onUpdated = onUpdated
            sheet.show(fm, tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pack and onUpdated do not survive a recreation: a restored sheet closes.
        if (savedInstanceState != null && onUpdated == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val target = pack
        val inPack = target?.stickers?.map { it.imageFileName }.orEmpty()
        val names = LocalStickerHelper.getLocalStickers().filterNot { it in inPack }.toTypedArray()
        val picked = mutableListOf<String>()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.make_pack_select_title)
            .setView(StickerSelectDialogFragment.stickerRows(requireContext(), names) { box, which, checked ->
                if (!checked) {
                    picked.remove(names[which])
                } else if (inPack.size + picked.size >= 30) {
                    box.isChecked = false
                    ToastUtils.show(requireContext(), R.string.sticker_limit)
                } else {
                    picked.add(names[which])
                }
            })
            .setPositiveButton(R.string.sticker_picker_add) { _, _ ->
                if (target != null && picked.isNotEmpty()) {
                    target.stickers.addAll(picked.map { Sticker(it) })
                    StickerPackLoader.updateStickerPack(requireContext(), target)
                    onUpdated?.invoke(target)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
