/*
 * Runs uCrop crops for picked images and routes activity results back to a CropCallback.
 * handleActivityResult posts each result through ThreadUtils, and handleResult switches on the
 * request code. A uCrop result is delivered as it is. A pick result is either delivered directly
 * or, when useExactSize is set, starts startCrop in the background. startCrop launches the crop
 * screen into a new file under the public Pictures directory, and its URI is kept in outputUri for
 * later results to read, so a crop must start before its result arrives. The static builders
 * instead return unstarted UCrop requests with their own fixed options.
 */
package com.bratelio.sticker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.calrolin.common.utils.ThreadUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Objects;

import core.AppContext;
import app.config2.ConfigLoader;
import events.EventBus;
import events.StickerEvent;
import webp.GifToWebpConverter;

public class CropHelper {

    /**
     * Target of the latest crop launched from a pick result. NORMAL_PICK without exact size and
     * CROP_PICK read it back. It stays null until such a crop has started, and a null value makes
     * those results reach onError.
     */
    private Uri outputUri;

    private int cropState = 1;
    /**
     * Result size cap that only startCrop hands to uCrop; setMaxSize replaces it, and the static
     * builders ignore it.
     */
    private int maxWidth = 512;
    private int maxHeight = 512;
    /**
     * Defers the whole dispatch through ThreadUtils.post rather than handling the result inline.
     */
    private void postResult(Object fragmentOrActivity, int requestCode, Intent data, boolean useExactSize, CropCallback callback) {
        ThreadUtils.post(() -> handleResult(fragmentOrActivity, requestCode, data, useExactSize,callback));
    }
    /**
     * data is read without a check for every code, so it must be non-null for all of them.
     */
    private void handleResult(Object fragmentOrActivity, int requestCode, Intent data, boolean useExactSize, CropCallback callback) {
        switch (requestCode) {
            case REQUEST_CROP:
                // UCrop.getOutput reads the output URI from the result intent; a missing one gives
                // null and so onError.
                final Uri resultUri = UCrop.getOutput(data);
                deliverResult(resultUri, callback);
                break;
            case CropHelper.PHOTO_PICK:
                if (useExactSize) {
                    // The crop is only started here and its URI stored in outputUri; the callback
                    // is not called now, only when a later result for that crop is handled.
                    ThreadUtils.runInBackground(() -> startCropFromIntent(fragmentOrActivity,data));
                } else {
                    // Without exact size the picked URI itself goes to the callback, uncropped.
                    deliverResult(data.getData(), callback);
                }
                break;
            case NORMAL_PICK:
                final Uri dataUri = data.getData();
                // Cropping from this branch passes type 1, where PHOTO_PICK passes 0.
                if (useExactSize) {
                    ThreadUtils.runInBackground(() -> startCropFromUri(fragmentOrActivity,dataUri));
                } else {
                    // This hands over outputUri from an earlier crop, not the picked URI read
                    // above.
                    deliverResult(outputUri, callback);
                }
                break;
            case CropHelper.CROP_PICK:
                // Revocation is queued through ThreadUtils.post rather than run here, and
                // revokeUriPermission skips a null URI.
                scheduleRevoke(outputUri);
                deliverResult(outputUri, callback);
                break;
            // Other codes are ignored and the callback is never called; isCropRequest tells
            // callers which codes are handled.
            default:
                break;
        }
    }
    /**
     * Builds a crop request that writes into the cache directory, without segmentation.
     */
    public static UCrop cropUri(Uri sourceUri) {
        // openCp is false, so ConfigLoader is not consulted and segmentation stays off.
        return buildCacheCrop(sourceUri, false, null,null,-1);
    }
    /**
     * Builds an unstarted crop into a new .webp file in the public Pictures directory, named by
     * the current time in milliseconds. Segmentation is on only when openCp is true and
     * ConfigLoader enables it; openCp true with the flag off leaves it off.
     */
    public static UCrop buildPicturesCrop(Uri sourceUri,int width,int height,boolean openCp,String resources,String entryPoint,int version){
        boolean open = false;
        if(openCp){
            open  = ConfigLoader.getInstance().isUcropSegmentEnabled();
        }
        int w = width;
        int h = height;
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File fTarget = new File(picturesDir,System.currentTimeMillis() + ".webp");
        Uri targetUri = Uri.fromFile(fTarget);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(3, 3, 3);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        // Decoding is capped at 512 px and the options set a 512x512 result; the later
        // withMaxResultSize call on uCrop sets the result size again from width and height.
        options.setMaxBitmapSize(512);
        options.withMaxResultSize(512,512);
        // Black status bar and toolbar with white widgets and an empty title, the same look
        // buildCacheCrop and startCrop set.
        int color = Color.parseColor("#000000");
        options.setStatusBarColor(color);
        options.setToolbarColor(color);
        options.setToolbarTitle("");
        int toolbarWidgetColor = Color.parseColor("#FFFFFF");
        options.setToolbarWidgetColor(toolbarWidgetColor);
        options.setSegmentEnabled(open);
        options.setSegmentEntryPoint(entryPoint);
        options.setSegmentVersion(version);
        options.setSegmentResources(resources);
        UCrop uCrop = UCrop.of(sourceUri, targetUri);
        uCrop.withOptions(options);
        uCrop.withMaxResultSize(w,h);
        return uCrop;
    }
    /**
     * Builds an unstarted square crop into a new .webp-named file in the app cache directory,
     * compressed as PNG, using the same segmentation rule as buildPicturesCrop. It also installs
     * the frame converter used for animated input.
     */
    public static UCrop buildCacheCrop(Uri sourceUri,boolean openCp,String resources,String entryPoint,int version){
        boolean open = false;
        if(openCp){
            open  = ConfigLoader.getInstance().isUcropSegmentEnabled();
        }
        File picturesDir = AppContext.get().getCacheDir();
        File fTarget = new File(picturesDir,System.currentTimeMillis() + ".webp");
        Uri targetUri = Uri.fromFile(fTarget);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(3, 3, 3);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setMaxBitmapSize(512);
        options.withMaxResultSize(512,512);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        int color = Color.parseColor("#000000");
        options.setStatusBarColor(color);
        options.setToolbarColor(color);
        options.setToolbarTitle("");
        int toolbarWidgetColor = Color.parseColor("#FFFFFF");
        options.setToolbarWidgetColor(toolbarWidgetColor);
        options.setSegmentEntryPoint(entryPoint);
        options.setSegmentVersion(version);
        options.setSegmentResources(resources);

        options.setSegmentEnabled(open);
        UCrop uCrop = UCrop.of(sourceUri, targetUri);
        uCrop.withOptions(options);
        // Installed through UCrop's static setter, not on this uCrop instance. The converter reads
        // the stream into one array sized by available(). Input of type "webp" goes to
        // WebpAnimUtils and anything else to GifToWebpConverter, both with the frame position and
        // parameters. Any Throwable, errors included, returns null.
        UCrop.setFrameConverter((in, position, type, parameters) -> {
            try {
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                if(Objects.equals(type, "webp")) {
                    return  WebpAnimUtils.INSTANCE.scaleAnimWebp(bytes,position,parameters);
                }else{
                    return GifToWebpConverter.INSTANCE.convertToWebp(bytes, position,parameters);
                }
            }catch (Throwable e){
                return null;
            }
        });
        // Equal ratio values make the crop square, 1:1.
        uCrop.withAspectRatio(512f,512f);
        return uCrop;
    }

