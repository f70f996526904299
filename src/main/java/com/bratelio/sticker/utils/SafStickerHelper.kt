/*
 * Manages Storage Access Framework access to WhatsApp sticker files and keeps local copies of
 * sticker bytes. requestSafAccess opens a folder picker, starting at Android/media where
 * supported, and onPermissionResult persists a read/write grant for the chosen tree while
 * releasing other read/write grants. getPersistedUris and findWaFolder turn that grant into a
 * DocumentFile tree, getWaStickersFolder searches it by name, and getCachedWaUris lists the
 * writable STK*.webp children there. That list lives in the shared cachedWaUris, and its short
 * names go to KeyValueStore, so loadCachedDocUris can rebuild the URIs without a query. The copy
 * methods store sticker bytes under MD5-based file names.
 */
package com.bratelio.sticker.utils

import android.app.Activity
import android.content.Intent
import android.content.UriPermission
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import core.AppContext
import com.calrolin.common.utils.CloseUtils
import app.remoteconfig.StickerConfig
import events.EventBus
import events.StickerEvent
import extensions.putStringArray
import logging.Logger
import app.di.ServiceLocator
import storage.KeyValueStore
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.math.min

object SafStickerHelper {
    /**
     * In-memory list shared by loadCachedDocUris and getCachedWaUris; both clear and refill it,
     * and getCachedWaUris returns this same list object.
     */
    private val cachedWaUris = arrayListOf<Uri>()

    @JvmStatic
    fun onPermissionResult(resultCode: Int, resultData: Intent?) {
        // Only a successful result carrying a data URI is persisted, and any exception from
        // persisting is swallowed by runCatching.
        if (resultCode == Activity.RESULT_OK && resultData != null) {
            val mResultData = resultData.data ?: return
            runCatching {
                persistUriPermission(mResultData)
            }
        }
    }

    /**
     * 复制 Uri 内容到应用私有缓存目录，以 MD5 命名，已存在时复用
     */
    @JvmStatic
    fun copyUriToCacheFile(uri: Uri): File? {
        // Any exception while reading or writing yields null, and a null input stream returns null
        // from the function directly.
        return runCatching {
            val cacheDir = getWaStickersCacheDir()
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val inputStream = AppContext.get().contentResolver.openInputStream(uri) ?: return null
            val bytes = inputStream.use { it.readBytes() }
            // The name is the hex MD5 of the content, padded to 32 digits because BigInteger drops
            // leading zeros, so identical stickers map to one file.
            val md5 = MessageDigest.getInstance("MD5")
                .digest(bytes).let { BigInteger(1, it).toString(16).padStart(32, '0') }
            val destFile = File(cacheDir, "sticker_wa_$md5.webp")
            if (!destFile.exists()) {
                destFile.writeBytes(bytes)
            } else if (destFile.length() != bytes.size.toLong()) {
                destFile.delete()
                destFile.writeBytes(bytes)
            }
            destFile
        }.getOrNull()
    }

    @JvmStatic
    fun copyUriToFilesDir(uri: Uri): File? {
        return runCatching {
            // Same flow as copyUriToCacheFile, but it writes into internal filesDir with the
            // sticker_pe_ prefix and creates no directory.
            val filesDir = AppContext.get().filesDir
            val inputStream = AppContext.get().contentResolver.openInputStream(uri) ?: return null
            val bytes = inputStream.use { it.readBytes() }
            val md5 = MessageDigest.getInstance("MD5")
                .digest(bytes).let { BigInteger(1, it).toString(16).padStart(32, '0') }
            val destFile = File(filesDir, "sticker_pe_$md5.webp")
            if (!destFile.exists()) {
                destFile.writeBytes(bytes)
            } else if (destFile.length() != bytes.size.toLong()) {
                destFile.delete()
                destFile.writeBytes(bytes)
            }
            destFile
        }.getOrNull()
    }

    @JvmStatic
    fun getWaStickersFolder(): DocumentFile? {
        // Searches the first persisted tree recursively for a document named exactly "WhatsApp
        // Stickers", which may be the tree root itself.
        return findWaFolder()?.findDocFileByName("WhatsApp Stickers")
    }

    @JvmStatic
    fun filterWhatsAppUris(): List<Uri>? {
        // Keeps persisted URIs whose text contains "WhatsApp" or "Android"; null when
        // getPersistedUris finds no read/write grant.
        return getPersistedUris()?.filter {
            it.toString().contains("WhatsApp") || it.toString().contains("Android")
        }
    }

