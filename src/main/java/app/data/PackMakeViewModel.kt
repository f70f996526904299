/*
 * Runs the sticker pack creation flow for a screen. makePack moves makeState from PREPARE to
 * CONNECT or PREPARE, and then to FAIL, to DOWNLOAD_BEGIN, or to a hand-off through onPackMade,
 * with file work done on IO. buildAndSavePack turns the given paths into a StickerPack, registers
 * it through StickerPackLoader and records it in KeyValueStore and LocalPackDao. uploadPack wraps
 * the download session's listener callbacks as a single-result Flow. packResult keeps the last
 * built pack, and uploadToServer reads it, so that call does nothing until makePack has emitted a
 * pack.
 */
package app.data

import android.graphics.BitmapFactory
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.brand.WhitelistCheck
import app.sticker.createpack.CreatePackSheetDialogFragment
import app.sticker.helper.DownloadManagerHolder
import app.sticker.helper.DownloadListener
import app.sticker.helper.PackDownloadHub
import app.sticker.helper.PackRepository
import app.sticker.loader.LocalPackDao
import core.AppContext
import com.calrolin.common.utils.RandomUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.StringUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import storage.KeyValueStore

class PackMakeViewModel : ViewModel() {

    /**
     * Current step of the make flow, starting at CREATE; this class writes it only through
     * setMakeState.
     */
    val makeState = MutableStateFlow(PackDetailState.CREATE)
    /**
     * Last pack built by makePack, or null before any build and after a failed one; uploadToServer
     * returns early while it is null.
     */
    val packResult = MutableStateFlow<StickerPack?>(null)
    /**
     * Invoked after a failed build, after FAIL has been requested; when unset, failure shows only
     * through makeState and packResult.
     */
    var onFailure: (() -> Unit)? = null
    /**
     * Receives the built pack in place of the DOWNLOAD_BEGIN state when
     * CreatePackSheetDialogFragment.isEnabled() returns true.
     */
    var onPackMade: ((StickerPack) -> Unit)? = null

    // Internal: generate files + assemble StickerPack + persist metadata
    private fun buildAndSavePack(
        packName: String,
        creatorName: String,
        isAnimated: Boolean,
        stickerPaths: List<String>
    ): StickerPack? {
        // Any Throwable from file work, conversion or persistence yields null, which makePack
        // treats as a failed build; an empty stickerPaths list also ends here, because first()
        // throws.
        return try {
            val stickers = mutableListOf<Sticker>()
            val usedKeys = mutableListOf<String>()

            for (path in stickerPaths) {
                val sticker = Sticker(path).apply { size = 100L }
                stickers += sticker
                usedKeys += path
                // Each path gets its own marker key, e.g. path "a.webp" marks "used_a.webp".
                KeyValueStore.getInstance().mark("used_$path")

                val srcFile = File(AppContext.getContext().filesDir, path)
                if (!srcFile.exists()) {
                    BitmapFactory.decodeFile(srcFile.absolutePath)?.let { bitmap ->
                        BitmapUtils.save(bitmap, path)
                        BitmapUtils.recycle(bitmap)
                    }
                }
            }
            // All paths are stored in one call after the loop, in input order and with duplicates
            // kept, since usedKeys is a list.
            KeyValueStore.getInstance().put("used_stickers", *usedKeys.toTypedArray())

            // The first path also serves as the pack icon, converted to PNG.
            val iconKey = stickerPaths.first()
            val iconPath = LocalStickerHelper.convertWebpToPng(iconKey)

            val stickerPack = StickerPack(packName, iconPath, stickers).apply {
                isAnimatedStickerPack = isAnimated
                publisher = creatorName
            }

            // A null result from addStickerPack returns null before any metadata is written, so
            // the pack is recorded only once the loader has accepted it.
            StickerPackLoader.addStickerPack(AppContext.getContext(), stickerPack)
                ?: return null

            val identifier = stickerPack.identifier
            KeyValueStore.getInstance().put("download_packs", identifier)
            // The animation flag is stored as 1 or 0, and the current time fills both timestamp
            // fields.
            LocalPackDao.insert(
                MineLocalPack(
                    identifier,
                    stickerPack.name,
                    if (isAnimated) 1 else 0,
                    System.currentTimeMillis(),
                    System.currentTimeMillis()
                )
            )
            PackRepository.setGenerated(true)
            stickerPack
        } catch (t: Throwable) {
            null
        }
    }