    /**
     * Receives one outcome per delivered result: onSuccess with a non-null URI, or onError when
     * the URI is null or onSuccess throws.
     */
    public interface CropCallback {
        void onSuccess(Uri uri);

        void onError();
    }



    /**
     * Only these two host kinds can launch uCrop here; anything else makes startCrop return null.
     */
    private boolean isFragmentOrActivity(Object fragmentOrActivity) {
        return (fragmentOrActivity instanceof Fragment || fragmentOrActivity instanceof Activity);
    }

    /**
     * Both starters run in background tasks from handleResult. They overwrite outputUri with
     * startCrop's result, which is null when the host is neither Fragment nor Activity.
     */
    private void startCropFromUri(Object fragmentOrActivity, Uri sourceUri) {
        outputUri = startCrop(fragmentOrActivity, 1, sourceUri);
    }

    private void startCropFromIntent(Object fragmentOrActivity, Intent data) {
        // Takes the URI from the pick intent and passes type 0.
        outputUri = startCrop(fragmentOrActivity, 0, data.getData());
    }

    private void revokeOnMain(Uri outputUri) {
        revokeUriPermission(outputUri);
    }

    /**
     * A null callback drops the result silently. If onSuccess throws an Exception, onError
     * follows, so one result can reach both methods.
     */
    private void deliverResult(Uri result, CropCallback callback) {
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onError();
        } else {
            try {
                callback.onSuccess(result);
            } catch (Exception ignore) {
                callback.onError();
            }
        }
    }

    private void scheduleRevoke(Uri outputUri) {
        ThreadUtils.post(() -> revokeOnMain(outputUri));
    }

    /**
     * Revokes both the read and write grants through the application context.
     */
    private void revokeUriPermission(Uri outputUri) {
        if (outputUri == null) {
            return;
        }
        AppContext.get().revokeUriPermission(outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    // When there is result, need to call this method.
    public void handleActivityResult(Fragment fragment,int requestCode, Intent data, boolean useExactSize, CropCallback callback) {
        // Only Fragment hosts enter here, though handleResult and startCrop also accept an
        // Activity.
        postResult(fragment,requestCode, data,useExactSize, callback);
    }

    /**
     * True for exactly the four request codes handleResult acts on, so callers can check before
     * handing a result over.
     */
    public boolean isCropRequest(int requestCode) {
        return requestCode == PHOTO_PICK || requestCode == NORMAL_PICK || requestCode == CROP_PICK || requestCode == REQUEST_CROP;
    }

    /**
     * Affects only crops started by startCrop after this call; the values are not checked.
     */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
    /**
     * Request codes that handleResult's switch tells apart; they must stay distinct.
     */
    static final int REQUEST_CROP = 69;
    static final int PHOTO_PICK = 10001;
    static final int NORMAL_PICK = 20001;
    static final int CROP_PICK = 30001;

    /**
     * Starts cropping into a new file in the public Pictures directory.
     *
     * @return outputUri
     */
    public Uri startCrop(Object fragmentOrActivity, int type, Uri sourceUri) {
        // A host that is neither Fragment nor Activity starts nothing and returns null without
        // touching the file system.
        if (!isFragmentOrActivity(fragmentOrActivity)) {
            return null;
        }
        Context context;
        if (fragmentOrActivity instanceof Fragment) {
            // A detached Fragment gives a null context here, which then goes to uCrop.start.
            context = ((Fragment) fragmentOrActivity).getContext();
        } else {
            context = (Context) fragmentOrActivity;
        }
        Uri outputUri;
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();  // 递归创建
            }
            // Named by the current time in milliseconds, so two crops started in the same
            // millisecond get the same file name.
            File tempFile = new File(dir, System.currentTimeMillis() + ".jpg");

            String absolutePath = tempFile.getAbsolutePath();
            outputUri = Uri.fromFile(tempFile);


        UCrop uCrop = UCrop.of(sourceUri, outputUri);
        UCrop.Options options = new UCrop.Options();
        options.n(false);
        options.setAllowedGestures(3, 3, 3);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        // Decoding is capped at 512 px, while the result size comes from maxWidth and maxHeight:
        // 512x512 unless setMaxSize changed them.
        options.setMaxBitmapSize(512);

        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        int color = Color.parseColor("#000000");
        options.setStatusBarColor(color);
        options.setToolbarColor(color);
        options.setToolbarTitle("");
        int toolbarWidgetColor = Color.parseColor("#FFFFFF");
        options.setToolbarWidgetColor(toolbarWidgetColor);
        uCrop.withOptions(options);
        uCrop.withMaxResultSize(maxWidth, maxHeight);
        // The Fragment overload needs the context found above; an Activity starts the crop by
        // itself.
        if(fragmentOrActivity instanceof Fragment){
            uCrop.start(context,(Fragment)fragmentOrActivity);
        }else if(fragmentOrActivity instanceof Activity){
            uCrop.start((Activity)fragmentOrActivity);
        }
        // Posted after the crop screen is launched, with a delay of 1000 passed to the event bus.
        EventBus.getInstance().postDelayed(new StickerEvent(900,"photo_clip"),1000);
        // The caller keeps this URI; CROP_PICK and NORMAL_PICK results later deliver it.
        return outputUri;
    }

}