    private fun isWritableDocument(flags: Long): Boolean {
        // A document counts as writable if its flags include write or delete support; the flags
        // are narrowed to Int before masking.
        return ((flags.toInt() and DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0) or
            ((flags.toInt() and DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0)
    }

    @JvmStatic
    fun findWaFolder(): DocumentFile? {
        // Only the first matching tree URI is used, so the order of persisted grants decides which
        // tree is opened.
        return filterWhatsAppUris().orEmpty().firstOrNull()?.let {
            DocumentFile.fromTreeUri(AppContext.get(), it)
        }
    }

    @JvmStatic
    fun getWaStickersCacheDir(): File {
        // Falls back to internal cacheDir when external cache storage is unavailable.
        val externalCacheDir = AppContext.get().externalCacheDir
        return File("${externalCacheDir ?: AppContext.get().cacheDir}/wa_stickers/")
    }

    @JvmStatic
    fun isScopedStorageEnabled(): Boolean {
        return Build.VERSION.SDK_INT > 29
    }

    @JvmStatic
    fun loadCachedDocUris() {
        // Rebuilds full document URIs by appending each stored name to the same fixed WhatsApp
        // Stickers tree prefix that getCachedWaUris strips off.
        val strings = KeyValueStore.getInstance().getStringArray("wasticker_doc_cache_names")
        val uris = arrayListOf<Uri>()
        strings.map {
            runCatching {
                val thisUri =
                    "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp%20Stickers%2F$it".toUri()
                uris.add(thisUri)
            }
        }
        cachedWaUris.clear()
        cachedWaUris += uris
    }

    @JvmStatic
    fun getCachedWaUris(force: Boolean): List<Uri> {
        // Without force, a non-empty in-memory list is returned at once; an empty list always
        // triggers a fresh query.
        if (!force && cachedWaUris.isNotEmpty()) {
            Logger.d("SAFHelper", "SAF !force cachedWAUris size = ${cachedWaUris.size}")
            return cachedWaUris
        }
        runCatching {
            // A missing folder throws here and is caught, so the method returns a new empty list
            // and leaves cachedWaUris as it was.
            val docFile = getWaStickersFolder()!!
            val listChildDocUris = docFile.uri.listChildDocUris(::isStickerFileName).toList()
            val docCacheNames = listChildDocUris.map {
                it.toString()
                    .replace(
                        "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp%20Stickers%2F",
                        ""
                    )
            }
            // At most the first 900 names are persisted, so loadCachedDocUris may restore fewer
            // URIs than the full list held in memory.
            KeyValueStore.getInstance()
                .putStringArray(
                    "wasticker_doc_cache_names",
                    docCacheNames.subList(0, min(900, docCacheNames.size))
                )
            cachedWaUris.clear()
            cachedWaUris += listChildDocUris.toList()
        }.onFailure {
            Logger.d("SAFHelper", "SAF error")
            return arrayListOf()
        }
        Logger.d("SAFHelper", "SAF cachedWAUris size = ${cachedWaUris.size}")
        return cachedWaUris
    }
    
    private fun isStickerFileName(name: String): Boolean {
        // Names must start with "STK" (case-sensitive) and end with "webp" in any case.
        return name.startsWith("STK") && name.endsWith("webp", true)
    }

    @JvmStatic
    fun requestSafAccess(activity: Activity) {
        val otherIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        otherIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // EXTRA_INITIAL_URI needs API 26; on older versions the picker opens at its default
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runCatching {
                val docUri = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia".toUri() // "/storage/emulated/0/Android/media"
                val docFile = DocumentFile.fromTreeUri(AppContext.get(), docUri)
                docFile?.uri?.let { otherIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, it) }
            }
        }
        // The picker result returns to the activity's onActivityResult under request code 2333,
        // and a media_permission event is posted right after launch.
        activity.startActivityForResult(otherIntent, 2333)
        EventBus.getDefault().post(StickerEvent(ServiceLocator.get(StickerConfig::class.java).eventPrefix, "media_permission"))
    }

    @JvmStatic
    fun getPersistedUris(): List<Uri>? {
        Logger.d("SAFHelper", "permissionUri: ${AppContext.get().contentResolver.persistedUriPermissions}")
        // takeWhile stops at the first grant lacking read or write, so grants after it are not
        // returned; an empty result becomes null.
        return AppContext.get().contentResolver.persistedUriPermissions.takeWhile { persisted: UriPermission ->
            persisted.isReadPermission && persisted.isWritePermission
        }.ifEmpty { null }?.map { it.uri }
    }

    private fun persistUriPermission(androidStorageUri: Uri) {
        AppContext.get().contentResolver.let {
            // Takes the new grant first and then releases every other read/write grant, leaving
            // the chosen tree as the one read/write grant from this path.
            it.takePersistableUriPermission(
                androidStorageUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )

            // release useless permissions.
            for (persisted in it.persistedUriPermissions) {
                if (persisted.isReadPermission && persisted.isWritePermission &&
                    persisted.uri != androidStorageUri
                ) {
                    it.releasePersistableUriPermission(
                        persisted.uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
            }
        }
    }

    /**
     * Depth-first search: checks this document, then each child's name, then recurses into that
     * child before moving on to the next sibling.
     */
    fun DocumentFile.findDocFileByName(target: String): DocumentFile? {

        if (this.name == target) {
            return this
        }
        return this.listFiles().asSequence().firstNotNullOfOrNull {
            if (it.name == target) {
                return it
            }
            it.findDocFileByName(target)
        }
    }

    /**
     * Queries the tree's children directly through DocumentsContract and returns URIs whose
     * display name passes condition and whose flags allow write or delete; if the query throws,
     * whatever was collected so far is returned.
     */
    fun Uri.listChildDocUris(condition: (String) -> Boolean): List<Uri> {
        var cursor: Cursor? = null
        val childUris = arrayListOf<Uri>()
        runCatching {
            val resolver = AppContext.get().contentResolver
            val documentId = DocumentsContract.getDocumentId(this@listChildDocUris)
            val buildChildDocumentsUriUsingTree = DocumentsContract.buildChildDocumentsUriUsingTree(
                this,
                documentId
            )
            cursor = resolver.query(
                buildChildDocumentsUriUsingTree,
                arrayOf(
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_FLAGS,
                ), null, null, null
            )
            cursor?.also {
                while (it.moveToNext()) {
                    // Column indexes follow the projection order: 0 is the document ID, 1 the
                    // display name and 2 the flags.
                    val displayName = it.getString(1)
                    if (condition(displayName) && isWritableDocument(it.getLong(2))) {
                        childUris.add(
                            DocumentsContract.buildDocumentUriUsingTree(this@listChildDocUris, it.getString(0))
                        )
                    }
                }
            }
        }
        // The cursor is closed outside runCatching, so it is released even when the query or
        // iteration throws.
        CloseUtils.closeQuietly(cursor)
        Logger.d("SAFHelper", "listChildDocUris: $childUris")
        return childUris
    }
}
