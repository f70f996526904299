package maker

import androidx.fragment.app.FragmentActivity
import app.brand.WaHelper
import com.bratelio.sticker.pojo.StickerPack

/**
 * Hands a pack made in the app to WhatsApp (WaHelper) and reports whether it was handed over.
 */
object StickerMaker {
    fun interface AddCallback {
        fun onResult(success: Boolean)
    }

    @JvmStatic
    fun addToWhatsApp(activity: FragmentActivity, pack: StickerPack, callback: AddCallback) {
        callback.onResult(WaHelper.addStickerPack(activity, pack, "BookmarkDetail"))
    }
}
