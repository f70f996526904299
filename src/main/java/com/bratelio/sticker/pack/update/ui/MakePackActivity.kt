/*
 * Drives a sticker-pack creation flow, shown as a stack of dialog fragments over this activity.
 * onCreate adds a sticker picker, and its add action stores the chosen stickers and search flag in
 * the shared StickerSelectViewModel, then opens a create-pack sheet. That sheet's add action calls
 * showSimulateDownloadDialog, which shows a detail dialog whose shown callback collects the pack
 * from the view model, waits a random time, and then installs it through PackInstaller or saves it
 * through PackSaver. Closing any step ends the activity, either directly or through the
 * "activityNeedFinish" fragment result.
 */
package com.bratelio.sticker.pack.update.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import app.brand.DownloadDialogHelper
import app.brand.MineRedDotHelper
import app.brand.WaHelper
import app.login.ContentOpener
import app.sticker.createpack.CreatePackSheetDialogFragment
import app.sticker.helper.PackDownloadHub
import maker.PackInstaller
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.ToastUtils
import saver.PackSaver
import viewmodel.StickerSelectViewModel
import logging.Logger
import core.AppContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The detailFragment field holds the current detail dialog, and its callbacks reach it through
 * that field, so clearing the field turns their later calls into no-ops.
 */
class MakePackActivity : BaseActivity() {
    private var selectFragment: StickerSelectDialogFragment? = null
    private val viewModel: StickerSelectViewModel by viewModels()
    private var detailFragment: StickerDetailDialog? = null
    private var portal: String? = null

    companion object {
        /**
         * The portal string travels as the "portal" extra, which onCreate reads back.
         */
        fun launch(context: Context, portal: String) {
            Intent(context, MakePackActivity::class.java).let {
                it.putExtra("portal", portal)
                context.startActivity(it)
            }
        }
    }

