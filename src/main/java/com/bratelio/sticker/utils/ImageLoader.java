/*
 * Loads images into views through two libraries. Glide serves plain ImageViews, with crop, fit,
 * rounding or face transformations applied alike to GIF frames. Fresco serves SimpleDraweeViews,
 * and every Fresco display path ends in displayUriFull. That method initializes Fresco on first
 * use, swaps a network URI for a local file when ImageCacheService has one, resizes to the view
 * and can fall back to a lettered avatar drawable. fetchBitmap decodes a URL to a Bitmap for a
 * callback, the cache lookups find the disk file behind a URL, and the adaptive methods pick the
 * library from the view's type.
 */
package com.bratelio.sticker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.common.R;
import com.bratelio.sticker.initializer.StickerInitializer;

import java.io.File;
import java.util.Collections;
import java.util.Objects;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import core.AppContext;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import bitmaptransform.FaceTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import callback.BitmapCallback;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.common.executors.CallerThreadExecutor;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import imagecache.ImageCacheService;
import loadlistener.ImageLoadListener;
import logging.Logger;
import com.facebook.imagepipeline.core.DiskCachesStore;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import app.di.ServiceLocator;
import textdrawable.NumberBadgeBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.MultiTransformation;

public abstract class ImageLoader {
    /**
     * Center-crops first and rounds afterwards, so the corners follow the cropped bounds.
     * AppUtils.dpToPx turns cornerDp into pixels, and res serves as both placeholder and error
     * image. The same combined transformation is wrapped for GifDrawable, so animated images are
     * cropped and rounded too.
     */
    public static void loadCroppedRoundedWithPlaceholder(ImageView imageView, String str, int res, int cornerDp){
        CenterCrop wkeywordTransformation = new CenterCrop();
        MultiTransformation<Bitmap> cropRounded = new MultiTransformation<>(wkeywordTransformation, new RoundedCorners(AppUtils.dpToPx(cornerDp)));
        Glide.with(imageView.getContext())
                .load(str)
                .placeholder(res)
                .error(res)
                .transform(cropRounded)
                .transform(GifDrawable.class, new GifDrawableTransformation(cropRounded))
                .into(imageView);
    }
    /** loadCroppedRoundedWithPlaceholder under the name its callers use. */
    public static void loadSized(ImageView imageView, String url, int res, int cornerDp) {
        loadCroppedRoundedWithPlaceholder(imageView, url, res, cornerDp);
    }

    /** loadCroppedRoundedWithPlaceholder with a 4 dp corner, as the search suggestion rows use it. */
    public static void loadUrlWithRadius(ImageView imageView, String url, int res) {
        loadCroppedRoundedWithPlaceholder(imageView, url, res, 4);
    }

    /**
     * Loads uri at the view's own size: a drawee view through Fresco (displayUri), any other image
     * view through Glide, fitted. A null view loads nothing.
     */
    public static void loadUriAdaptive(ImageView imageView, Uri uri) {
        if (imageView instanceof SimpleDraweeView) {
            displayUri((SimpleDraweeView) imageView, uri);
        } else if (imageView != null) {
            loadFitUri(imageView, uri);
        }
    }

    /**
     * Applies FaceTransformation to static images and, wrapped, to GIF frames; listener receives
     * Glide's load outcome.
     */
    public static void loadFaceWithListener(ImageView imageView, String str, ImageLoadListener listener){
        FaceTransformation faceKeywordTransformation = new FaceTransformation();
        Glide.with(imageView.getContext())
                .load(str)
                .transform(faceKeywordTransformation)
                .placeholder(R.color.d)
                .transform(GifDrawable.class, new GifDrawableTransformation(faceKeywordTransformation))
                .listener(listener)
                .into(imageView);
    }
    public static void loadFaceRoundedWithListener(ImageView imageView, String str,ImageLoadListener listener, int cornerDp){
        FaceTransformation faceKeywordTransformation = new FaceTransformation();
        // Rounding is added only to the static-image chain; GIF frames get the face transformation
        // alone. cornerDp is converted to pixels here.
        Glide.with(imageView.getContext())
                .load(str)
                .transform(new MultiTransformation<>(faceKeywordTransformation, new RoundedCorners(AppUtils.dpToPx(cornerDp))))
                .placeholder(R.color.d)
                .transform(GifDrawable.class, new GifDrawableTransformation(faceKeywordTransformation))
                .listener(listener)
                .into(imageView);
    }

