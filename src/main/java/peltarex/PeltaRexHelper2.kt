package peltarex

import analytics.EventTracker
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.brand.DownloadDialogHelper
import app.brand.LocalStickerHelper
import app.brand.PackBoxHelper
import app.brand.WaHelper
import app.brand.WhitelistCheck
import crop.callback.ActionCallback
import com.calrolin.common.utils.RandomUtils
import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.ReopenGalleryHolder
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BlockingUtils
import com.bratelio.sticker.utils.StringUtils
import app.config2.ConfigLoader
import core.AppContext
import app.gallery.GalleryContentFragment
import app.sticker.helper.PackDownloadHub
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loader.PackLoader
import logging.Logger
import maker.StickerMakerHelper
import request.PackRequest

/**
 * 添加到 WA
 */
object PeltaRexHelper2 {

    /**
     * Blocks for whatever is left of the configured simulated time, counted from [startTime].
     */
    private fun sleepRemaining(startTime: Long) {
        // Sleeps only while remainTime is within 1..expectTime. With expectTime 3000 and 800 ms
        // already spent, it sleeps 2200 ms. A non-positive expectTime or an overrun skips the
        // sleep.
        val expectTime = ConfigLoader.instance.simulateStickerTime
        val remainTime = expectTime - (System.currentTimeMillis() - startTime)
        Logger.d("PeltaRexHelper", "waitRemainTime: $remainTime; expectTime=${expectTime}")
        if (remainTime in 1..expectTime) {
            // An interrupt ends the wait early and is only logged. The caller carries on as if the
            // time had passed.
            try {
                Thread.sleep(remainTime)
            } catch (e: Throwable) {
                Logger.e("PeltaRexHelper", e)
            }
        }
    }

    /**
     * Flag 128 is checked before flag 4, so a process with both gives 0. A process with neither
     * gives -1.
     */
    fun getProcessKind(process: ToolsMakerProcess): Int {
        return when {
            process.hasFlag(128) -> 0
            process.hasFlag(4) -> 1
            else -> -1
        }
    }

    fun showPeltaRexDialog(
        activity: FragmentActivity,
        imgFile: File,
        extra: Int,
        download: Boolean,
        callback: ActionCallback
    ) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val name = imgFile.getName()
            var pack: StickerPack? = null
            val dialog = StickerDetailDialog.newInstance(StickerDetailDialog.DetailType.UCROP);
            // Retry dismisses this dialog and opens a fresh one. The download mode is read again
            // at that moment, not taken from the first call.
            dialog.setOnAddCallback {
                dialog.dismissAllowingStateLoss()
                showPeltaRexDialog(
                    activity,
                    imgFile,
                    extra,
                    WaHelper.isWaToDownloadEnabled(true),
                    callback
                )
                EventTracker.track("StickerEditor_Dlg_Retry_Download")
            }
            // Unlike retry, this opens a new dialog without dismissing the current one.
            dialog.setOnHowCallback {
                showPeltaRexDialog(
                    activity,
                    imgFile,
                    extra,
                    WaHelper.isWaToDownloadEnabled(true),
                    callback
                );
            }
            dialog.setOnCancelCallback {
                // Only extra 0 or 1 sets a gallery reopen portal. Other values just cancel.
                when (extra) {
                    0 -> ReopenGalleryHolder.reopenPortal =
                        ReopenGalleryHolder.ReopenGalleryPortal("MakeMore")
                    

                    1 -> GalleryContentFragment.setPending("MakeMore");
                }
                callback.onCancel()
                dialog.dismissAllowingStateLoss()
            }
            dialog.setOnCloseCallback {
                callback.onDismiss();
            }
            dialog.setOnLaterCallback {
                dialog.dismissAllowingStateLoss()
                EventTracker.track("StickerEditor_Dlg_SeeMore_Click")
            }
            dialog.setDialogMode(
                if (WaHelper.isWaToDownloadEnabled(true)) DownloadDialogHelper.OperationType.DOWNLOAD else DownloadDialogHelper.OperationType.ADD_WA
            )
            // A failed showNow is swallowed. The load below still runs and updates the dialog.
            try {
                dialog.showNow(activity.supportFragmentManager, "sticker_add_wa")
            } catch (ignore: Exception) {
            }
            // Apart from the withContext blocks, this runs on lifecycleScope's main dispatcher.
            activity.lifecycleScope.launch {
                val startTime = System.currentTimeMillis()
                val loadStart = System.currentTimeMillis()
                pack = withContext(Dispatchers.IO) {
                    // startTime was taken just before, so this waits nearly the whole
                    // simulateStickerTime.
                    sleepRemaining(startTime)

                    LocalStickerHelper.addNewSticker(name)
                    PackBoxHelper.createBoxPacks(name)
                }
                val elapsed = System.currentTimeMillis() - loadStart
                // If loading took 300 ms, the wait is drawn from 700..1700 ms, so it ends 1–2 s
                // after loadStart.
                withContext(Dispatchers.IO) { BlockingUtils.sleep(RandomUtils.range(1000 - elapsed, 2000 - elapsed)) }
                Logger.d("PeltaRexHelper", "downloadPack: RC控制PDD、SDD延时 A方案")
                dialog.showLoadingState()
                // The wait is simulateStickerTime shortened by a random 1..1000 ms.
                withContext(Dispatchers.IO) { BlockingUtils.sleep(ConfigLoader.instance.simulateStickerTime - RandomUtils.random(1, 1000)) }
                // The result is discarded. The pack loaded earlier is the one that gets installed.
                PackBoxHelper.createBoxPacks(name)
                // In download mode the dialog shows success once PackLoader finishes. Nothing is
                // installed and callback is not called.
                if (download) {
                    withContext(Dispatchers.IO){
                        PackLoader.load(PackRequest(name)).await();
                    }
                    dialog.showResultState(true)
                    return@launch
                }

                pack?.apply {
                        // A whitelisted pack is reported installed without running install. Its
                        // portal is "sticker" for "box_separate", "pack" otherwise.
                        if (WhitelistCheck.isWhitelisted(AppContext.get(), this.identifier)) {
                            EventTracker.sendMap(
                                "Install_Succ",
                                mapOf(
                                    "portal" to "" + (if(StringUtils.isEqual(pack!!.identifier,"box_separate")) "sticker" else "pack")
                                )
                            )
                            dialog.showResultState(true)
                            return@launch
                        }
                        // The outcome arrives through the listener, and this coroutine returns
                        // without waiting.
                        StickerMakerHelper.install(activity, this, object : PackDownloadHub.Listener(){
                            override fun onStart() {
                                Logger.d("PeltaRexHelper", "onStart")
                            }

                            override fun onProgress(
                                total: Long,
                                current: Long
                            ) {
                            }

                            override fun onSuccess() {
                                dialog.showResultState(true)
                                callback.onSuccess()
                            }

                            // On an install error the dialog goes back to ready and onStart is
                            // called, the same as when no pack loaded.
                            override fun onError(
                                errorCode: Int,
                                errorMessage: String?
                            ) {
                                dialog.showReadyState();
                                callback.onStart();
                            }

                            override fun onCancel() {
                                dialog.showCancelState()
                            }

                            override fun onComplete() {
                                Logger.d("PeltaRexHelper", "onComplete")
                            }
                        })
                        return@launch
                    }

                // Reached only when loadPack returned null.
                dialog.showReadyState();
                callback.onStart();
            }
        }
    }

}
