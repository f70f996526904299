/*
 * Copies a file into the app's files directory under a fresh id plus ".webp" and returns that bare
 * name, not the full path.
 */
package webp

import sticker.OnlineStickerItem
import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object WebpFileCopier {
    fun copyToFilesDir(context: Context, origin: File): String {
        val name: String = OnlineStickerItem.getInstance().getIdGenerator().nextId() + ".webp"
        val filesDir =  context.getFilesDir().getPath()
        val dest = File(filesDir)
        if (!dest.exists()) {
            dest.mkdirs()
        }
        val source = File(origin.absolutePath)
        val destFile = File(filesDir, name)
        val src = FileInputStream(source).getChannel()
        // If the destination cannot be opened, the source channel is closed before the error is
        // rethrown.
        val dst = try { FileOutputStream(destFile).getChannel() } catch (e: Throwable) { src.close(); throw e }
        try {
            // On a copy failure, the partly written destination file is deleted and the error is
            // rethrown after both channels close.
            dst.transferFrom(src, 0, src.size())
        } catch (e: Throwable) {
            e.printStackTrace()
            destFile.delete()
            throw e
        } finally {
            src.close()
            dst.close()
        }
        return name
    }
}
