package export

import androidx.fragment.app.FragmentActivity
import app.brand.WaHelper
import app.sticker.helper.PackDownloadHub
import com.bratelio.sticker.pojo.StickerPack

/** Hands a pack to WhatsApp (WaHelper) and reports the outcome to the listener. */
object WhatsAppExporter {
    fun export(activity: FragmentActivity?, pack: StickerPack, listener: PackDownloadHub.Listener) {
        listener.onStart()
        if (activity != null && WaHelper.addStickerPack(activity, pack, "Gallery")) {
            listener.onSuccess()
        } else {
            listener.onError(0, "not added")
        }
        listener.onComplete()
    }
}