    // Internal: starts the pack download/upload and emits the online pack, or null on failure
    private fun uploadPack(
        activity: FragmentActivity,
        stickerPack: StickerPack,
        isAnimated: Boolean
    ): Flow<OnlineStickerPack?> = callbackFlow {
        // Held in a nullable var so awaitClose can drop the reference after unregistering it.
        var listener: DownloadListener? = object : PackDownloadHub.DownloadListener<StickerPack>() {
            override fun onStart(aPack: StickerPack) {
                super.onStart(aPack)
                Logger.info("PackMakeViewModel", "internalUpload onStart: ")
            }

            override fun onUploadFailed(aPack: StickerPack) {
                super.onUploadFailed(aPack)
                Logger.info("PackMakeViewModel", "internalUpload onUploadFailed: ")
                // Each terminal callback sends one value and closes the channel, so only the first
                // terminal callback reaches the collector; later trySend calls on a closed channel
                // deliver nothing.
                trySend(null)
                channel.close()
            }

            override fun onFailed(aPack: StickerPack, e: Throwable?) {
                super.onFailed(aPack, e)
                Logger.info("PackMakeViewModel", "internalUpload onUploadFailed:${e?.message ?: ""} ")
                trySend(null)
                channel.close()
            }

            override fun onUploadSucceeded(aPack: StickerPack, onlinePack: OnlineStickerPack) {
                super.onUploadSucceeded(aPack, onlinePack)
                Logger.info("PackMakeViewModel", "internalUpload onUploadSucc: ")
                trySend(onlinePack)
                channel.close()
            }

            // Tells the session whether an event concerns this flow's pack, by comparing with
            // PojoUtils.isEquals.
            override fun isCurrentPack(aPack: StickerPack): Boolean {
                Logger.info("PackMakeViewModel", "internalUpload isAccess: ")
                return PojoUtils.isEquals(stickerPack, aPack)
            }
        }
        // The listener is added before publishPack so callbacks raised while publishing are not
        // missed.
        DownloadManagerHolder.getInstance().getSession().addListener(listener)
        DownloadManagerHolder.getInstance().getSession().publishPack(
            activity, stickerPack, isAnimated, false, "MakePack"
        )

        // Runs when the channel closes or the collector is cancelled, so the listener is removed
        // on success, failure and cancellation alike.
        awaitClose {
            DownloadManagerHolder.getInstance().getSession().removeListener(listener)
            listener = null
        }
    }

