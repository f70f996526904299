/*
 * Shows a bottom sheet for sharing a sticker. It reads the link, short code and preview URI from
 * its arguments, shows the preview through Fresco, and wires each channel button to a companion
 * helper. Once the preview has loaded, the image's local file is found, either directly for file
 * URIs or in Fresco's disk caches. A watermark is drawn over it on the IO dispatcher, and the
 * result is stored in imageFile, which the Instagram, Story and Facebook helpers need before they
 * act. Helpers that hand content to another app set shared, which onDismiss passes to the dismiss
 * listener.
 */
package app.sharepanel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import analytics.EventTracker
import app.brand.ShareHelper
import app.brand.WaHelper
import app.config2.ConfigLoader
import app.ui.binding2.PhotoGridBinding

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.facebook.binaryresource.FileBinaryResource
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.FileNames
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.UriUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import extensions.CoroutineUtils
import ui.ViewUtils

import logging.Logger

import core.AppContext

import kotlinx.coroutines.Dispatchers

/**
 * 分享面板，带水印版本
 */
class StickerShareDialog : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so view code goes through binding?.let and
     * does nothing once the view is gone.
     */
    private var binding: PhotoGridBinding? = null
    private var shortId: String? = null
    private var shareLink: String? = null
    private var preview: String? = null
    /**
     * Watermarked temp file written by addWatermark from a background coroutine. It stays null
     * while the preview loads, or when the source file cannot be found or decoded, and image-based
     * shares are ignored until then.
     */
    private var imageFile: File? = null
    /**
     * Becomes true once any channel has launched a share and is never reset here; the copy actions
     * leave it unchanged.
     */
    private var shared = false
    private var dismissListener: ((hasShared: Boolean) -> Unit)? = null

    /**
     * 分享渠道点击日志
     */
    private fun logItemClick(platformPortal:String?){
        // One event per accepted channel tap, with the channel key under "portal": WA, Ins,
        // InsStory, FB or More.
        EventTracker.sendMap("StickerDetail_ShareDlg_Item_Click", mapOf("portal" to platformPortal))
    }

    /**
     * 生成水印
     */
    private fun addWatermark(file:File) {
        // Decoding, drawing and encoding run on Dispatchers.IO. Any throwable is only logged and
        // leaves imageFile as it was, so a failure just keeps the image-based buttons inert.
        CoroutineUtils.launch(this, Dispatchers.IO) {
            try {
                val waterMarkBitmap = BitmapFactory.decodeResource(AppContext.getContext().resources, R.drawable.watermark2)
                var bitmap: Bitmap? = null

                FileInputStream(file).use { inputStream ->
                    bitmap = BitmapFactory.decodeStream(inputStream)
                }

                // The output has the source's size in ARGB_8888. The source is drawn at the origin
                // and the watermark on top, unscaled, with its top-left corner 10 px right and 20
                // px down. For a 512x512 sticker, the mark therefore starts at (10,20).
                val result = Bitmap.createBitmap(bitmap!!.width, bitmap!!.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(result)
                val watermarkPaint = Paint()
                canvas.drawBitmap(bitmap!!, 0f, 0f, watermarkPaint)
                canvas.drawBitmap(waterMarkBitmap, 10f, 20f, watermarkPaint)

                // The image is compressed fully in memory first, then written in one call into a
                // new temp file with a .webp suffix.
                var webpFile = File.createTempFile(FileNames.newName(), ".webp")
                FileOutputStream(webpFile).use { webpOs ->
                    ByteArrayOutputStream().use { baos ->
                        BitmapUtils.compress(result, baos, 100f)
                        webpOs.write(baos.toByteArray())
                    } // end inner use
                } // end outer use
                // Assigning last means imageFile only ever points at a completely written file.
                imageFile = webpFile
            } catch (err : Throwable)  {
                Logger.error("StickerDetailShareDialogFragment", err)
            }
        }
    }

    /**
     * 设置View，注册点击事件
     */
    private fun setupViews() {
        binding?.let { bindingLeNou ->
            bindingLeNou.itemPhotoGridContainer4.text = "Sticker code: ${shortId.orEmpty()}"

            // Fallback link from config, passed to the channel helpers, which use it only when the
            // dialog's own link argument is blank.
            val shareUrl = ConfigLoader.getInstance().shareLink

            // A blank or missing preview skips image loading, so no watermark is made and the
            // image-based buttons stay inert.
            if (!preview.isNullOrBlank()) {
                val imageRequest = ImageRequestBuilder.newBuilderWithSource(UriUtils.parseUri(preview)).build()
                // 预览图加载完成后，再取出本地文件生成水印图
                val controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(bindingLeNou.itemPhotoGridContainer.controller)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                        // This listener is the only caller of resolveImageFile, so the file lookup
                        // happens only after Fresco reports the final image for this request.
                        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                            resolveImageFile(imageRequest!!)
                        }
                    })
                    .setImageRequest(imageRequest)
                    .build()
                bindingLeNou.itemPhotoGridContainer.controller = controller
            }

            bindingLeNou.uncheckIcon.setOnClickListener {
                shareToWhatsApp(this, shareUrl, it)
            }
            bindingLeNou.contentIcon2.setOnClickListener {
                shareToInstagram(this,it)
            }
            bindingLeNou.imageView5.setOnClickListener {
                shareToInstagramStory(this, shareUrl, it)
            }
            bindingLeNou.contentIcon.setOnClickListener {
                shareToFacebook(this, shareUrl, it)
            }
            bindingLeNou.imageViewRelatedTagLeftMore.setOnClickListener {
                shareMore(this, shareUrl, it)
            }
            bindingLeNou.cardView13.setOnClickListener {
                copyLink(this,it)
            }
            bindingLeNou.itemPhotoGridContainer2.setOnClickListener {
                copyCode(this,it)
            }
        }
    }

    /**
     * Maps the preview request to a file on disk. A file: URI is used as its own path; any other
     * source is looked up by its encoded cache key, first in the main disk cache, then in the
     * small-image cache. If neither yields a file, the method returns without watermarking and
     * imageFile stays null.
     */
    private fun resolveImageFile(request: ImageRequest) {
        var resolvedFile: File? = null
        val uri = request.sourceUri

        if (uri != null && uri.scheme.equals("file", ignoreCase = true)) {
            if (uri.path?.isNotBlank()==true)
                resolvedFile = File(uri.path)
        }
        else {
            // Derives the key from the request the same way the pipeline does when storing encoded
            // images, so a hit holds this preview's encoded bytes.
            val cache = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, this@StickerShareDialog.context)

            if (ImagePipelineFactory.getInstance().diskCachesStoreSupplier.get().mainFileCache.hasKey(cache)  ) {
                // The cached resource is cast to FileBinaryResource to reach a real File; a null
                // resource leaves resolvedFile null.
                val resource = (  ImagePipelineFactory.getInstance().diskCachesStoreSupplier.get().mainFileCache.getResource(cache) as FileBinaryResource? )
                resolvedFile = resource?.file
            }
            else if (ImagePipelineFactory.getInstance().diskCachesStoreSupplier.get().smallImageFileCache.hasKey(cache)) {
                val resource = (ImagePipelineFactory.getInstance().diskCachesStoreSupplier.get().smallImageFileCache.getResource(cache) as FileBinaryResource?)
                resolvedFile = resource?.file
            }
        }

        if (resolvedFile == null)
            return

        this.addWatermark(resolvedFile)
    }

    override fun getTheme(): Int { return R.style.ShareDialogStyle }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PhotoGridBinding.inflate(inflater,container,false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The listener learns whether any channel share happened while the sheet was shown.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(shared)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.send(  "StickerDetail_ShareDlg_Show"  )

        // Without arguments the fields stay null, and each helper treats them as blank.
        arguments?.also {
            shortId = it.getString(  "short_id")
            shareLink = it.getString(  "share_link")
            preview = it.getString(  "preview")
        }
        setupViews()
    }

    fun setDismissListener(listener: ((Boolean) -> Unit)?) {
        dismissListener = listener
    }

    /**
     * 分享操作，主要有：
     * 1 分享 WhatsApp
     * 2 分享 FaceBook
     * 3 分享 Instagram
     * 4 分享 Story
     * 5 分享 More
     */
    companion object {
        /**
         * The share link is always stored, the short id only when non-blank, and the preview
         * whenever non-null. A blank preview still reaches setupViews, which then skips loading
         * it.
         */
        @JvmStatic
        fun newInstance(shareLink: String,shortId: String?,preview: String?): StickerShareDialog {
            return StickerShareDialog().apply {
                arguments = Bundle().apply {
                    putString( "share_link", shareLink )
                    if (shortId.isNullOrBlank() == false) {
                        putString( "short_id", shortId )
                    }
                    if (preview != null) {
                        putString( "preview", preview )
                    }
                }
            }
        }

        // 通过WA分享表情
        private fun shareToWhatsApp(self: StickerShareDialog,shareLink: String?,  anyCompo : View) {
            // Fast repeat taps are dropped before logging, so click events count accepted taps
            // only.
            if (ViewUtils.isFastClick(anyCompo) )
                return
            self.logItemClick(  "WA"  )

            // The sticker extra is attached only when both the dialog's own link and the short id
            // are present. Otherwise the dialog's own link, or the config link when that is blank,
            // is shared without it.
            if (self.shareLink.isNullOrBlank() == false && self.shortId.isNullOrBlank() == false) {
                val stickerData = Pair(  "sticker", self.shortId  )
                WaHelper.shareWhatsAppLinkWithPair(AppContext.getContext(), self.shareLink?:"", stickerData)
                self.shared = true
            }
            else if (self.shareLink.isNullOrBlank() == false || shareLink.isNullOrBlank() == false) {
                // The dialog's link wins over the config link. For example, a blank dialog link
                // with config link "x" shares "x". When both are blank, the click is logged but
                // nothing is sent and shared stays false.
                WaHelper.shareWhatsAppLink(AppContext.getContext(), if (self.shareLink.isNullOrBlank()) shareLink!! else self.shareLink!!)
                self.shared = true
            }
        }

        private fun shareToInstagram(self: StickerShareDialog, anyCompo : View) {
            // Instagram needs only the watermarked file, not a link; before that file exists, the
            // tap is dropped without an event.
            if ( ViewUtils.isFastClick(anyCompo) || self.imageFile == null)
                return

            self.logItemClick(  "Ins"  )
            ShareHelper.sendIns(AppContext.getContext(), self.imageFile!!)
            self.shared = true
        }

        private fun shareToInstagramStory(self: StickerShareDialog,shareLink: String?, anyCompo : View) {
            val file = self.imageFile
            if (ViewUtils.isFastClick(anyCompo)  || file == null)
                return

            self.logItemClick("InsStory")
            // The dialog's link takes precedence; when both links are blank, the event is logged
            // but nothing is sent.
            if (self.shareLink.isNullOrBlank()==false) {
                ShareHelper.sendInsStory(AppContext.getContext(), file, self.shareLink!!)
                self.shared = true
            }
            else if (shareLink.isNullOrBlank()==false) {
                ShareHelper.sendInsStory(AppContext.getContext(), file, shareLink)
                self.shared = true
            }
        }

        private fun shareToFacebook(self: StickerShareDialog,shareLink: String?, anyCompo : View) {
            val file = self.imageFile
            if (ViewUtils.isFastClick(anyCompo) || file == null)
                return

            self.logItemClick(  "FB"  )
            if (self.shareLink.isNullOrBlank() == false ) {
                // Passes the hosting activity rather than the app context; the same link
                // precedence as Story applies.
                ShareHelper.shareStickerToFacebook(self.activity, file, self.shareLink?:"")
                self.shared = true
            }
            else if (shareLink.isNullOrBlank() ==false ) {
                ShareHelper.shareStickerToFacebook(self.activity, file, shareLink)
                self.shared = true
            }
        }

        private fun shareMore(self: StickerShareDialog,expireLink: String?, anyCompo : View){
            if ( ViewUtils.isFastClick(anyCompo) )
                return

            // expireLink is the config link and is used only when the dialog's link is blank; this
            // channel works without the image file.
            var file: String? = expireLink
            if (self.shareLink.isNullOrBlank()==false)
                file = self.shareLink

            self.logItemClick(  "More"  )

            // Any exception from building or starting the plain-text SEND intent is swallowed.
            // shared is set only when an activity is attached and startActivity returns.
            runCatching {
                val shareIntent = Intent(  "android.intent.action.SEND" )
                shareIntent.setType(  "text/plain" )
                shareIntent.putExtra(  "android.intent.extra.SUBJECT", AppContext.getContext().getString(R.string.share)    )
                shareIntent.putExtra(  "android.intent.extra.TEXT", "Tap to download sticker\n"  +file)
                // Starting from the activity rather than the app context means no new-task flag is
                // needed.
                self.activity?.let { activity ->
                    activity.startActivity(shareIntent)
                    self.shared = true
                }
            }.onFailure { }
        }

        /**
         * Copies only the dialog's own link, with no config fallback. A blank link produces no
         * event, no clipboard change and no toast, and shared is never touched.
         */
        private fun copyLink(self: StickerShareDialog, anyCompo : View) {
            if ( ViewUtils.isFastClick(anyCompo) )
                return

            val content = self.shareLink ?:""
            if (content.isNotBlank()==true) {
                EventTracker.sendMap(  "StickerDetail_ShareDlg_Feature_Click", mapOf("portal" to "CopyLink"))

                (AppContext.getContext().getSystemService(  "clipboard")as ClipboardManager).setPrimaryClip(ClipData.newPlainText(  "link", content) )
                ToastUtils.show(AppContext.getContext(), R.string.copied )
            }
        }

        /**
         * Same flow as copyLink, but for the short id under the clip label "shortId"; a blank or
         * missing id does nothing.
         */
        private fun copyCode(self: StickerShareDialog, anyCompo : View) {
            if ( ViewUtils.isFastClick(anyCompo) )
                return

            val shortId = self.shortId?:""
            if (shortId.isNotBlank()) {
                EventTracker.sendMap(  "StickerDetail_ShareDlg_Feature_Click", mapOf("portal" to "CopyCode"))

                (AppContext.getContext().getSystemService(  "clipboard")as ClipboardManager).setPrimaryClip(ClipData.newPlainText(  "shortId", shortId))
                ToastUtils.show(AppContext.getContext(), R.string.copied )
             }
        }
    }
}