    /**
     * For each sheet found by its tag, this dismisses it and finishes the activity 300 ms later;
     * if neither sheet is present, nothing happens.
     */
    fun dismissSheets() {
        // Wait for the sheet to animate out before finishing
        supportFragmentManager.findFragmentByTag("StickerSelectDialogFragment")?.let {
            lifecycleScope.launch {
                (it as? StickerSelectDialogFragment)?.dismissAllowingStateLoss()
                delay(300L)
                finish()
            }
        }
        supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment")?.let {
            lifecycleScope.launch {
                (it as? CreatePackSheetDialogFragment)?.dismissAllowingStateLoss()
                delay(300L)
                finish()
            }
        }
    }

    fun showSimulateDownloadDialog(
        allowSearch: Boolean,
        query: String
    ) {
        // Removes any earlier detail dialog under the same tag, so repeated calls leave only one
        // on screen.
        supportFragmentManager.findFragmentByTag("SimulateDownloadDialog")?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        detailFragment =
            StickerDetailDialog.newInstance(StickerDetailDialog.DetailType.MAKE_PACK)
        if (WaHelper.isWaToDownloadEnabled(true)) {
            detailFragment?.setDialogMode(DownloadDialogHelper.OperationType.DOWNLOAD)
        }
        // The add action rebuilds the dialog with the same arguments, and the removal above drops
        // the old instance.
        detailFragment?.setOnAddCallback {
            showSimulateDownloadDialog(allowSearch, query)
        }
        detailFragment?.setOnCloseCallback {
            detailFragment = null
            finish()
        }
        // This local is shared by the callbacks below and stays null until the flow emits a pack,
        // so "later" or "confirm" before loading opens nothing.
        var pack: StickerPack? = null
        detailFragment?.setOnLaterCallback {
            pack?.let {
                MineRedDotHelper.INSTANCE.setNavRedDot()
                ContentOpener.openPackDetailAsync(this, it, portal ?: "", null)
            }
        }
        detailFragment?.setOnConfirmCallback {
            pack?.let {
                MineRedDotHelper.INSTANCE.setNavRedDot()
                ContentOpener.openPackDetailAsync(this, it, portal ?: "", null)
            }
            detailFragment?.dismissAllowingStateLoss()
        }
        // All loading and installing starts only once the dialog reports it is shown, so the state
        // calls below always act on an attached dialog.
        detailFragment?.setOnShownCallback {
            detailFragment?.resetState()
            lifecycleScope.launch {
                // loadPack returns a flow: an error is logged and the dialog goes back to ready,
                // and each emitted value runs the body below.
                viewModel.loadPack(query).catch { e ->
                    Logger.log("MakePackActivity", "onCreate: catch $e")
                    detailFragment?.showReadyState()
                }.collect {
                    Logger.log("MakePackActivity", "onCreate: ${it?.toString()}")
                    // A null pack returns the dialog to its ready state and skips the install or
                    // save for that emission.
                    if (it == null) {
                        detailFragment?.showReadyState()
                        return@collect
                    }
                    pack = it
                    detailFragment?.showLoadingState()
                    MineRedDotHelper.INSTANCE.setNavRedDot()
                    // The event is logged only when the picker allowed search, a flag passed
                    // through the create-pack sheet.
                    if (allowSearch) {
                        viewModel.logEvent(this@MakePackActivity, it, portal ?: "")
                    }
                    // Simulated download time
                    delay((1000L..3000L).random())
                    Logger.log("MakePackActivity", "onCreate: begin installPack")
                    // The same flag that decides whether the sheet is enabled also picks the path
                    // here: install through PackInstaller, or save files locally through
                    // PackSaver.
                    if (CreatePackSheetDialogFragment.isEnabled()) {
                        PackInstaller.install(
                            context = this@MakePackActivity,
                            pack = it,
                            listener = object : PackDownloadHub.Listener() {
                                override fun onStart() {
                                }

                                override fun onProgress(
                                    downloaded: Long,
                                    total: Long
                                ) {
                                }

                                override fun onSuccess() {
                                    // Listener callbacks are moved onto lifecycleScope, so the UI
                                    // updates run in the activity's scope and are dropped once it
                                    // is destroyed.
                                    lifecycleScope.launch {
                                        detailFragment?.showResultState(true)
                                    }
                                }

                                // Both an error and a cancel dismiss the dialog and end the
                                // activity without showing a result state.
                                override fun onError(
                                    code: Int,
                                    msg: String
                                ) {
                                    lifecycleScope.launch {
                                        Logger.log("MakePackActivity","onFailed: ")
                                        detailFragment?.dismissAllowingStateLoss()
                                        finish()
                                    }
                                }

                                override fun onCancel() {
                                    lifecycleScope.launch {
                                        Logger.log("MakePackActivity","onCancel: ")
                                        detailFragment?.dismissAllowingStateLoss()
                                        finish()
                                    }
                                }

                                override fun onComplete() {
                                }

                            }
                        )
                        // This log runs as soon as install returns, and the result arrives later
                        // through the listener.
                        Logger.log("MakePackActivity", "onCreate: finshied installPack")
                    } else {
                        val saver = PackSaver(it)
                        saver.savePack { success, filePaths ->
                            if (success) {
                                Logger.log("MakePackActivity", "onCreate: save paths $filePaths")
                                // On success the activity waits a further two to three seconds,
                                // shows the saved toast, dismisses the dialog and then finishes.
                                lifecycleScope.launch {
                                    delay((2000L..3000L).random())
                                    ToastUtils.showToast(AppContext.get(), R.string.text_save_success)
                                    detailFragment?.dismissAllowingStateLoss()
                                    finish()
                                }
                            } else {
                                // On failure the activity stays open and the dialog goes back to
                                // ready.
                                ToastUtils.showToast(AppContext.get(), R.string.text_save_failed)
                                detailFragment?.showReadyState()
                            }
                        }
                        Logger.log("MakePackActivity", "onCreate: finshied savePack")
                    }
                }
            }
        }
        detailFragment?.let {
            supportFragmentManager.beginTransaction().add(
                it, "SimulateDownloadDialog"
            ).commit()
        }
    }

    /**
     * Passing zero for both animations removes the exit transition on every finish, including the
     * ones triggered from the dialogs.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the picker fragment, because it cannot receive results started
        // through this activity.
        selectFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_pack)
        portal = intent.getStringExtra("portal")
        // The create-pack sheet's back action posts to this key on the same fragment manager. Any
        // non-null "needFinish" value then closes the activity.
        supportFragmentManager.setFragmentResultListener(
            "activityNeedFinish",
            this
        ) { key, bundle ->
            Logger.log("MakePackActivity", "fragment result: $key ${bundle.keySet()}")
            if (bundle.get("needFinish") != null) {
                finish()
            }
        }
        // The picker's add action records the selection in the view model before the create-pack
        // sheet is added, so a later loadPack can use it.
        selectFragment = StickerSelectDialogFragment.create(
            portal,
            onAddListener = { selected, allowSearch ->
                viewModel.setStickers(selected)
                viewModel.setSearchEnabled(allowSearch)
                supportFragmentManager.beginTransaction()
                    .add(
                        CreatePackSheetDialogFragment().apply {
                            title = CreatePackSheetDialogFragment.getDialogTitle(false)
                            onAddListener = { flag, name ->
                                showSimulateDownloadDialog(flag, name)
                            }
                            // Going back from the sheet sends the result that the listener above
                            // turns into finish.
                            onBackListener = {
                                setFragmentResult(
                                    "activityNeedFinish",
                                    bundleOf("needFinish" to "")
                                )
                            }
                            this.portal = this@MakePackActivity.portal
                        }, "CreatePackSheetDialogFragment"
                    )
                    .commit()
            }
        )
        lifecycleScope.launch {
            val transaction = supportFragmentManager.beginTransaction()
            // The non-null assertion holds because selectFragment was assigned just above.
            transaction.add(selectFragment!!, "StickerSelectDialogFragment")
            transaction.commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field makes pending installer or saver callbacks skip their dialog updates
        // after destruction.
        detailFragment = null
    }
}