    /**
     * Fits the whole image inside the view, for static and GIF content alike.
     */
    public static void loadFitUri(ImageView imageView, Uri uri){

        FitCenter wkeywordTransformation = new FitCenter();
        Glide.with(imageView.getContext())
                .load(uri)
                .transform(wkeywordTransformation)
                .transform(GifDrawable.class, new GifDrawableTransformation(wkeywordTransformation))
                .into(imageView);
    }

    /** Loads url into imageView with corners of radius px, telling listener how the load ended. */
    public static void loadWithCallbackAndRadius(ImageView imageView, String url,
            com.bumptech.glide.request.RequestListener<Drawable> listener, float radius) {
        Glide.with(imageView.getContext())
                .load(url)
                .transform(new RoundedCorners((int) radius))
                .listener(listener)
                .into(imageView);
    }

    /** Loads url into imageView, telling listener how the load ended. */
    public static void loadWithListener(ImageView imageView, String url,
            com.bumptech.glide.request.RequestListener<Drawable> listener) {
        Glide.with(imageView.getContext())
                .load(url)
                .listener(listener)
                .into(imageView);
    }

    /**
     * Plain Glide load with no transformation, placeholder or listener.
     */
    public static void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void load(ImageView imageView, String url, int placeholder) {
        // The same resource shows while loading and when the load fails.
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void load(ImageView imageView, Uri uri) {
        Glide.with(imageView.getContext()).load(uri).into(imageView);
    }

    /**
     * Fit-center for static and GIF content, with no placeholder.
     */
    public static void loadFit(ImageView imageView, String url) {
        FitCenter wkeywordTransformation = new FitCenter();
        Glide.with(imageView.getContext())
                .load(url)
                .transform(wkeywordTransformation)
                .transform(GifDrawable.class, new GifDrawableTransformation(wkeywordTransformation))
                .into(imageView);
    }

    /**
     * As loadFit, but res shows both while loading and after a failure.
     */
    public static void loadFitWithPlaceholder(ImageView imageView, String url, int res) {
        FitCenter wkeywordTransformation = new FitCenter();
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(res)
                .error(res)
                .transform(wkeywordTransformation)
                .transform(GifDrawable.class, new GifDrawableTransformation(wkeywordTransformation))
                .into(imageView);
    }
    /**
     * UnitTransformation leaves GIF frames as they are, and no transformation is set for static
     * images.
     */
    public static void loadWithoutTransformation(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.color.d)
                .transform(GifDrawable.class, new GifDrawableTransformation(UnitTransformation.get()))
                .into(imageView);
    }



    /**
     * Swaps a network URI for a local file when ImageCacheService knows the file name, and keeps
     * any other URI as it is. The name is the last path segment with everything before its final
     * slash removed: a segment "x/y.png" becomes "/y.png", then "y.png". An empty lookup, or any
     * Throwable including one from a null uri, returns the input unchanged.
     */
    public static Uri transformImageUri(Uri uri) {
        try {
            if (URLUtil.isNetworkUrl(uri.toString())) {
                String fileName = uri.getLastPathSegment();
                if (StringUtils.contains(fileName, "/")) {
                    fileName = fileName.substring(fileName.lastIndexOf("/"));
                    fileName = fileName.replace("/", "");
                }
                String cache = ServiceLocator.get(ImageCacheService.class).getLocalPath(fileName);
                if (!StringUtils.isEmpty(cache)) {
                    Logger.d("ImageLoader", "transformImageUri: hit local success");
                    uri = Uri.parse("file://" + cache);
                }
            }
            return uri;
        } catch (Throwable tr) {
            Logger.e("ImageLoader", "transformImageUri: ", tr);
            return uri;
        }
    }

