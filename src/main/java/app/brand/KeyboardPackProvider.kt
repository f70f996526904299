/*
 * Sends sticker pack data to a content provider whose authority is this app's package name plus a
 * fixed suffix, at the path "pack". addPackToKeyboard inserts a row with the pack's name and
 * identifier through the given activity's resolver. pushSmartPack updates that path with the pack
 * serialized as JSON, using the application context.
 */
package app.brand

import logging.Logger
import core.AppContext
import android.content.ContentValues
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.pojo.StickerPack

/**
 * Manages keyboard sticker entries (addPackToKeyboard / pushSmartPack).
 */
object KeyboardPackProvider {

    @JvmStatic
    fun addPackToKeyboard(context: FragmentActivity?, stickerPack: StickerPack?, authority: String?): Boolean {
        Logger.log("KeyboardCP", "addStickerPackToKeyboard: $stickerPack")
        // A null activity or pack skips the insert without error, and the method returns true
        // either way.
        if (context != null && stickerPack != null) {
            val builder = Uri.Builder()
            builder.scheme("content").authority(context.packageName + ".LStickerContentProvider").appendPath("pack")
            val values = ContentValues()
            values.put("name", stickerPack.name)
            values.put("id", stickerPack.identifier)
            context.contentResolver.insert(builder.build(), values)
        }
        return true
    }

    @JvmStatic
    @Throws(Exception::class)
    fun pushSmartPack(smartPack: StickerPack) {
        val builder = Uri.Builder()
        builder.scheme("content").authority(AppContext.getContext().packageName + ".LStickerContentProvider").appendPath("pack")
        val values = ContentValues()
        values.put("smart_pack", smartPack.toJson().toString())
        // Selection and its arguments are null, so the provider decides which rows change.
        AppContext.getContext().contentResolver.update(builder.build(), values, null, null)
    }
}
