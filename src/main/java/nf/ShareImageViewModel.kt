package nf

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import java.io.File

/** An image shared into the app (ACTION_SEND), kept as a file of the app's own. */
class ShareImageViewModel : ViewModel() {

    /** Copies the image behind uri into the app's files (the splash empties the cache); null when it cannot be read. */
    fun copyImage(context: Context, uri: Uri): File? {
        return try {
            val dir = File(context.filesDir, "share_in").apply { mkdirs() }
            val file = File(dir, "shared_${System.currentTimeMillis()}")
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file
        } catch (e: Exception) {
            null
        }
    }
}
