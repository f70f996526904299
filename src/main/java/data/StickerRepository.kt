package data

import app.sticker.loader.LocalPackDao
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The user's own stickers, kept as files in the files directory and as rows of the local
 * database.
 */
object StickerRepository {
    /** Names of stickers that were added or changed, newest last. */
    val changes = MutableSharedFlow<String>(extraBufferCapacity = 16)

    /** Records a sticker file of the files directory; its name without extension is its id. */
    fun addSticker(fileName: String) {
        val now = System.currentTimeMillis()
        LocalPackDao.insert(MineLocalSticker(fileName.substringBeforeLast('.'), fileName, 0, createTime = now, updateTime = now))
    }

    fun notifyChanged(fileName: String) {
        changes.tryEmit(fileName)
    }
}
