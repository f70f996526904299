/*
 * Sticker selection entry whose fields all default to false or null.
 */
package selection

import android.net.Uri
import com.bratelio.sticker.pojo.WASticker

data class WAStickerEntity4Select(
    val isAboveQ: Boolean = false,
    val uri: Uri? = null,
    val waSticker: WASticker? = null,
    val isAnim: Boolean = false
)
