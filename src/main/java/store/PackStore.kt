package store

import com.bratelio.sticker.pojo.StickerPack
import storage.KeyValueStore

/**
 * The packs the user made, listed by identifier under "gen_packs" (the mine packs page shows
 * these). A null pack is not saved; onSaved runs either way.
 */
object PackStore {
    /** upload asks to publish the pack as well; the callers here keep it on the device (false). */
    @JvmStatic
    fun save(pack: StickerPack?, upload: Boolean, onSaved: () -> Unit) {
        pack?.identifier?.let { KeyValueStore.getInstance().addToArray("gen_packs", it) }
        onSaved()
    }
}
