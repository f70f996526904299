/*
 * Maintains two "box" sticker packs, one animated and one static. The pack keys are kept in the
 * key-value store array under KEY, and each pack key holds a string array of sticker names.
 * createBoxPacks sorts incoming file names by whether the file in the app's files directory is
 * animated. createBoxPack then merges those names into the matching pack, trims it, records them
 * as boxed and adds or updates the pack through StickerPackLoader. getBoxPack seeds a missing pack
 * from the remote-config defaults before loading it, and seedDefaultBoxes does the same seeding on
 * a background coroutine.
 */
package app.brand

import core.AppContext
import logging.Logger
import storage.KeyValueStore
import app.di.ServiceLocator
import app.remoteconfig.StickerConfig
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.FileUtils
import com.bratelio.sticker.utils.StringUtils
import java.io.File
import java.util.UUID
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PackBoxHelper {

    private const val KEY = "BoxPackKey"
    private const val KEY_PREFIX = "box_separate"

    /**
     * Both default lists are read from StickerConfig once, when the object is first initialised,
     * so later config changes are not picked up here.
     */
    private val DEFAULT_BOX_ANIM_STICKERS = ServiceLocator.get(StickerConfig::class.java).getBoxAnimStickers()
    private val DEFAULT_BOX_STATIC_STICKERS = ServiceLocator.get(StickerConfig::class.java).getBoxStaticStickers()

    fun getDefaultStickers(animated: Boolean): Array<String> =
        if (animated) DEFAULT_BOX_ANIM_STICKERS else DEFAULT_BOX_STATIC_STICKERS

    @JvmStatic
    fun getBoxPack(animated: Boolean): StickerPack? {
        // Only keys with this type's prefix count; the anim and static prefixes differ in their
        // suffix, so neither ever matches the other.
        var boxPacks = KeyValueStore.getInstance().getArray(KEY).filter { StringUtils.startsWith(it, getBoxKeyPrefix(animated)) }
        // With no pack of this type yet, a pack is seeded from the defaults and the key list is
        // read again; null means seeding stored no key, for example when none of the default files
        // exist.
        if (boxPacks.isEmpty()) {
            if (animated) {
                createBoxPacks(*DEFAULT_BOX_ANIM_STICKERS)
            } else {
                createBoxPacks(*DEFAULT_BOX_STATIC_STICKERS)
            }
            boxPacks = KeyValueStore.getInstance().getArray(KEY).filter { StringUtils.startsWith(it, getBoxKeyPrefix(animated)) }
            if (boxPacks.isEmpty()) {
                return null
            }
        }

        // The first matching key is loaded; createBoxPack reuses an existing key of the same type,
        // so a single key per type is expected.
        return StickerPackLoader.getStickerPack(AppContext.getContext(), boxPacks[0])
    }

    /**
     * Returns the static pack when one was built, otherwise the animated one, and null for no
     * paths or any exception while sorting or building.
     */
    @JvmStatic
    fun createBoxPacks(vararg paths: String?): StickerPack? {
        val animPack: StickerPack?
        val staticPack: StickerPack?
        try {
            if (paths.isEmpty()) {
                return null
            }

            val staticStickers = mutableListOf<String>()
            val animStickers = mutableListOf<String>()
            for (i in paths) {
                // Blank names and names with no file under filesDir are skipped, so a call whose
                // files are all missing builds no pack.
                if (i.isNullOrBlank()) {
                    continue
                }
                val file = File(AppContext.getContext().filesDir, i)
                if (!file.exists()) {
                    Logger.d("PackBoxHelper", "cur box file not exist path = $i")
                    continue
                }
                // The pack type comes from the file content, not from which default list the
                // caller passed.
                if (BitmapUtils.isAnimated(file)) {
                    animStickers.add(i)
                } else {
                    staticStickers.add(i)
                }
            }

            animPack = createBoxPack(animStickers, true)

            staticPack = createBoxPack(staticStickers, false)
        } catch (e: Exception) {
            Logger.e("PackBoxHelper", e)
            return null
        }

        return if (staticPack != null) staticPack else animPack
    }

    /**
     * Matches every box key of either type, since both type prefixes begin with KEY_PREFIX.
     */
    private fun listSeparatePacks(): List<String> {
        return KeyValueStore.getInstance().getArray(KEY).filter { StringUtils.startsWith(it, KEY_PREFIX) }
    }

    @JvmStatic
    fun getDefaultAnimStickers(): Array<String> {
        return DEFAULT_BOX_ANIM_STICKERS
    }

    @JvmStatic
    fun getDefaultStaticStickers(): Array<String> {
        return DEFAULT_BOX_STATIC_STICKERS
    }

    /**
     * Merges boxs into this type's pack, moving names already present to the end so the list runs
     * oldest first, then saves, publishes and records the pack, returning null on an empty list or
     * any throwable.
     */
    @JvmStatic
    private fun createBoxPack(boxs: MutableList<String>, animated: Boolean): StickerPack? {
        if (boxs.isEmpty()) {
            return null
        }

        try {
            val boxPacks = KeyValueStore.getInstance().getArray(KEY)
            // A fresh key looks like box_separate_static_ followed by a UUID, and it is replaced
            // by the first stored key of this type when one exists.
            var boxPackKey = getBoxKeyPrefix(animated) + "_" + UUID.randomUUID()
            var isNewPack = true
            for (boxPack in boxPacks) {
                if (boxPack != null && boxPack.startsWith(getBoxKeyPrefix(animated))) {
                    isNewPack = false
                    boxPackKey = boxPack
                    break
                }
            }
            val stringList = mutableListOf<String>()
            // A new pack starts from the default names for its type; an existing pack starts from
            // its stored names.
            stringList.addAll(if (isNewPack) if (animated) DEFAULT_BOX_ANIM_STICKERS else DEFAULT_BOX_STATIC_STICKERS else KeyValueStore.getInstance().getStringArray(boxPackKey))
            stringList.removeAll(boxs)
            stringList.addAll(boxs)
            // keep at most 30 stickers, dropping the oldest ones
            if (stringList.size > 30) {
                // With 34 names, subList(0, 4) holds the four oldest, which are also passed to
                // remove for both boxed-sticker keys before being dropped from the list.
                val deleteStickers = stringList.subList(0, stringList.size - 30)
                KeyValueStore.getInstance().remove("BoxStickerNewKey", deleteStickers)
                KeyValueStore.getInstance().remove("BoxStickerKey", deleteStickers)
                stringList.removeAll(deleteStickers)
            }

            KeyValueStore.getInstance().putArray(boxPackKey, stringList.toTypedArray())
            // Only a new key is appended to the pack list and to the new-pack record; an existing
            // key is already listed.
            if (isNewPack) {
                KeyValueStore.getInstance().add(KEY, boxPackKey)
                KeyValueStore.getInstance().add("BoxPackNewKey", boxPackKey)
            }

            val stickers = mutableListOf<Sticker>()
            val defaultStickers = mutableListOf<Sticker>()
            stringList.forEach {
                val si = Sticker(it, emptyList())
                si.size = 100L
                stickers.add(si)
                // Names containing empty_sticker count as placeholders.
                if (StringUtils.contains(si.imageFileName, "empty_sticker")) {
                    defaultStickers.add(si)
                }
            }

            // Drops placeholders while keeping at least three stickers: with 5 stickers of which 4
            // are placeholders, min(2, 4) = 2 placeholders go, leaving 3.
            val filterSize = min(stickers.size - 3, defaultStickers.size)
            if (filterSize > 0) {
                stickers.removeAll(defaultStickers.subList(0, filterSize))
            }
            stickers.shuffle()
            val stickerPack = StickerPack(
                AppContext.getContext().getString(R.string.pack_box_name),
                LocalStickerHelper.convertWebpToPng(prepareTrayIcon(animated)),
                stickers
            )
            stickerPack.setAnimatedStickerPack(animated)
            stickerPack.identifier = boxPackKey
            // The loader call follows the isNewPack choice made above: add for a new key, update
            // for an existing one.
            if (isNewPack) {
                StickerPackLoader.addStickerPack(AppContext.getContext(), stickerPack)
            } else {
                StickerPackLoader.updateStickerPack(AppContext.getContext(), stickerPack)
            }

            // The newly boxed names are recorded only after the pack is published, so an exception
            // earlier leaves them unrecorded.
            KeyValueStore.getInstance().add("BoxStickerNewKey", *boxs.toTypedArray())
            KeyValueStore.getInstance().add("BoxStickerKey", *boxs.toTypedArray())
            return stickerPack
        } catch (e: Throwable) {
            Logger.e("PackBoxHelper", e)
            return null
        }
    }

    /**
     * Returns the tray icon's file name for the type, first copying the bundled asset of that name
     * via FileUtils when filesDir lacks it; the name is returned even if the copy fails.
     */
    private fun prepareTrayIcon(animated: Boolean): String {
        val base = if (animated) "anim_pack_box_tray.png" else "pack_box_tray.png"
        try {
            val file = File(AppContext.getContext().filesDir, base)
            if (file.exists()) {
                return base
            }
            AppContext.getContext().assets.open(base).use {
                FileUtils.writeBytes(base, it.readBytes())
            }
        } catch (e: Exception) {
            Logger.e("PackBoxHelper", e)
        }
        return base
    }

    @JvmStatic
    fun isStickerBoxed(sticker: String?): Boolean {
        // A sticker counts as boxed only when it is local and its name is in the BoxStickerKey
        // record.
        val result = LocalStickerHelper.isLocalSticker(sticker) && KeyValueStore.getInstance().contains("BoxStickerKey", sticker)
        Logger.d("PackBoxHelper", "isStickerBoxed $sticker: $result")
        return result
    }

    @JvmStatic
    fun getBoxKeyPrefix(animated: Boolean): String {
        // For animated this yields box_separate_anim, otherwise box_separate_static.
        return "${KEY_PREFIX}_${if (animated) "anim" else "static"}"
    }

    /**
     * Seeds both types from their defaults on the IO dispatcher, skipped entirely when any box key
     * of either type already exists.
     */
    @JvmStatic
    fun seedDefaultBoxes() {
        GlobalScope.launch(Dispatchers.IO) {
            if (listSeparatePacks().isNotEmpty()) return@launch
            createBoxPacks(*getDefaultAnimStickers())
            createBoxPacks(*getDefaultStaticStickers())
        }
    }
}
