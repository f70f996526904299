/*
 * Shares to KakaoTalk. At construction it looks up a KakaoTalk activity that accepts plain-text
 * ACTION_SEND, and share() goes on only if that lookup succeeded. With image sharing on, the image
 * file goes to the Kakao package. Otherwise the link text is sent through explicit intents to the
 * matching KakaoTalk activities, started via AppContext.get().
 */
package share.target

import sharing.ShareTarget
import app.share2.ShareHelper
import core.AppContext
import logging.Logger
import share.CommonShareData

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils

import java.io.File

class KakaoShareTarget : ShareTarget {

    override val packageName: String
        get() = "com.kakao.talk"

    override val iconRes: Int
        get() = R.drawable.share_logo_kkt

    override val shortName: String
        get() = "KAKAO"

    override val appName: String
        get() = "Kakao"


    private var kakaoIntent: Intent? = null

    // Stays null when no KakaoTalk activity handles text sharing; share() then does nothing.
    init {
        kotlin.runCatching {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val actList =
                AppContext.get().packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
            // first() throws NoSuchElementException when no entry matches; runCatching absorbs it,
            // so the assignment below is skipped.
            val activityInfo = actList.first { it.activityInfo.packageName == "com.kakao.talk" }.activityInfo
            kakaoIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TITLE, "title")
                setPackage(activityInfo.packageName)
                setClassName(activityInfo.packageName, activityInfo.name)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    /**
     * Hands the file and the Activity to ShareHelper for the Kakao package; the Activity may be
     * null.
     */
    private fun shareImage(imgFile: File, context: Context?) {
        Logger.log(shortName, "imgShare")
        ShareHelper.sendImageToPackage(packageName, imgFile, context)
    }

    /**
     * Queries the text handlers afresh on each call and starts every one whose package equals
     * packageName. The text is prefixed with a fixed download line and a newline, and any failure
     * is logged and swallowed.
     */
    private fun shareText(text: String) {
        Logger.log(shortName, "textShare")
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val actList = AppContext.get().packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            for (act in actList) {
                val activityInfo = act.activityInfo
                if (TextUtils.equals(activityInfo.packageName, packageName)) {
                    val newIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, "Tap to download stickers\n$text")
                        setPackage(activityInfo.packageName)
                        setClassName(activityInfo.packageName, activityInfo.name)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    AppContext.get().startActivity(newIntent)
                }
            }
        } catch (e: Exception) {
            Logger.error(shortName, e)
        }
    }


    override fun share(shareData: CommonShareData) {
        if (kakaoIntent == null) return
        val text = shareData.shareLink ?: shareData.defaultShareLink
        val shareLink = shareData.defaultShareLink()
        // With the flag true and a file present, shareImage runs; with the flag true but no file,
        // nothing is sent. The text route runs only when the flag is false or shareLink is null.
        if (shareLink?.functionTurnOn == true) {
            shareLink.getShareImgFile()?.let {
                shareImage(it, shareData.activityRef?.get() as? Activity)
            }
        } else {
            text?.let {
                shareText(it)
            }
        }
    }
}
