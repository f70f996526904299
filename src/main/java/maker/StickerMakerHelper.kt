package maker

import androidx.fragment.app.FragmentActivity
import app.brand.WaHelper
import app.sticker.helper.PackDownloadHub
import com.bratelio.sticker.pojo.StickerPack

/** Hands a made pack to WhatsApp, telling the listener how the hand-over went. */
object StickerMakerHelper {
    @JvmStatic
    fun install(activity: FragmentActivity, pack: StickerPack, listener: PackDownloadHub.Listener) {
        listener.onStart()
        if (WaHelper.addStickerPack(activity, pack, "Maker")) {
            listener.onSuccess()
        } else {
            listener.onError(0, null)
        }
        listener.onComplete()
    }
}
