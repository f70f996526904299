package preview

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.brand.PackBoxHelper
import app.brand.WaHelper

/** Adds a previewed sticker to WhatsApp. */
object PreviewHelper {

    /**
     * Puts the sticker [name] ("<name>.webp" in the files folder) into a box pack (the existing
     * box pack when it cannot) and offers that pack to WhatsApp from [activity].
     */
    fun addToWhatsApp(activity: Activity?, name: String, anim: Boolean, portal: String) {
        val pack = PackBoxHelper.createBoxPacks("$name.webp") ?: PackBoxHelper.getBoxPack(anim) ?: return
        if (activity is FragmentActivity) {
            WaHelper.addStickerPack(activity, pack, portal)
        }
    }
}
