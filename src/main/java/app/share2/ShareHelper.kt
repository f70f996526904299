/*
 * Shares text or images with a chosen app by building ACTION_SEND intents and starting them from a
 * supplied context or from AppContext. The image paths decode a file, flatten it onto white with
 * createWhiteBackgroundCopy, and then expose the result either through MediaStore (shareToPackage)
 * or as a FileProvider URI under the app package name plus ".fileProvider". Apart from
 * shareTextToPackage, the work runs in a coroutine through CoroutineLauncher or GlobalScope, so
 * those methods return before the target activity starts. Failures caught by runCatching are
 * logged with Logger.e instead of being rethrown.
 */
package app.share2

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import core.AppContext
import coroutine.CoroutineLauncher
import com.bratelio.sticker.utils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Helpers for sharing content (text/image) to specific packages or chooser targets.
 */
object ShareHelper {

    // Draws the bitmap onto an opaque white background.
    private fun createWhiteBackgroundCopy(bitmap: Bitmap): Bitmap {
        // The copy has the source's width and height and uses ARGB_8888. Because white is painted
        // before the source is drawn, transparent pixels end up white: a fully transparent pixel
        // becomes opaque white.
        val bitmapWhiteBG = Bitmap.createBitmap(
            bitmap.width, bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmapWhiteBG)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return bitmapWhiteBG
    }

    fun shareToPackage(
        context: Context? = null,
        pkgName: String,
        file: File? = null,
        text: String?,
        className: String? = null,
    ) {
        runCatching {
            // When context is null, AppContext.get() is used instead. If both are null, !! throws
            // inside runCatching and the failure is logged.
            val ctx = (context ?: AppContext.get())!!
            CoroutineLauncher.launch(ctx, Dispatchers.IO) {
                val type = if (file == null) "text/plain" else "image/*"
                val intent = ctx.packageManager.let {
                    Intent().apply {
                        action = Intent.ACTION_SEND
                        setType(type)
                    }.let { i ->
                        it.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
                    }
                }.first {
                    Logger.d("Share", "it name = ${it.activityInfo.name}")
                    // A null or blank className takes the first activity from pkgName. Otherwise
                    // only the activity class name is compared and the package is ignored. first
                    // throws NoSuchElementException when no activity matches.
                    if (className.isNullOrBlank()) {
                        pkgName == it.activityInfo.packageName
                    } else {
                        className == it.activityInfo.name
                    }
                }
                val intentSend = if (type == "image/*") {
                    buildImageShareIntent(
                        intent.activityInfo.packageName,
                        intent.activityInfo.name,
                        file!!
                    )
                } else {
                    buildTextShareIntent(
                        text,
                        intent.activityInfo.packageName,
                        intent.activityInfo.name
                    )
                }
                // An Application context has no task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK. In this method only Application contexts get the
                // flag.
                if (ctx is Application) {
                    intentSend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ctx.startActivity(intentSend)
            }
        }.onFailure {
            Logger.e("ShareCommon", "findIntentAndShare", it)
        }
    }

    /**
     * Decodes the file and inserts the white-backed copy into the device image collection with
     * MediaStore insertImage, using a title built from the current time. The returned content URI
     * string becomes EXTRA_STREAM. bitmap!! throws if the file cannot be decoded.
     */
    private fun buildImageShareIntent(pkgName: String, className: String, file: File): Intent {
        val share = Intent(Intent.ACTION_SEND)

        FileInputStream(file).use {
            val bitmap = BitmapFactory.decodeStream(it)
            val bitmapWhiteBG = createWhiteBackgroundCopy(bitmap!!)
            val insertImage = MediaStore.Images.Media.insertImage(
                AppContext.get().contentResolver,
                bitmapWhiteBG,
                "IMG${Calendar.getInstance().time}",
                null
            )

            val uri = Uri.parse(insertImage)
            share.type = "image/*"
            share.setClassName(pkgName, className)
            share.putExtra(Intent.EXTRA_STREAM, uri)
        }

        return share
    }

    /**
     * The extra text is the fixed prompt line, then a newline, then text. For example, "abc"
     * yields the prompt, a line break and "abc".
     */
    private fun buildTextShareIntent(text: String?, pkgName: String, className: String): Intent {
        // A null text is left out.
        val shareText = "Tap to download stickers\n$text"
        return Intent().apply {
            type = "text/plain"
            setClassName(pkgName, className)
            if (text != null) {
                putExtra(Intent.EXTRA_TEXT, shareText)
            }
        }
    }

    /**
     * Runs on the caller's thread without querying first. setPackage lets the system resolve an
     * activity inside pkgName, and if none matches, startActivity throws and runCatching logs it.
     */
    fun shareTextToPackage(context: Context, pkgName: String, link: String) {
        runCatching {
            Intent().let {
                it.action = Intent.ACTION_SEND
                it.setPackage(pkgName)
                it.putExtra(Intent.EXTRA_TEXT, link)
                it.type = "text/plain"
                // Every non-Activity context, Service as well as Application, gets
                // FLAG_ACTIVITY_NEW_TASK here. This is a broader test than the Application check
                // in shareToPackage.
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(it)
            }
        }.onFailure {
            Logger.e("ShareCommon", "pkgName = $pkgName ", it)
        }
    }

    /**
     * Starts one intent for each queried ACTION_SEND activity that belongs to targetPkgName, so a
     * package with several such activities receives several launches. When nothing matches,
     * nothing starts and nothing is logged.
     */
    fun sendImageToPackage(targetPkgName: String, imgFile: File, context: Context? = null) {
        GlobalScope.launch {
            runCatching {
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "image/"
                }
                val resInfos = AppContext.get().packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                resInfos.forEach { info ->
                    val activityInfo = info.activityInfo
                    if (!TextUtils.equals(activityInfo.packageName, targetPkgName)) {
                        return@forEach
                    }

                    val innerIntent = Intent(Intent.ACTION_SEND)
                    val authority = AppContext.get().packageName + ".fileProvider"
                    FileInputStream(imgFile).use {
                        val bitmap = BitmapFactory.decodeStream(it)
                        val bitmapWhiteBG = createWhiteBackgroundCopy(bitmap!!)
                        // The white-backed copy is written back over imgFile itself as WEBP at
                        // quality 100, replacing the source contents before the URI is made. Each
                        // matching activity repeats the decode and rewrite.
                        val output = FileOutputStream(imgFile)
                        bitmapWhiteBG.compress(Bitmap.CompressFormat.WEBP, 100, output)
                        output.close()
                        val imageUri = FileProvider.getUriForFile(AppContext.get(), authority, imgFile)
                        // The MIME subtype is whatever FileUtils.getSuffix returns for the file's
                        // path.
                        val suffix: String = FileUtils.getSuffix(imgFile.absolutePath)

                        innerIntent.type = "image/$suffix"
                        innerIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                        innerIntent.`package` = activityInfo.packageName
                        innerIntent.setClassName(activityInfo.packageName, activityInfo.name)
                        // A caller context starts the activity without NEW_TASK. Without one,
                        // AppContext is used and needs the flag.
                        if (context != null) {
                            context.startActivity(innerIntent)
                        } else {
                            innerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            AppContext.get().startActivity(innerIntent)
                        }
                    }
                }
            }.onFailure {
                Logger.e("ShareCommon", "pkgName = $targetPkgName ", it)
            }
        }
    }

