package maker

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.brand.WaHelper
import app.sticker.helper.PackDownloadHub
import com.bratelio.sticker.pojo.StickerPack

/** Adds a made pack to WhatsApp, telling the listener how it went. */
object PackInstaller {
    fun install(context: Context, pack: StickerPack, listener: PackDownloadHub.Listener) {
        // WhatsApp is asked through an activity; without one the pack cannot be offered.
        val activity = context as? FragmentActivity
        if (activity == null) {
            listener.onCancel()
            return
        }
        listener.onStart()
        if (WaHelper.addStickerPack(activity, pack, "MakePack")) {
            listener.onSuccess()
        } else {
            listener.onError(-1, "WhatsApp could not be asked to add the pack")
        }
        listener.onComplete()
    }
}
