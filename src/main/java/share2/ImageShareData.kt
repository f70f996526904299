/*
 * Share options: a toggle plus an optional bitmap, file or URL; only the file can be reassigned.
 */
package share2

import android.graphics.Bitmap
import java.io.File

data class ImageShareData(
    val functionTurnOn: Boolean = false,
    val shareBitmap: Bitmap? = null,
    var shareImgFile: File? = null,
    val shareImgUrl:String? = null
)