    /**
     * Leaves imgFile untouched and writes the white-backed copy to a new WEBP file under
     * filesDir/shareOrSendImg, which is then shared through FileProvider. An empty clzName targets
     * only the package and lets the system pick the activity; otherwise the exact component is
     * addressed.
     */
    fun sendImageToComponent(targetPkgName: String, imgFile: File, clzName: String = "") {
        GlobalScope.launch {
            runCatching {
                val innerIntent = Intent()
                innerIntent.action = Intent.ACTION_SEND
                FileInputStream(imgFile).use {
                    val bitmap = BitmapFactory.decodeStream(it)
                    val bitmapWhiteBG = createWhiteBackgroundCopy(bitmap!!)
                    // mkdirs runs only when the directory is missing, and nothing in this code
                    // deletes the files written here.
                    val sentFileDir = File(AppContext.get().filesDir.absolutePath + File.separator + "shareOrSendImg/").apply {
                        if (!exists()) {
                            mkdirs()
                        }
                    }

                    // The name embeds Date.toString() of the current time, which has second
                    // resolution. Two sends within the same second reuse one name, and the second
                    // write replaces the first.
                    val sendFile = File(
                        sentFileDir,
                        "IMG${Calendar.getInstance().time}" + ".webp"
                    )
                    // use closes the output stream before the URI is built, so the file is fully
                    // written by the time the receiver reads it.
                    FileOutputStream(sendFile).use { output ->
                        bitmapWhiteBG.compress(
                            Bitmap.CompressFormat.WEBP,
                            100,
                            output
                        )
                    }
                    // getUriForFile throws unless the provider registered under this authority
                    // covers the shareOrSendImg path. That failure is caught and logged.
                    val uri = FileProvider.getUriForFile(
                        AppContext.get(),
                        AppContext.get().packageName + ".fileProvider",
                        sendFile
                    )

                    innerIntent.type = "image/*"
                    if (TextUtils.isEmpty(clzName)) {
                        innerIntent.setPackage(targetPkgName)
                    } else {
                        innerIntent.setComponent(
                            ComponentName(
                                targetPkgName,
                                clzName
                            )
                        )
                    }
                    innerIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    // The activity is always started from AppContext, an application context, so
                    // NEW_TASK is set unconditionally.
                    innerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppContext.get().startActivity(innerIntent)
                }
            }.onFailure {
                Logger.e("ShareCommon", "pkgName = $targetPkgName ", it)
            }
        }
    }
}