    /**
     * 设置头像
     */
    static Drawable createAvatarDrawable(String text, int size) {
        return buildAvatarDrawable(text, size);
    }
    /**
     * Hands the work to ThreadUtils.execute instead of clearing on the calling thread. clearCaches
     * empties Fresco's memory and disk caches, and Fresco must be initialized.
     */
    public static void clearImageCaches() {
        ThreadUtils.execute(ImageLoader::clearPipelineCaches);
    }
    private static void clearPipelineCaches() {
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * Decodes url with Fresco and hands a Bitmap to callback. onFailure is called instead when
     * Fresco is not initialized, the fetch fails or handling the result throws, and a null
     * callback is allowed everywhere. CallerThreadExecutor runs the subscriber methods on
     * whichever thread completes the data source.
     */
    public static void fetchBitmap(String url, BitmapCallback callback) {
        if (!Fresco.hasBeenInitialized()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true).build();
        DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
        dataSource.subscribe(new BaseDataSubscriber() {
            @Override
            protected void onFailureImpl(DataSource dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void onNewResultImpl(DataSource dataSource) {
                // Progressive rendering can deliver intermediate results; only the finished one is
                // used.
                if (!dataSource.isFinished()) {
                    return;
                }
                // try-with-resources closes this reference when the block ends, right after a
                // static bitmap's callback returns.
                try (CloseableReference result = (CloseableReference) dataSource.getResult()) {
                    if (result.get() instanceof CloseableAnimatedImage) {
                        CloseableAnimatedImage animatedResult = (CloseableAnimatedImage) result.get();
                        final AnimatedImage animation = animatedResult.getImage();
                        // The clone keeps the animated image alive for the background task after
                        // the outer reference closes; the finally block releases it.
                        final CloseableReference animationRef = result.clone();
                        ThreadUtils.runInBackground(() -> {
                            try {
                                // Renders only frame 0 into a new ARGB_8888 bitmap sized to the
                                // animation; a 240x180 animation gives a 240x180 still. Success or
                                // failure is then reported on the UI thread.
                                Bitmap bm = Bitmap.createBitmap(animation.getWidth(), animation.getHeight(), Bitmap.Config.ARGB_8888);
                                animation.getFrame(0).renderFrame(animation.getWidth(), animation.getHeight(), bm);
                                ThreadUtils.runOnUiThread(() -> {
                                    if (callback != null) {
                                        callback.onBitmapLoaded(bm);
                                    }
                                });
                            } catch (Throwable tr) {
                                ThreadUtils.runOnUiThread(() -> {
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                });
                            } finally {
                                CloseableReference.closeSafely(animationRef);
                            }
                        });
                    } else if (result.get() instanceof CloseableStaticBitmap) {
                        Bitmap bitmap = ((CloseableStaticBitmap) result.get()).getUnderlyingBitmap();
                        // A null underlying bitmap throws here and ends in onFailure through the
                        // outer catch.
                        Objects.requireNonNull(bitmap);
                        Bitmap bm = bitmap;
                        if (callback != null) {
                            // Unlike the animated case, this hands over Fresco's own bitmap on the
                            // current thread, not a rendered copy.
                            callback.onBitmapLoaded(bm);
                        }
                    }
                } catch (Throwable tr) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }, CallerThreadExecutor.getInstance());
    }
    /**
     * Draws the first character of text, uppercased and bold, on a round badge of the given size,
     * colored by ViewUtils.getRandomColor(text). An empty or null text throws in substring, and
     * any Exception is logged and falls back to a fixed drawable resource.
     */
    private static Drawable buildAvatarDrawable(String text, int size) {
        try {
            Drawable result = NumberBadgeBuilder
                    .builder()
                    .beginConfig().bold()
                    .toUpperCase().endConfig()
                    .buildRound(text.substring(0, 1), ViewUtils.getRandomColor(text),size);
            return result;
        } catch (Exception e) {
            Logger.e("ImageLoader", "getAvatarFromText", e);
            return ContextCompat.getDrawable(AppContext.get(), R.drawable.a);
        }
    }
    /**
     * Same lookup as getCachedFileByUrl; the result depends on url alone.
     */
    public static File getCachedFile(Context caxt,String url) {
        return getCachedFileByUrl(url);
    }

    /**
     * 根据URL获取Fresco缓存文件
     *
     * @param url 图片URL（必须与加载时一致）
     * @return 缓存文件，若未缓存返回null
     */
    public static File getCachedFileByUrl(String url) {
        // An empty url returns null before any cache is touched, and a failure while building the
        // request also gives null.
        if (StringUtils.isEmpty(url)){
            return null;
        }
        try {
            return findCachedFile(ImageRequest.fromUri(url));
        } catch (Throwable tr) {
            return null;
        }
    }

    /**
     * Derives the encoded cache key from the request, then checks the main disk cache and after it
     * the small-image cache, returning the file behind the entry. If the main cache has the key
     * but yields no resource, the small-image cache is not tried. Any Throwable, such as
     * uninitialized Fresco or a resource that is not file-backed, gives null.
     */
    public static File findCachedFile(ImageRequest imageRequest) {
        try {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, AppContext.get());

            if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resourceRef =  ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(cacheKey);
                if (resourceRef != null) {
                    return ((FileBinaryResource) resourceRef).getFile();
                }
            } else if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().hasKey(cacheKey)) {
                BinaryResource resourceRef = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().getResource(cacheKey);
                if (resourceRef != null) {
                    return ((FileBinaryResource) resourceRef).getFile();
                }
            }
        }catch (Throwable tr){

        }
        return null;
    }
    /**
     * Looks in the main disk cache only, with a null caller context and no catch, so errors reach
     * the caller. A missing resource, or one that is not a FileBinaryResource, gives null.
     */
    public static File getEncodedCacheFile(Context context,String url){
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);

        BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(cacheKey);
        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile();
        }
        return null;
    }
    /**
     * displayUriFull calls this before each display; once Fresco is up it returns at once.
     */
    public static void ensureInitialized(Context context) {
        initFresco(context, StickerInitializer.getPipelineListener());
    }

    /**
     * Returns at once when Fresco is already initialized. The disk cache lives in "freso" under
     * the app cache directory, with downsampling and network resize and rotation on. The listener
     * is registered only when non-null. On failure the error is logged and reported and Fresco
     * stays uninitialized, so the next call tries again.
     */
    public static void initFresco(Context context,RequestListener listener) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        try {
            DiskCacheConfig configuration = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(context.getCacheDir())
                    .setBaseDirectoryName("freso")
                    .build();
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                    .setMainDiskCacheConfig(configuration)
                    .setDownsampleEnabled(true)
                    .setResizeAndRotateEnabledForNetwork(true)
                    // Pooled bytes in Java buffers: the native memory chunks need Fresco's native
                    // library, which this host (Robolectric) does not have.
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
            if(listener != null){
                builder.setRequestListeners(Collections.singleton(listener));
            }
            Fresco.initialize(context,builder.build());
        } catch (Exception e) {
            Logger.e("ImageLoader", "initFresco: ", e);
            ErrorReporter.report(e);
        }
    }
    /**
     * Takes its size from the layout params, or 0x0 without them. entryPoint becomes the avatar
     * text, so without an image its first letter is drawn.
     */
    public static void displayWithAvatar(SimpleDraweeView draweeView, String url,String entryPoint) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        if (layoutParams != null) {
            displaySizedWithAvatar(draweeView, url, layoutParams.width, layoutParams.height, new Pair<>(true,entryPoint));
        } else {
            displaySizedWithAvatar(draweeView, url, 0,0, new Pair<>(true,entryPoint));
        }
    }
    /**
     * FaceTransformation for static and GIF content, without placeholder or listener.
     */
    public static void loadFace(ImageView imageView, String url) {
        FaceTransformation faceKeywordTransformation = new FaceTransformation();
        Glide.with(imageView.getContext())
                .load(url)
                .transform(faceKeywordTransformation)
                .transform(GifDrawable.class, new GifDrawableTransformation(faceKeywordTransformation))
                .into(imageView);
    }

    /**
     * Takes its size from the layout params, or 0x0, with no avatar fallback.
     */
    public static void displayUri(SimpleDraweeView draweeView, Uri uri) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        if (layoutParams != null) {
            displayUriWithAvatar(draweeView, uri, layoutParams.width, layoutParams.height,null);
        } else {
            displayUriWithAvatar(draweeView, uri, 0,0,null);
        }
    }

    public static void displayUriSized(SimpleDraweeView draweeView, Uri uri, int width, int height) {
        displayUriWithAvatar(draweeView, uri, width, height,null);
    }

    /**
     * Always passes animate as true; auto-play still depends on ImageCacheService.
     */
    public static void displayUriWithAvatar(SimpleDraweeView draweeView, Uri uri, int width, int height,Pair avatar) {
        displayUriFull(draweeView, uri, width, height, true,avatar);
    }

    /**
     * avatar is read as a Pair of Boolean and String. Only when first is true and second is
     * non-empty does a null URI or a failed request show a drawable of second's first letter,
     * sized width/2. A width of 96 gives 48, and a MATCH_PARENT width of -1 gives 0.
     */
    public static void displayUriFull(SimpleDraweeView draweeView, Uri uri, int width, int height, boolean animate,final Pair avatar) {
        // setController below needs Fresco ready.
        ensureInitialized(AppContext.get());
        if (uri == null) {
            if(avatar != null && ((Boolean)avatar.first) && !StringUtils.isEmpty((String) avatar.second)){
                draweeView.setImageDrawable(createAvatarDrawable(((String)avatar.second).substring( 0, 1 ),width/2));
            }else{
                // Without a usable avatar, a null URI shows a fixed color resource instead.
                draweeView.setImageResource(R.color.d);
            }
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(transformImageUri(uri));
        builder.setRequestListener(new BaseRequestListener() {
            @Override
            public void onRequestFailure(ImageRequest request, String producerName, Throwable throwable, boolean isSet) {
                if(avatar != null && ((Boolean)avatar.first) && !StringUtils.isEmpty((String) avatar.second)){
                    // The listener need not run on the UI thread, so the drawable is set through
                    // runOnUiThread; without an avatar a failure is left to the controller.
                    ThreadUtils.runOnUiThread(() -> draweeView.setImageDrawable(createAvatarDrawable(((String)avatar.second).substring( 0, 1 ),width/2)));
                }
            }
        });
        // Resizes only when both sides exceed 10 px. That skips the 0x0 default and the negative
        // MATCH_PARENT and WRAP_CONTENT values: 200x150 resizes, 200x8 does not.
        if(width > 10 && height > 10) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setAutoPlayAnimations(animate && ServiceLocator.get(ImageCacheService.class).isAnimationEnabled())
                .setOldController(draweeView.getController())
                .build());
    }

    /**
     * Takes its size from the layout params, or 0x0, with no avatar.
     */
    public static void display(SimpleDraweeView draweeView, String url) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        if (layoutParams != null) {
            displaySizedWithAvatar(draweeView, url, layoutParams.width, layoutParams.height,null);
        } else {
            displaySizedWithAvatar(draweeView, url, 0,0,null);
        }
    }

    public static void displaySized(SimpleDraweeView draweeView, String url, int width, int height) {
        // An empty url takes the null-URI path and shows the fixed color; any other url is turned
        // into a Uri by UriUtils.toNetworkOrFileUri.
        if (StringUtils.isEmpty(url)) {
            displayUriWithAvatar(draweeView, null, width, height,null);
        } else {
            displayUriWithAvatar(draweeView, UriUtils.toNetworkOrFileUri(url), width, height,null);
        }
    }

    /**
     * Same as displaySized, but carries avatar through for the fallback letter.
     */
    public static void displaySizedWithAvatar(SimpleDraweeView draweeView, String url, int width, int height,final Pair avatar) {
        if (StringUtils.isEmpty(url)) {
            displayUriWithAvatar(draweeView, null, width, height,avatar);
        } else {
            displayUriWithAvatar(draweeView, UriUtils.toNetworkOrFileUri(url), width, height,avatar);
        }
    }

    /**
     * Center-cropped resource image.
     */
    public static void loadResource(ImageView imageView, int res) {
        loadResourceWithTransformation(imageView, res, new CenterCrop());
    }

    /**
     * The given transformation is also wrapped for GIF frames, so animated resources get the same
     * treatment.
     */
    public static void loadResourceWithTransformation(ImageView imageView, int res, Transformation<Bitmap> keywordTransformation){
        Glide.with(imageView.getContext())
                .load(res)
                .transform(keywordTransformation)
                .transform(GifDrawable.class, new GifDrawableTransformation(keywordTransformation))
                .into(imageView);
    }

    /** Loads a picture of the device into a grid cell, cropped to the cell. */
    public static void loadUri(ImageView imageView, Uri uri) {
        loadCroppedUri(imageView, uri);
    }

    /**
     * Center-cropped, with a fixed color resource shown while loading.
     */
    public static void loadCroppedUri(ImageView imageView, Uri uri) {
        CenterCrop wkeywordTransformation = new CenterCrop();
        Glide.with(imageView.getContext())
                .load(uri)
                .placeholder(R.color.c)
                .transform(wkeywordTransformation)
                .transform(GifDrawable.class, new GifDrawableTransformation(wkeywordTransformation))
                .into(imageView);
    }

    /**
     * Center-cropped for static and GIF content, with no placeholder.
     */
    public static void loadCropped(ImageView imageView, String url) {
        CenterCrop wkeywordTransformation = new CenterCrop();
        Glide.with(imageView.getContext())
                .load(url)
                .transform(wkeywordTransformation)
                .transform(GifDrawable.class, new GifDrawableTransformation(wkeywordTransformation))
                .into(imageView);
    }

    /**
     * Center-cropped, with res shown while loading and after a failure.
     */
    public static void loadCroppedWithPlaceholder(ImageView imageView, String str, int res){
        CenterCrop wkeywordTransformation = new CenterCrop();
        Glide.with(imageView.getContext())
                .load(str)
                .placeholder(res)
                .error(res)
                .transform(wkeywordTransformation)
                .transform(GifDrawable.class, new GifDrawableTransformation(wkeywordTransformation))
                .into(imageView);
    }

    /**
     * Loads url at the view's own size: a drawee view through Fresco (display), any other image
     * view through Glide, fitted. A null view (a binding already gone) loads nothing.
     */
    public static void loadUrlAdaptive(ImageView imageView, String url) {
        if (imageView instanceof SimpleDraweeView) {
            display((SimpleDraweeView) imageView, url);
        } else if (imageView != null) {
            loadFit(imageView, url);
        }
    }

    /** display under the name its callers use; a uri with a scheme of its own (android.resource, content, file) is shown as it is. */
    public static void loadUrlPlain(SimpleDraweeView draweeView, String url) {
        if (url != null && url.contains("://") && !URLUtil.isNetworkUrl(url)) displayUri(draweeView, Uri.parse(url));
        else display(draweeView, url);
    }

    /** displayWithAvatar: without an image, the first letter of text is drawn instead. */
    public static void loadWithFallbackText(SimpleDraweeView draweeView, String url, String text) {
        // The first letter of text is shown only when url yields no image.
        displayWithAvatar(draweeView, url, text);
    }
}
