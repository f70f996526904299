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
import maker.StickerMakerHelper as StickerMaker
import request.PackRequest as LoadPackTask
import com.calrolin.common.utils.RandomUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.BlockingUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 处理从 Sticker Editor 添加到 WhatsApp 的公共逻辑。
 */
object PeltaRexHelper {

    // 对话框各按钮的回调处理。
    private object PeltaRexDialogLauncher {

        fun dismissAndRetry(
            dialog: StickerDetailDialog,
            activity: FragmentActivity,
            imgFile: File,
            callback: PeltaRexCallback
        ) {
            // The dialog is dismissed first because addToWa creates and shows a new dialog of its
            // own.
            dialog.dismissAllowingStateLoss()
            // The download flag is read again at retry time instead of reusing the original
            // addToDownload.
            addToWa(activity, imgFile, WaHelper.isWaToDownloadEnabled(true), callback)
            EventTracker.trackEvent("StickerEditor_Dlg_Retry_Download")
        }

        fun retryDownload(
            activity: FragmentActivity,
            imgFile: File,
            callback: PeltaRexCallback
        ) {
            addToWa(activity, imgFile, WaHelper.isWaToDownloadEnabled(true), callback)
        }

        fun cancelDialog(callback: PeltaRexCallback, dialog: StickerDetailDialog) {
            // The caller is told of the cancel before the dialog is dismissed.
            callback.onCancelled()
            dialog.dismissAllowingStateLoss()
        }

        fun reportDismissed(callback: PeltaRexCallback) {
            callback.onFinished(true)
        }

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
        // This switches to Main because it may show a sheet, so it is callable from any
        // dispatcher.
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
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // 第一步：显示 Dialog
            val dialog = StickerDetailDialog.newInstance(StickerDetailDialog.DetailType.UCROP)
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
            dialog.setDialogMode(
                if (WaHelper.isWaToDownloadEnabled(true)) DownloadDialogHelper.OperationType.DOWNLOAD
                else DownloadDialogHelper.OperationType.ADD_WA
            )
            try {
                // showNow commits synchronously and can throw once the activity state is saved.
                // The error is ignored, so the background add below still runs without a visible
                // dialog.
                dialog.showNow(activity.supportFragmentManager, "sticker_add_wa")
            } catch (_: Exception) {
            }

            // 第二步：后台执行添加到本地 / Box Pack
            activity.lifecycleScope.launch {

                val start = System.currentTimeMillis()
                val start2 = System.currentTimeMillis()
                val imageFileName = imgFile.name
                val pack = withContext(Dispatchers.IO) {
                    // The start time is taken just before this call, so elapsed is close to zero
                    // and this sleeps for nearly the full configured simulate time on the IO
                    // thread.
                    waitRemainTime(start)
                    LocalStickerHelper.addNewSticker(imageFileName)
                    app.brand.PackBoxHelper.createBoxPacks(imageFileName)
                }

                val duration = System.currentTimeMillis() - start2
                // This pads the step after the IO block so it lasts a random 1–2 s in total.
                // Example: duration 300 gives a wait between 700 and 1700 ms.
                withContext(Dispatchers.IO) {
                    BlockingUtils.sleep(RandomUtils.nextLong(1000 - duration, 2000 - duration))
                }
                // 第三步：展示 Loading 等待
                dialog.showLoadingState()
                // The loading state stays up for the configured simulate time minus a random 1–999
                // ms.
                withContext(Dispatchers.IO) {
                    BlockingUtils.sleep(app.config2.ConfigLoader.getInstance().getSimulateStickerTime() - RandomUtils.nextInt(1, 1000))
                }
                app.brand.PackBoxHelper.createBoxPacks(imageFileName)

                // 第四步：根据场景展示结果
                if (!addToDownload) {
                    // 添加到 WhatsApp
                    if (pack != null) {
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
                            dialog.showResultState(true)
                            checkLogin(activity.supportFragmentManager)
                        } else {
                            // 非白名单：通过 StickerMaker 走安装流程
                            StickerMaker.install(
                                activity,
                                pack,
                                object : app.sticker.helper.PackDownloadHub.Listener() {
                                    override fun onStart() {}
                                    override fun onProgress(current: Long, total: Long) {}
                                    override fun onCancel() {
                                        dialog.showCancelState()
                                    }

                                    override fun onError(errorCode: Int, errorMessage: String?) {
                                        dialog.showReadyState()
                                        callback.onBegin()
                                    }

                                    override fun onSuccess() {
                                        dialog.showResultState(true)
                                        // Listener callbacks are not suspend functions, so the
                                        // suspend login check needs its own coroutine.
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
                        // A null pack means no box pack was built, so the dialog returns to its
                        // ready state.
                        callback.onBegin()
                    }
                } else {
                    // 仅下载：加载贴纸包后展示成功结果
                    withContext(Dispatchers.IO) {
                        // Awaiting here keeps the result state hidden until the pack has finished
                        // loading.
                        PackLoader.load(LoadPackTask(imageFileName)).await()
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
        val expectTime: Long = app.config2.ConfigLoader.getInstance().getSimulateStickerTime()
        val elapsed: Long = System.currentTimeMillis() - startTime
        val remain = expectTime - elapsed
        Logger.d("PeltaRexHelper", "waitRemainTime: $remain; expectTime=$expectTime")
        // A negative elapsed time, as when the wall clock moves backwards, makes remain exceed
        // expectTime, so the sleep is skipped. Example: expectTime 3000 and elapsed 1200 give a
        // 1800 ms sleep.
        if (remain > 0L && remain <= expectTime) {
            try {
                Thread.sleep(remain)
            } catch (error: Throwable) {
                Logger.e("PeltaRexHelper", error)
            }
        }
    }
}