    fun makePack(
        fragmentActivity: FragmentActivity,
        stickerPaths: List<String>,
        packName: String,
        creatorName: String,
        autoUpload: Boolean
    ) {
        viewModelScope.launch {
            // PREPARE first, then a pause of RandomUtils.randomBetweenLong(500, 1000) on IO before
            // the next state.
            setMakeState(PackDetailState.PREPARE)
            withContext(Dispatchers.IO) {
                KeyValueStore.getInstance().putBoolean("pack_creator_entered", true)
                val delay = RandomUtils.randomBetweenLong(500, 1000)
                kotlinx.coroutines.delay(delay)
            }
            // With the sheet enabled the state moves to CONNECT; otherwise PREPARE is requested
            // again.
            if (CreatePackSheetDialogFragment.isEnabled()) {
                setMakeState(PackDetailState.CONNECT)
            } else {
                setMakeState(PackDetailState.PREPARE)
            }
            UserCenter.getInstance().savePublisherName(creatorName)
            EventTracker.sendMap(
                "PackEdit_Make_Start",
                mapOf("count" to stickerPaths.size.toString())
            )
            // isAnimated is true only when the first path's file is animated (checkFileExists).
            val isAnimated = withContext(Dispatchers.IO) {
                // An empty list gives false here; buildAndSavePack then returns null for it.
                stickerPaths.firstOrNull()?.let { checkFileExists(it) } ?: false
            }
            val generatedPack = withContext(Dispatchers.IO) {
                buildAndSavePack(packName, creatorName, isAnimated, stickerPaths)
            }
            // Failure order: null into packResult, FAIL requested, onFailure called, event sent;
            // return@launch skips upload and the success hand-off.
            if (generatedPack == null) {
                packResult.emit(null)
                setMakeState(PackDetailState.FAIL)
                onFailure?.invoke()
                EventTracker.sendMap(
                    "PackEdit_Make_Failed",
                    mapOf("reason" to "pack gen failed")
                )
                return@launch
            }

            EventTracker.send("PackEdit_Make_Succ")
            packResult.emit(generatedPack)
            KeyValueStore.getInstance().putBoolean("has_gen_pack", true)
            KeyValueStore.getInstance().putBoolean("new_pack", true)

            // Auto upload needs a logged-in user and runs in a child coroutine, so the state
            // change or onPackMade below does not wait for it; the upload passes false for
            // isAnimated whatever was detected.
            if (autoUpload && UserCenter.getInstance().loginState != UserCenter.LoginState.NOT_LOGIN) {
                launch {
                    EventTracker.send("PackEdit_Make_Upload")
                    uploadPack(fragmentActivity, generatedPack, false)
                        .catch { e -> Logger.error("PackMakeViewModel", e) }
                        .collect { onlinePack ->
                            if (onlinePack != null) EventTracker.send("PackEdit_Make_Upload_Succ")
                        }
                }
            }

            if (CreatePackSheetDialogFragment.isEnabled()) {
                onPackMade?.invoke(generatedPack)
            } else {
                setMakeState(PackDetailState.DOWNLOAD_BEGIN)
            }
        }
    }

    /**
     * True when any of the three WhitelistCheck queries succeeds; || stops at the first true, and
     * all checks run on IO.
     */
    suspend fun hasStickerAppInstalled(): Boolean = withContext(Dispatchers.IO) {
        WhitelistCheck.isWhatsAppEnabled(AppContext.getContext().packageManager) ||
            WhitelistCheck.isWhatsAppBusinessEnabled(AppContext.getContext().packageManager) ||
            WhitelistCheck.isGbWhatsAppInstalled(AppContext.getContext().packageManager)
    }

    /**
     * emit on a MutableStateFlow does not suspend; repeating the current state produces no new
     * emission, because StateFlow skips equal values.
     */
    fun setMakeState(state: PackDetailState) {
        viewModelScope.launch { makeState.emit(state) }
    }

    /**
     * Reads packResult once, so the last built pack is uploaded; the event is sent before the
     * upload coroutine starts.
     */
    fun uploadToServer(activity: FragmentActivity) {
        val pack = packResult.value ?: return
        EventTracker.send("PackEdit_Make_Upload")
        viewModelScope.launch {
            launch {
                uploadPack(activity, pack, false)
                    .catch { e -> Logger.error("PackMakeViewModel", e) }
                    .collect { onlinePack ->
                        if (onlinePack != null) EventTracker.send("PackEdit_Make_Upload_Succ")
                    }
            }
        }
    }

    /**
     * Returns whether the file is animated per BitmapUtils.isAnimated, not whether it exists:
     * paths StringUtils.isSdcardPath accepts are used as they are, others resolve under filesDir.
     */
    private fun checkFileExists(path: String): Boolean {
        val file = if (StringUtils.isSdcardPath(
                path,
                "sdcard",
                Environment.getExternalStorageDirectory().toString()
            )
        ) {
            File(path)
        } else {
            File(AppContext.getContext().filesDir, path)
        }
        return BitmapUtils.isAnimated(file)
    }

    companion object
}
