/*
 * Implements StickerExporter mostly by forwarding calls elsewhere: WebpUtils and WebpFileCopier
 * handle media and files, and StickerUploader handles uploads. Parcelable arguments are cast to
 * ToolsMakerProcess for opening materials and galleries and for setting flags. openWithFile passes
 * the file to PeltaRexHelper.addToWa and reacts to its callbacks; on make-more it picks a
 * follow-up from the portal name and the process flags before finishing the activity.
 * saveFileToFragment shows a send dialog and, when it is dismissed, offers a login sheet to
 * logged-out users. Several getters return fixed values.
 */
package app.maker.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import analytics.EventTracker
import app.config2.ConfigLoader
import app.config2.RemoteConfigKey
import app.gallery.GalleryContentFragment
import app.login.LoginPrompt
import app.login.SceneListenerAdapter
import features.FeatureFactory
import share.ShareTypes
import peltarex.PeltaRexCallback
import peltarex.PeltaRexHelper
import peltarex.StickerUploader
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.maker.crop.simple.CropSimpleRepository
import com.bratelio.sticker.maker.crop.simple.SimpleMakerActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.ReopenGalleryHolder
import com.bratelio.sticker.utils.ViewUtils
import crop.result.CropResultDialog
import java.io.File
import sendsticker.ui.SendStickerDialog
import share.api.StickerExporter
import webp.WebpFileCopier
import webp.WebpUtils

/**
 * Simple Maker 导出实现。
 */
class SimpleMakerShareDelegate : StickerExporter {
    /**
     * Support depends only on ConfigLoader's isNgalleryAicropSwitch value.
     */
    override fun isSupported(): Boolean =
        ConfigLoader.getInstance().isNgalleryAicropSwitch()

    override fun resolveMediaType(context: Context, originalUri: Uri): Int =
        WebpUtils.resolveMediaType(context, originalUri)

    override fun scaleBitmap(bitmap: Bitmap?, targetSize: Int): Bitmap? =
        WebpUtils.scaleBitmap(bitmap, targetSize)

    override fun resolveFilePath(context: Context, origin: File): String =
        WebpFileCopier.copyToFilesDir(context, origin)

    override fun mapIndex(index: Int): Int = WebpUtils.mapIndex(index)

    override fun getCount(): Int = 2

    override fun submitUpload(
        packId: String?,
        imgUri: String,
        fromPortal: String,
        isNew: Boolean,
        bgPath: String,
        index: String?,
        localId: String?,
        tags: List<String>?,
        isConverted: Boolean
    ) = StickerUploader.startUpload(
        packId,
        imgUri,
        fromPortal,
        isNew,
        bgPath,
        index,
        localId,
        tags,
        isConverted
    )

    override fun startShare(
        parcelable: android.os.Parcelable?,
        context: Context,
        fragment: Fragment?,
        path: String,
        classification: String,
        portal: String,
        imageUri: kotlin.collections.ArrayList<String>?,
        segmentation: Int
    ) {
        // With no saved state, a fresh ToolsMakerProcess is created. A non-null Parcelable of any
        // other type makes this cast throw ClassCastException.
        val state = (parcelable ?: ToolsMakerProcess.CREATOR.create()) as ToolsMakerProcess
        state.openMaterial(
            context,
            fragment,
            path,
            null,
            classification,
            portal,
            imageUri,
            segmentation
        )
    }

    override fun openWithFile(
        activity: FragmentActivity,
        parentFragment: Fragment,
        currentFragment: Fragment,
        processParams: android.os.Parcelable,
        file: File,
        showBeta: Boolean,
        fromClassification: String,
        openDiyPortal: String
    ) {
        PeltaRexHelper.addToWa(activity, file, showBeta, object : PeltaRexCallback {
            override fun onBegin() {

            }

            override fun onSuccess() {

            }

            override fun onCancelled() {
                // Cancelling the add closes the hosting activity.
                activity.finish()
            }

            override fun onFinished(success: Boolean) {
                // When the add finishes, whether or not it succeeded, the crop result dialog is
                // shown on currentFragment.
                CropResultDialog.Companion.show(currentFragment)
            }

            override fun onMakeMore() {
                EventTracker.send("EditorSave_MakeMore_Click")
                // processParams must be a ToolsMakerProcess; any other Parcelable throws
                // ClassCastException here.
                val state = processParams as ToolsMakerProcess

                // Each portal either reuses the activity, queues a gallery reopen, or returns
                // early. Portals that fall through, including unknown names, reach the finish step
                // below.
                when (openDiyPortal) {
                    "SimpleMaker" -> {
                        // With enter-without-media enabled, a SimpleMakerActivity reopens itself
                        // with make-more arguments. The return then skips the finish step, so the
                        // activity stays open; this also holds when the activity is not a
                        // SimpleMakerActivity.
                        if (RemoteConfigKey.SIMPLE_MAKER_ENTER_WITHOUT_MEDIA.isEnabled()) {
                            state.openSimpleIfNeeded()
                            // 重现当前 Activity 逻辑
                            (activity as? SimpleMakerActivity)?.reopenWithBundle(
                                CropSimpleRepository.createArguments(
                                    null,
                                    state,
                                    fromClassification,
                                    "MakeMore",
                                    true
                                )
                            )
                            return
                        }
                        // Without flag 2 the method returns and leaves the activity open. With
                        // flag 2 it falls through and finishes.
                        if (!state.hasFlag(2)) {
                            return
                        }
                    }
                    "VideoMaker" -> {
                        // Records a MakeMore reopen portal in ReopenGalleryHolder.reopenPortal,
                        // then falls through to the finish step.
                        val emitValue = ReopenGalleryHolder.ReopenGalleryPortal("MakeMore")
                        ReopenGalleryHolder.reopenPortal = emitValue
                    }
                    "Camera" -> {
                        // With flag 256 set and this activity being a SimpleMakerActivity, the
                        // instance from getRunningActivity is also finished, if its weak reference
                        // still holds it. The current activity is finished below either way.
                        if (state.hasFlag(256) && activity is SimpleMakerActivity) {
                            val weak = SimpleMakerActivity.getRunningActivity()
                            val host = weak?.get()
                            host?.finish()
                        }
                    }
                    "NGallery" -> {
                        // Flag 2 skips all gallery handling. Otherwise flag 4 wins over flag 128,
                        // so flags 4 and 128 together only call setPending. With neither flag set,
                        // a new process opens the gallery and the method returns without
                        // finishing.
                        if (!state.hasFlag(2)) {
                            if (state.hasFlag(4)) {
                                GalleryContentFragment.setPending()
                            } else if (state.hasFlag(128)) {
                                val emitValue = ReopenGalleryHolder.ReopenGalleryPortal("MakeMore")
                                ReopenGalleryHolder.reopenPortal = emitValue
                            } else {
                                ToolsMakerProcess.CREATOR.create()
                                    .openGalleryFromActivity(activity, "MakeMore")
                                return
                            }
                        }
                    }
                }
                // The dialog and activity are closed only while the activity is alive.
                // dismissAllowingStateLoss does not throw if state was already saved.
                if (!ViewUtils.isContextDestroyed(activity)) {
                    (parentFragment as? CropResultDialog)?.dismissAllowingStateLoss()
                    activity.finish()
                }
            }
        })
    }

