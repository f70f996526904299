/*
 * Turns an exported sticker file into a pack entry and moves a StickerDetailDialog through its
 * loading and result states. addToWa, which reports to a PeltaRexCallback, and showPeltaRexDialog,
 * which reports to an ActionCallback, follow the same path. On the main thread they wire the
 * dialog buttons and show it. A second coroutine then adds the sticker and builds box packs on IO,
 * pauses for configured and random times, switches the dialog to loading, and finally either loads
 * the pack for download or installs it into WhatsApp. Retry buttons call the same entry method
 * again, which builds a new dialog.
 */
package peltarex

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.brand.DownloadDialogHelper
import app.brand.LocalStickerHelper
import app.brand.WaHelper
import app.brand.WhitelistCheck
import core.AppContext
import logging.Logger
import app.login.LoginPrompt
import app.login.SceneListenerAdapter
import loader.PackLoader
import com.calrolin.common.utils.RandomUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.BlockingUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import app.brand.PackBoxHelper
import crop.callback.ActionCallback
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.ReopenGalleryHolder
import com.bratelio.sticker.pojo.StickerPack
import app.config2.ConfigLoader
import app.gallery.GalleryContentFragment
import app.sticker.helper.PackDownloadHub
import maker.StickerMakerHelper
import request.PackRequest

/**
 * 处理从 Sticker Editor 添加到 WhatsApp 的公共逻辑。
 */
object PeltaRexHelper {

    // 对话框各按钮的回调处理。
    private object PeltaRexDialogLauncher {

        /**
         * Add button handler: closes the current dialog, then starts the whole addToWa flow again
         * with a new dialog. addToDownload is re-read from WaHelper, so a retry can switch between
         * download and add modes.
         */
        fun dismissAndRetry(
            dialog: StickerDetailDialog,
            activity: FragmentActivity,
            imgFile: File,
            callback: PeltaRexCallback
        ) {
            dialog.dismissAllowingStateLoss()
            addToWa(activity, imgFile, WaHelper.isWaToDownloadEnabled(true), callback)
            EventTracker.trackEvent("StickerEditor_Dlg_Retry_Download")
        }

        /**
         * How button handler: starts addToWa again, re-reading the mode from WaHelper, but leaves
         * the current dialog open while the new one is shown.
         */
        fun retryDownload(
            activity: FragmentActivity,
            imgFile: File,
            callback: PeltaRexCallback
        ) {
            addToWa(activity, imgFile, WaHelper.isWaToDownloadEnabled(true), callback)
        }

        /**
         * The caller is told about the cancel before the dialog is removed.
         */
        fun cancelDialog(callback: PeltaRexCallback, dialog: StickerDetailDialog) {
            callback.onCancelled()
            dialog.dismissAllowingStateLoss()
        }

        /**
         * The Close button reports completion with true and does not dismiss the dialog itself.
         */
        fun reportDismissed(callback: PeltaRexCallback) {
            callback.onFinished(true)
        }

        /**
         * Later button handler: dismisses the dialog and asks the caller to open the make-more
         * path.
         */
        fun openMore(dialog: StickerDetailDialog, callback: PeltaRexCallback) {
            dialog.dismissAllowingStateLoss()
            callback.onMakeMore()
            EventTracker.trackEvent("StickerEditor_Dlg_SeeMore_Click")
        }

    }


    /**
     * 检查登录状态，未登录时展示登录引导。
     */
    private suspend fun checkLogin(supportFragmentManager: FragmentManager) {
        // Runs on Main because the login sheet is attached to the FragmentManager. Callers may
        // come from a coroutine or from an installer listener, and this keeps them safe either
        // way. Nothing is shown when the user is already logged in.
        withContext(Dispatchers.Main) {
            if (UserCenter.getInstance().getLoginState() == UserCenter.LoginState.NOT_LOGIN) {
                UserCenter.showLoginSheet(
                    supportFragmentManager,
                    LoginPrompt.SimpleDiyAdd,
                    "SimpleMaker",
                    object : SceneListenerAdapter() {})
            }
        }
    }

