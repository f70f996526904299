/*
 * Shares to KakaoTalk as an image or a plain-text link. The constructor checks once for a Kakao
 * activity that accepts plain-text sends and keeps a prepared intent in kakaoIntent. When none is
 * found, that field stays null and every share call returns at once. Otherwise share takes the
 * image path when the image flag is on, else the text path, which queries activities again and
 * launches the first Kakao match.
 */
package app.share3

import sharing.ShareTarget
import logging.Logger
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import app.share2.ShareHelper
import com.bratelio.sticker.R
import share.CommonShareData
import core.AppContext
import java.io.File

class KakaoShare : ShareTarget {
    /**
     * Set only in init; non-null means a Kakao plain-text activity existed when this object was
     * built. It is only read as that check and is never launched.
     */
    private var kakaoIntent: Intent? = null

    init {
        kotlin.runCatching {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
            }
            val resInfos = AppContext.getContext().packageManager.queryIntentActivities(
                shareIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            // first throws when no activity matches; runCatching swallows that, which leaves
            // kakaoIntent null.
            val kakaoOpt = resInfos.first {
                it.activityInfo.packageName == "com.kakao.talk"
            }
            val actInfo = kakaoOpt.activityInfo
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TITLE, "title")
                setPackage(actInfo.packageName)
                setClassName(actInfo.packageName, actInfo.name)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            kakaoIntent = sendIntent
        }
    }

    override fun packageName(): String = "com.kakao.talk"

    override fun getAppName(): String = "Kakao"

    override fun iconRes(): Int = R.drawable.ic_kakao

    override fun shortCode(): String = "KAKAO"


    override fun share(shareData: CommonShareData) {
        if (kakaoIntent == null) return
        val shareLink = shareData.shareLink ?: shareData.defaultShareLink
        if (shareData.imageShareData?.functionTurnOn == true) {
            shareData.imageShareData?.shareImgFile?.let {
                // The activity may be null here; it is passed as is to sendImageToPackage.
                imgShare(it, shareData.activityRef?.get())
            }
        } else if (shareLink != null) {
            textShare(shareLink)
        }
    }


    private fun imgShare(shareImgFile: File, context: Context?) {
        Logger.log("KAKAO", "imgShare")
        ShareHelper.sendImageToPackage(packageName(), shareImgFile, context)
    }


    private fun textShare(shareLink: String) {
        Logger.log("KAKAO", "textShare")
        try {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
            }
            val flags =
                PackageManager.MATCH_DEFAULT_ONLY
            // Re-queried on each share instead of reusing kakaoIntent; only the first matching
            // Kakao activity is launched.
            val resInfos = AppContext.getContext().packageManager.queryIntentActivities(shareIntent, flags)
            for (resInfo in resInfos) {
                val actInfo = resInfo.activityInfo
                // Matching is by package name only, so if there are several Kakao activities, the
                // first one in the query result wins.
                if (TextUtils.equals(actInfo.packageName, packageName())) {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, "Tap to download stickers\n$shareLink")
                        setPackage(actInfo.packageName)
                        setClassName(actInfo.packageName, actInfo.name)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // NEW_TASK is set above because this starts from AppContext's context, not
                    // from an activity.
                    AppContext.getContext().startActivity(sendIntent)
                    break
                }
            }
        } catch (e2: Exception) {
            // An exception from the lookup or the start is logged under "KAKAO", and the share
            // ends silently.
            Logger.logException("KAKAO", e2)
        }
    }
}