    override fun saveFileToFragment(
        parentFragmentManager: FragmentManager,
        shareImg: File,
        index: Int
    ) {
        // Index 1 selects the simple-maker event type, and later the simple-maker login prompt and
        // source name. Any other index, including 0, selects the video-maker variants.
        val sdSendDialog = SendStickerDialog.newSend(
            when (index) {
                1 -> ShareTypes.ShareEventType.SIMPLE_MAKER
                else -> ShareTypes.ShareEventType.VIDEO_MAKER
            },
            FeatureFactory.FunctionType.NONE,
            ""
        )
        sdSendDialog.setCachedFile(shareImg)
        // The login sheet appears on dismissal only when the login state is NOT_LOGIN. The
        // listener adapter overrides nothing.
        sdSendDialog.setDismissCallback {
            if (UserCenter.getInstance().loginState == UserCenter.LoginState.NOT_LOGIN) {
                UserCenter.showLoginSheet(
                    parentFragmentManager,
                    when (index) {
                        1 -> LoginPrompt.SimpleDiyShare
                        else -> LoginPrompt.VideoDiyShare
                    },
                    when (index) {
                        1 -> "SimpleMaker"
                        else -> "VideoMaker"
                    },
                    object : SceneListenerAdapter() {}
                )
            }
        }
        sdSendDialog.show(parentFragmentManager, "sd_send_queue")
    }

    override fun getPackIdentifier(): String? {
        return "classification"
    }

    override fun getAuthorName(): String? {
        return "send_share_dismiss_key"
    }

    override fun getLocalPath(): String? {
        return "Template"
    }

    override fun getDisplayName(): String? = "NGallery"

    override fun getSelectedIndex(): Int = 1

    /**
     * Does nothing when processState is null or not a ToolsMakerProcess; otherwise the portal and
     * callback go to openGalleryWithCallback.
     */
    override fun openEditor(
        processState: android.os.Parcelable?,
        manager: FragmentManager?,
        lifecycleOwner: LifecycleOwner,
        portal: String,
        callback: (Uri, Boolean) -> Unit
    ) {
        (processState as? ToolsMakerProcess)?.openGalleryWithCallback(manager, lifecycleOwner, portal, callback);
    }

    /**
     * A process that is not a ToolsMakerProcess is ignored without error.
     */
    override fun updateItem(
        process: Parcelable,
        flag: Int
    ) {
        (process as? ToolsMakerProcess)?.addFlags(flag)
    }

    /**
     * A null parcelable is replaced by a new process before finishTool runs with the SimpleMaker
     * name. A non-null value of another type throws on the cast.
     */
    override fun onRestoreState(parcelable: android.os.Parcelable?) {
        ((parcelable ?: ToolsMakerProcess.CREATOR.create()) as ToolsMakerProcess).finishTool("SimpleMaker")
    }

    override fun getMaxCount(): Int {
        return 256;
    }

    override fun getShareText(): String {
        return "portal";
    }

    /**
     * The result depends only on the enter-without-media remote flag, not on any edit state.
     */
    override fun hasChanges(): Boolean {
        return RemoteConfigKey.SIMPLE_MAKER_ENTER_WITHOUT_MEDIA.isEnabled();
    }

    /**
     * Each call returns a newly created ToolsMakerProcess.
     */
    override fun saveInstanceState(): android.os.Parcelable? {
        return ToolsMakerProcess.CREATOR.create()
    }
}
