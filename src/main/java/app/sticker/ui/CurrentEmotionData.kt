/*
 * Holds an emotion sticker's URI paired with an optional template id.
 */
package app.sticker.ui

import android.net.Uri

data class CurrentEmotionData(
    val uri: Uri,
    val templateId: String?
)