    /**
     * 将导出的图片加入贴纸包并展示下载/结果 Dialog。
     *
     * @param activity      Activity Context
     * @param imgFile       导出的贴纸文件
     * @param addToDownload 是否为仅下载场景（否则添加到 WA）
     */
    fun addToWa(
        activity: FragmentActivity,
        imgFile: File,
        addToDownload: Boolean,
        callback: PeltaRexCallback
    ) {
        // Steps one and two run inside this Main coroutine. Steps three and four run in a nested
        // launch, so the dialog is attached before any background work starts.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // 第一步：显示 Dialog
            val dialog = StickerDetailDialog.newInstance(StickerDetailDialog.DetailType.UCROP)
            // Each button callback captures this dialog instance, so a retry closes or keeps
            // exactly the dialog that was clicked.
            dialog.setOnAddCallback {
                PeltaRexDialogLauncher.dismissAndRetry(dialog, activity, imgFile, callback)
            }
            dialog.setOnHowCallback {
                PeltaRexDialogLauncher.retryDownload(activity, imgFile, callback)
            }
            dialog.setOnCancelCallback {
                PeltaRexDialogLauncher.cancelDialog(callback, dialog)
            }
            dialog.setOnCloseCallback {
                PeltaRexDialogLauncher.reportDismissed(callback)
            }
            dialog.setOnLaterCallback {
                PeltaRexDialogLauncher.openMore(dialog, callback)
            }
            // Dialog mode is chosen from the current WaHelper setting, not from the addToDownload
            // parameter, so the label can differ from the branch taken in step four.
            dialog.setDialogMode(
                if (WaHelper.isWaToDownloadEnabled(true)) DownloadDialogHelper.OperationType.DOWNLOAD
                else DownloadDialogHelper.OperationType.ADD_WA
            )
            try {
                // Any exception from showNow is swallowed, so the background steps below still run
                // even if the dialog failed to attach.
                dialog.showNow(activity.supportFragmentManager, "sticker_add_wa")
            } catch (_: Exception) {
            }

            // 第二步：后台执行添加到本地 / Box Pack
            activity.lifecycleScope.launch {

                // start and start2 are both read at this point. Elapsed time in waitRemainTime is
                // therefore only the dispatch delay, and the IO block sleeps for nearly the full
                // simulated time before adding the sticker.
                val start = System.currentTimeMillis()
                val start2 = System.currentTimeMillis()
                val imageFileName = imgFile.name
                // pack is the value returned by createBoxPacks, the last expression of the block.
                // It can be null, and step four treats null as a failed build.
                val pack = withContext(Dispatchers.IO) {
                    waitRemainTime(start)
                    LocalStickerHelper.addNewSticker(imageFileName)
                    app.brand.PackBoxHelper.createBoxPacks(imageFileName)
                }

                val duration = System.currentTimeMillis() - start2
                withContext(Dispatchers.IO) {
                    // The bounds shrink by the time the IO block took. If it took 300 ms, the
                    // bounds are 700 and 1700.
                    BlockingUtils.sleep(RandomUtils.nextLong(1000 - duration, 2000 - duration))
                }
                // 第三步：展示 Loading 等待
                dialog.showLoadingState()
                withContext(Dispatchers.IO) {
                    // Waits the configured simulated time less a random 1..999 ms. With a
                    // configured 3000 ms, the wait falls between 2001 and 2999 ms.
                    BlockingUtils.sleep(app.config2.ConfigLoader.getInstance().getSimulateStickerTime() - RandomUtils.nextInt(1, 1000))
                }
                // Box packs are built a second time after the loading wait. This result is
                // discarded, and step four uses the pack from the first call.
                app.brand.PackBoxHelper.createBoxPacks(imageFileName)

                // 第四步：根据场景展示结果
                if (!addToDownload) {
                    // 添加到 WhatsApp
                    if (pack != null) {
                        // Whitelisted packs skip installation: a success event is sent and the
                        // result is shown directly. callback.onSuccess is called only from the
                        // installer listener below.
                        if (WhitelistCheck.isWhitelisted(AppContext.getContext(), pack.identifier)) {
                            // 白名单场景：上报安装成功
                            EventTracker.sendMap(
                                "Install_Succ",
                                mapOf(
                                    "portal" to if (StringUtils.contains(
                                            pack.identifier,
                                            "box_separate"
                                        )
                                    ) "sticker" else "pack"
                                )
                            )
                            // Login is checked only after the result state is on screen.
                            dialog.showResultState(true)
                            checkLogin(activity.supportFragmentManager)
                        } else {
                            // 非白名单：通过 StickerMakerHelper 走安装流程
                            StickerMakerHelper.install(
                                activity,
                                pack,
                                object : app.sticker.helper.PackDownloadHub.Listener() {
                                    override fun onStart() {}
                                    override fun onProgress(current: Long, total: Long) {}
                                    override fun onCancel() {
                                        dialog.showCancelState()
                                    }

                                    // Install failure resets the dialog to its ready state and
                                    // calls onBegin, the same outcome as a null pack.
                                    override fun onError(errorCode: Int, errorMessage: String?) {
                                        dialog.showReadyState()
                                        callback.onBegin()
                                    }

                                    override fun onSuccess() {
                                        dialog.showResultState(true)
                                        // checkLogin is a suspend function and this listener
                                        // method is not, so it runs in a new lifecycle coroutine.
                                        // callback.onSuccess fires without waiting for it.
                                        activity.lifecycleScope.launch {
                                            checkLogin(activity.supportFragmentManager)

                                        }
                                        callback.onSuccess()
                                    }

                                    override fun onComplete() {}
                                }
                            )
                        }
                    } else {
                        // Pack 构建失败
                        dialog.showReadyState()
                        // A null pack leads here; the dialog returns to ready and the caller gets
                        // onBegin.
                        callback.onBegin()
                    }
                } else {
                    // 仅下载：加载贴纸包后展示成功结果
                    withContext(Dispatchers.IO) {
                        // await blocks this IO thread until the pack load finishes, so the result
                        // state appears only after loading.
                        PackLoader.load(PackRequest(imageFileName)).await()
                    }
                    dialog.showResultState(true)
                    checkLogin(activity.supportFragmentManager)
                }
            }
        }

    }

    /**
     * 确保贴纸制作流程至少持续配置的模拟时间。
     *
     * @param startTime 方法开始执行时的时间戳（毫秒级）
     */
    private fun waitRemainTime(startTime: Long) {
        // The configured simulated duration in milliseconds; it also drives the loading wait in
        // addToWa.
        val expectTime: Long = app.config2.ConfigLoader.getInstance().getSimulateStickerTime()
        val elapsed: Long = System.currentTimeMillis() - startTime
        val remain = expectTime - elapsed
        Logger.d("PeltaRexHelper", "waitRemainTime: $remain; expectTime=$expectTime")
        // Sleeps only when 0 < remain <= expectTime. If expectTime is 3000 and 10 ms have passed,
        // it sleeps 2990 ms. When the time is already spent, or expectTime is zero or negative, it
        // returns at once.
        if (remain > 0L && remain <= expectTime) {
            try {
                Thread.sleep(remain)
            } catch (error: Throwable) {
                // A failed or interrupted sleep is logged and the flow continues without the rest
                // of the wait.
                Logger.e("PeltaRexHelper", error)
            }
        }
    }

    /**
     * Blocks for whatever is left of the configured simulated time, counted from [startTime].
     */
    private fun sleepRemaining(startTime: Long) {
        val expectTime = ConfigLoader.instance.simulateStickerTime
        val remainTime = expectTime - (System.currentTimeMillis() - startTime)
        Logger.d("PeltaRexHelper", "waitRemainTime: $remainTime; expectTime=${expectTime}")
        // The range 1..expectTime keeps the same rule as waitRemainTime: no sleep when the time is
        // used up or the configured value is not positive.
        if (remainTime in 1..expectTime) {
            try {
                Thread.sleep(remainTime)
            } catch (e: Throwable) {
                Logger.e("PeltaRexHelper", e)
            }
        }
    }

    /**
     * Flag 128 is checked first, so a process with both flags gives 0. The results 0 and 1 match
     * the extra values that showPeltaRexDialog's cancel handler tells apart.
     */
    fun getProcessKind(process: ToolsMakerProcess): Int {
        return when {
            process.hasFlag(128) -> 0
            process.hasFlag(4) -> 1
            else -> -1
        }
    }

    /**
     * 添加到 WA
     */
    fun showPeltaRexDialog(
        activity: FragmentActivity,
        imgFile: File,
        extra: Int,
        download: Boolean,
        callback: ActionCallback
    ) {
        // Follows the same four steps as addToWa. It differs in callback type, in the extra-driven
        // cancel handling, and in the Later button, which only dismisses.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val name = imgFile.getName()
            // Declared as a var outside the inner coroutine so the IO result can be assigned in it
            // and read afterwards.
            var pack: StickerPack? = null
            val dialog = StickerDetailDialog.newInstance(StickerDetailDialog.DetailType.UCROP);
            dialog.setOnAddCallback {
                dialog.dismissAllowingStateLoss()
                // Re-enters this method with the WaHelper mode replacing the original download
                // flag, so a retry builds a new dialog and repeats every delay.
                showPeltaRexDialog(
                    activity,
                    imgFile,
                    extra,
                    WaHelper.isWaToDownloadEnabled(true),
                    callback
                )
                EventTracker.track("StickerEditor_Dlg_Retry_Download")
            }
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
                // extra 0 stores a MakeMore reopen portal and extra 1 marks the gallery as pending
                // MakeMore. Any other value only cancels and dismisses.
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
            try {
                dialog.showNow(activity.supportFragmentManager, "sticker_add_wa")
            } catch (ignore: Exception) {
            }
            activity.lifecycleScope.launch {
                val startTime = System.currentTimeMillis()
                val loadStart = System.currentTimeMillis()
                // startTime and loadStart are read back to back, so sleepRemaining waits nearly
                // the full simulated time before the sticker is added.
                pack = withContext(Dispatchers.IO) {
                    sleepRemaining(startTime)

                    LocalStickerHelper.addNewSticker(name)
                    PackBoxHelper.createBoxPacks(name)
                }
                val elapsed = System.currentTimeMillis() - loadStart
                // Same shrinking 1000–2000 ms bounds as in addToWa, reduced by the IO time
                // measured from loadStart.
                withContext(Dispatchers.IO) { BlockingUtils.sleep(RandomUtils.range(1000 - elapsed, 2000 - elapsed)) }
                Logger.d("PeltaRexHelper", "downloadPack: RC控制PDD、SDD延时 A方案")
                dialog.showLoadingState()
                withContext(Dispatchers.IO) { BlockingUtils.sleep(ConfigLoader.instance.simulateStickerTime - RandomUtils.random(1, 1000)) }
                PackBoxHelper.createBoxPacks(name)
                // The download path returns after the result state. It neither installs nor checks
                // login, and it makes no callback.
                if (download) {
                    withContext(Dispatchers.IO){
                        PackLoader.load(PackRequest(name)).await();
                    }
                    dialog.showResultState(true)
                    return@launch
                }

                pack?.apply {
                        // The portal is "sticker" only when the identifier equals "box_separate"
                        // exactly, where addToWa accepts any identifier containing it.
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
                        // Non-whitelisted packs go through the installer. Its listener alone
                        // reports success or a reset to the caller.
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
                        // Every branch inside apply returns, so the lines below run only when pack
                        // is null.
                        return@launch
                    }

                // A null pack resets the dialog to ready and reports onStart, the same outcome as
                // an install error.
                dialog.showReadyState();
                callback.onStart();
            }
        }
    }
}
