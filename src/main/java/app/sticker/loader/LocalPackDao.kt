package app.sticker.loader

import androidx.room.Room
import core.AppContext
import com.bratelio.sticker.moudle.main.mine.v3.data.LocalDatabase
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker

/**
 * The user's own stickers and packs on the device, kept in the Room LocalDatabase. A sticker's
 * id is its file name without ".webp"; a pack's id is its identifier.
 */
object LocalPackDao {
    private val dao: MineLocalDao by lazy {
        Room.databaseBuilder(AppContext.getContext(), LocalDatabase::class.java, "mine_local.db")
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()
            .dao()
    }

    @JvmStatic
    fun insert(sticker: MineLocalSticker): Long = dao.insertSticker(sticker)

    @JvmStatic
    fun insert(pack: MineLocalPack): Long = dao.insertPack(pack)

    /** Deletes the sticker with this id. */
    @JvmStatic
    fun delete(id: String): Int = dao.deleteStickerById(id)

    /** Deletes the pack with this identifier. */
    @JvmStatic
    fun deleteByIdentifier(identifier: String): Int = dao.deletePackById(identifier)

    @JvmStatic
    fun getLocalSticker(id: String): MineLocalSticker? = dao.getStickersById(id).firstOrNull()

    @JvmStatic
    fun findLocalSticker(id: String): MineLocalSticker? = getLocalSticker(id)

    @JvmStatic
    fun findByName(id: String): MineLocalSticker? = getLocalSticker(id)

    @JvmStatic
    fun getAll(): List<MineLocalSticker> = dao.getAllStickers()

    @JvmStatic
    fun getLocalStickers(): List<MineLocalSticker> = getAll()

    @JvmStatic
    fun getMineLocalStickers(): List<MineLocalSticker> = getAll()

    @JvmStatic
    fun getLocalPacks(): List<MineLocalPack> = dao.getAllPacks()

    /** Identifiers of the packs kept on the device. */
    @JvmStatic
    fun getLocalPackIds(): Set<String> = getLocalPacks().mapTo(LinkedHashSet()) { it.id }

    @JvmStatic
    fun getIdentifiers(): Set<String> = getLocalPackIds()

    @JvmStatic
    fun getRecentIds(): Set<String> = getLocalPackIds()
}
