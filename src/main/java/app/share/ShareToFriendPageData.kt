/*
 * Carries the inputs of a share-to-friend page; the image file and image-share flag can be changed
 * later, the other fields are fixed once built.
 */
package app.share

import com.bratelio.sticker.pojo.OnlineSticker
import java.io.File

data class ShareToFriendPageData(
    val pageUiConfig: SharePageUiConfig,
    val collectData: ShareCollectData,
    val adPosId: String,
    val shareList: List<ThirdPartyInfo>,
    val sticker: OnlineSticker,
    var imgFile: File?,
    var imgShareFunctionOpen: Boolean,
    val imgUri: String?,
    val onDoShare: (() -> Unit)?,
)
