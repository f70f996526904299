/*
 * Runs a sticker editor: a background image is previewed in previewImage, text, emoji and meme
 * stickers are layered on drawView above it, and Done flattens both into a webp file that is
 * registered as a local sticker. After arguments are read and views built, a background thread
 * loads an optional online template, and its image and materials are applied on the UI thread. A
 * text sticker is rendered by screenshotting an off-screen StyleEditText 50 ms after layout and
 * passing the bitmap to a TextRenderCallback. Saving captures the overlay on the UI thread,
 * encodes on an RxJava io thread according to the source format, and reports on the main thread.
 */
package ralmelix;

import stickers.StickerMark;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import com.yalantis.ucrop.widgets.photoeditor.BackgroundColor;
import com.yalantis.ucrop.widgets.photoeditor.ColorItem;
import com.yalantis.ucrop.widgets.photoeditor.ShadowParams;
import com.yalantis.ucrop.widgets.photoeditor.SizeConfig;
import com.yalantis.ucrop.widgets.photoeditor.TextColor;
import com.yalantis.ucrop.widgets.photoeditor.TextEditFragment;
import app.task.CompeteTask;


import logging.Logger;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.brand.LocalStickerHelper;
import app.config2.ConfigLoader;

import api.sticker.StickerListFetcher;
import api.sticker.StickerTemplateApi;

import ads.AdInfo;
import ads.AdWrapper;
import ads.manager.AdManager;

import ads.config.AdPlacements;
import adutil.AdRenderer;

import aderror.AdError2;
import adlistener.AdListener2;

import styles.StyleViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.webp.libwebp;
import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment;
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle;
import com.bratelio.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.StickerBitmap;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.ToolDerivativeView;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity;
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.pojo.OnlineStickerTemplate;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.DisplayUtils;
import com.bratelio.sticker.utils.FileNames;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.GifStickerConverter;
import com.bratelio.sticker.utils.ImageEncoder;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.ListUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.UriUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.widgets.photoeditor.DrawView;

import com.facebook.cache.common.CacheKey;

import com.bumptech.glide.load.engine.GlideException;

import com.facebook.imagepipeline.image.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import base.BaseFragment;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.common.memory.PooledByteBuffer;

import org.json.JSONArray;

import com.facebook.common.references.CloseableReference;


import com.bumptech.glide.request.target.Target;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import reactive.RxTimer;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import callback.BitmapCallback;

import com.bumptech.glide.request.RequestListener;


import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.controller.BaseControllerListener;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import com.bumptech.glide.Glide;

import core.AppContext;
import storage.KeyValueStore;
import app.analytics.EventParams;
import analytics.EventTracker;

public class RalmeLixFragment extends BaseFragment {
    private static final String TAG = "RalmeLixFragment";
    private static final String KEY_CLICKED_NEW = "HAS_CLICKED_NEW";
    /**
     * The 'path' key; loadTemplateData reads it through the literal "path" only when no online
     * template supplied an image.
     */
    private static final String KEY_IMAGE_PATH = "path";
    private static final String KEY_PORTAL = "portal";
    private static final String KEY_TEMPLATE_ID = "template_id";
    private static final String KEY_EDIT_ID = "edit_id";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_CLASSIFICATION = "classification";
    private static final String KEY_ANIM_TEXT = "anim_maker_text";
    private static final String KEY_BG_ID = "bg_id";
    private static final String KEY_PROCESS = "process";
    private static final String KEY_PARAMS_FROM_OTHER_MAKER = "params_from_other_maker";

    /**
     * Receives the saved file's Uri and the draw view's text marks; saveImage calls it only after
     * an encode that stored a non-empty result path.
     */
    public interface ResultCallback {
        void onSaved(Uri uri, ArrayList textMarks);
    }

    /**
     * Receives the screenshot of a laid-out StyleEditText together with the style values used to
     * draw it, so the receiver can create or replace a drawView text sticker with matching
     * editable attributes.
     */
    private interface TextRenderCallback {
        void onTextRendered(Bitmap bitmap, String text, TextColor textColors, SizeConfig textStroke, BackgroundColor textBackground, ShadowParams textShadow, float fontSize, int fontResId, int gravity);
    }

    private SimpleDraweeView previewImage;
    private DrawView drawView;
    private BottomSheetBehavior bottomSheetBehavior;
    private LoadingView loadingView;
    private ToolDerivativeView derivativeView;
    private TextView doneButton;
    private LinearLayout bottomSheetView;
    private View toolbarView;
    private View textButton;
    private CoordinatorLayout coordinatorLayout;
    private LottieAnimationView animationView;
    private ViewGroup adContainer;
    private ViewGroup bottomBarContainer;
    private ViewGroup canvasContainer;
    private ViewGroup placeholderContainer;
    private ImageView leftHandle;
    private ImageView rightHandle;
    private ImageView backButton;
    private FrameLayout canvasFrame;
    private View headerView;
    private FrameLayout fragmentContainer;
    private RectFrameLayout stickerPreviewFrame;
    private View toolsPanel;

    private StyleViewModel styleViewModel;
    private StyleFragment stylePanelFragment;
    private TextEditFragment textEditorFragment;
    /**
     * Filled from the "tags" argument in readArguments; stays empty when that argument is absent
     * or empty.
     */
    private final List tags = new ArrayList();
    private String portal;
    private String classification;
    private ToolsMakerProcess makerProcess;
    private String editId;
    private String imagePath;
    private File cachedImageFile;
    private String bgId;
    private String templateId;
    /**
     * True once the final preview image came with an Animatable; it makes encodeEditedImage
     * re-read the source bytes even for http images, so that frames are kept.
     */
    private boolean hasAnimation = false;
    private AdWrapper adWrapper;
    private Material initialMaterial;
    private String templateStyleId;
    /**
     * Style id of the focused sticker. setSelectedStyleId pushes it to stylePanelFragment, and it
     * is passed as the panel's argument when the panel is first created.
     */
    private String selectedStyleId;
    /**
     * 0 by default. The values 1 and 2 change the text editor tag on the first style pick, and any
     * non-zero value opens the style panel right after view creation. onStyleItemClick resets it
     * to 0 after that first pick.
     */
    private int paramsFromOtherMaker;

    /**
     * Holds the save subscription. saveImage clears it, which disposes an earlier save, and
     * onDestroy disposes it, after which encodeEditedImage stops emitting errors.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Text marks whose text the user changed in the editor; applyRandomStyle reuses such a mark's
     * text instead of drawing a random one.
     */
    private final List addedStickers = new ArrayList();

    /**
     * Shared listener for the "msb1" placement; it is added in loadAd and removed in
     * unregisterAdListener.
     */
    private final AdListener2 adListener = new AdListener2() {
        @Override
        public void onAdLoaded(AdInfo aOpType, AdWrapper adWrapper, boolean z) {
            // The ad view is touched only on the UI thread; this hop makes that hold whatever
            // thread AdManager calls from.
            ThreadUtils.runOnUiThread(() -> dispatchAdLoaded(aOpType, adWrapper, z));
        }

        private void dispatchAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean isSuccess) {
            handleAdLoaded(adInfo, adWrapper, isSuccess);
        }

        private void handleAdLoaded(AdInfo aOpType, AdWrapper adWrapper, boolean z) {
            super.onAdLoaded(aOpType, adWrapper, z);
            RalmeLixFragment.this.showAd(adWrapper);
        }

        @Override
        public void onAdLoadFailed(AdInfo aOpType, boolean z, AdError2 error) {
            super.onAdLoadFailed(aOpType, z, error);
            // A failure schedules another refresh of the same placement 2000 ms later with default
            // params, but only when the flag is false.
            if (!z) {
                Logger.debug(TAG, "onAdLoadFailed: " + aOpType.getPid());
                AdManager.getInstance().scheduleAutoRefreshAsync(aOpType, 2000L, AdPlacements.defaultParams());
            }
        }
    };

    private final String logTag = TAG;
    private final String clickedNewKey = KEY_CLICKED_NEW;

    /**
     * Removes the given child fragment in its own committed transaction, with no enter animation
     * and the given exit animation resource; closeTextEditor uses it to take the text editor off
     * screen.
     */
    private void showChildFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(0, 2130772035);
        fragmentTransaction.remove(fragment).commit();
    }

    /**
     * Sticker texts fetched remotely; once this list is non-empty, getStyleTexts returns it ahead
     * of the local texts.
     */
    private final List remoteStickerTexts = new ArrayList();
    /**
     * Texts parsed from config; filled on the first getStyleTexts call that finds no remote or
     * cached local texts and parses the config without error.
     */
    private final List localStickerTexts = new ArrayList();
    /**
     * Material of a style picked while no text mark is focused. When the editor then adds a
     * sticker, this material's region is applied, and every editor outcome resets the field to
     * null.
     */
    private Material currentMaterial = null;

    /**
     * Loads path into previewImage through Fresco, showing the loading view and disabling Done
     * until the final image is set. An empty path returns with both left in that state; a failed
     * load hides the spinner but keeps Done disabled.
     */
    private void loadPreviewImage(String path, String thumbUrl) {
        Logger.debug(TAG, "previewImage: path=" + path);
        loadingView.setVisibility(View.VISIBLE);
        setSaveEnabled(false);
        if (StringUtils.isEmpty(path)) {
            return;
        }
        Uri uri = UriUtils.parseUri(path);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Local files bypass Fresco's memory and disk caches, so the file is decoded fresh on each
        // load.
        if (StringUtils.startsWith(path, "file://")) {
            builder = builder.disableDiskCache().disableMemoryCache();
        }
        ImageRequest request = builder.build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // An optional thumbnail is shown as a low-resolution placeholder while the full image
        // loads.
        if (!StringUtils.isEmpty(thumbUrl)) {
            controllerBuilder.setLowResImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl)).build());
        }
        DraweeController controller = controllerBuilder.setImageRequest(request)
                .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                .setOldController(previewImage.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable e) {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo o, Animatable animatable) {
                        handleFinalImage(id, o, animatable);
                    }

                    public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                        loadingView.setVisibility(View.GONE);
                        // The cache-key lookup below needs a context, so a detached fragment stops
                        // here, after the spinner is hidden.
                        if (getContext() == null) {
                            return;
                        }
                        // The file from this first fetch is not kept; the lines below set
                        // cachedImageFile from the disk caches instead.
                        fetchImageFile(request);
                        // Looks up the encoded image in the main disk cache first, then in the
                        // small-image cache, and takes the backing file from the first cache that
                        // holds it.
                        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, getContext());
                        if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().hasKey(key)) {
                            BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(key);
                            if (resource != null) {
                                cachedImageFile = ((FileBinaryResource) resource).getFile();
                            }
                        } else if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().hasKey(key)) {
                            BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().getResource(key);
                            if (resource != null) {
                                cachedImageFile = ((FileBinaryResource) resource).getFile();
                            }
                        }
                        // Network images always get a private temp copy through fetchImageFile, as
                        // does any source found in neither cache. A failed fetch leaves
                        // cachedImageFile null.
                        if (StringUtils.startsWith(path, "http") || cachedImageFile == null) {
                            cachedImageFile = fetchImageFile(request);
                        }
                        // Recorded for encodeEditedImage, which then re-encodes from the source
                        // bytes to keep the animation.
                        hasAnimation = animatable != null;
                        // Done is re-enabled only here, after hasAnimation and cachedImageFile
                        // have been set.
                        setSaveEnabled(true);
                    }
                })
                .build();
        previewImage.setController(controller);
    }

    /**
     * Copies arguments into fields; a missing key leaves its string null and paramsFromOtherMaker
     * at 0. The image path is read later, in loadTemplateData.
     */
    private void readArguments() {
        templateId = requireArguments().getString(KEY_TEMPLATE_ID);
        if (requireArguments().containsKey("tags")) {
            List list = requireArguments().getStringArrayList("tags");
            if (list != null && list.size() > 0) {
                tags.addAll(list);
            }
        }
        editId = requireArguments().getString(KEY_EDIT_ID);
        portal = requireArguments().getString(KEY_PORTAL);
        classification = requireArguments().getString(KEY_CLASSIFICATION);
        initialMaterial = (Material) requireArguments().getSerializable(KEY_ANIM_TEXT);
        makerProcess = (ToolsMakerProcess) requireArguments().getParcelable(KEY_PROCESS);
        paramsFromOtherMaker = requireArguments().getInt(KEY_PARAMS_FROM_OTHER_MAKER, 0);
    }

    /**
     * Handler for the random button. With no focused text sticker it adds a new one: a random
     * remote style with a random text if StyleViewModel has one, otherwise a randomly colored,
     * centered sticker. With a focused text sticker it re-renders that sticker in place at its
     * index, keeping its text only if the user edited it, and applies either a random remote style
     * or random colors.
     */
    private void applyRandomStyle() {
        if (drawView == null)
            return;
        StickerMark mark = drawView.getCurrentFocusStickerMark();
        int index = -1;
        // Only marks of type 1 are restyled in place; any other focus, or none, leaves index at -1
        // and adds a new sticker.
        if (mark != null && mark.getType() == 1) {
            index = drawView.indexOf(mark);
        }
        if (index == -1) {
            MakerStyleEntity entity = styleViewModel.getRandomStyle();
            Material material = entity != null ? entity.getContent() : null;
            if (material != null) {
                Logger.debug(TAG, "random style from remote style id = " + entity.getId());
                List list = getStyleTexts(false);
                Material finalMaterial = material;
                // An empty text list makes nextInt throw IllegalArgumentException. The rendered
                // bitmap is added as a new sticker tagged with the entity's id and placed by the
                // material's region.
                addStyledTextSticker((String) list.get(new Random().nextInt(list.size())), material.getTextStyle(), (bitmap, str, color, stroke, bg, shadow, f, g, h) -> addStyleSticker(entity, finalMaterial, bitmap, str, color, stroke, bg, shadow, f, g, h));
            } else {
                Logger.debug(TAG, "random style from local styleId = null");
                addRandomSticker();
            }
        } else {
            int finalIndex = index;
            // The region is read before re-rendering, so the replacement keeps the old sticker's
            // placement when no style material is picked.
            Region region = drawView.getRegion(mark);
            String styleId = null;
            if (addedStickers.contains(mark)) {
                // A mark the user typed into keeps its current text for the re-render; any other
                // mark gets a random text further down.
                styleId = mark.getText();
            }
            MakerStyleEntity entity = styleViewModel.getRandomStyle();
            Material material = entity == null ? null : entity.getContent();
            // Null only when getRandomStyle returns null. The random-color branch passes it on as
            // the mark's style id and selection, so a reroll without a style clears the highlight.
            String finalStyleId1 = entity != null ? entity.getId() : null;
            if (material == null) {
                addRandomTextSticker(styleId, (bitmap, str, color, stroke, bg, shadow, f, g, h) -> addDrawnSticker(finalIndex, finalStyleId1, region, bitmap, str, color, stroke, bg, shadow, f, g, h));
            } else {
                if (TextUtils.isEmpty(styleId)) {
                    List list = getStyleTexts(false);
                    styleId = (String) list.get(new Random().nextInt(list.size()));
                }
                String finalStyleId = finalStyleId1;
                Material finalMaterial1 = material;
                addStyledTextSticker(styleId, material.getTextStyle(), (bitmap, str, color, stroke, bg, shadow, f, g, h) -> addTextStickerFromStyle(finalIndex, finalStyleId, finalMaterial1, bitmap, str, color, stroke, bg, shadow, f, g, h));
            }
        }
    }

    /**
     * Wires the tool buttons; the random icon and its text label share one listener, and a tap on
     * either spins the icon.
     */
    private void bindButtons(View view) {
        headerView = view.findViewById(R.id.layout_header);
        animationView = view.findViewById(R.id.lottie_view);
        textButton = view.findViewById(R.id.btn_anim_maker_text);
        textButton.setOnClickListener(this::onTextButtonClick);

        view.findViewById(R.id.btn_anim_maker_emoji).setOnClickListener(this::onEmojiClick);

        ImageView randomIcon = view.findViewById(R.id.btn_anim_maker_random);
        View.OnClickListener randomClick = v -> onRandomClick(randomIcon, v);
        randomIcon.setOnClickListener(randomClick);
        view.findViewById(R.id.btn_anim_maker_random_text).setOnClickListener(randomClick);
    }

    private void setupDrawView(View view) {
        drawView = view.findViewById(R.id.drawView);
        drawView.setHideFeatureEnable(true);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Keeps selectedStyleId and the style panel's highlight in step with the focused sticker;
        // losing focus clears both.
        drawView.setOnStickerMarkFocusChangeListener(new DrawView.StickerFocusListener() {
            @Override
            public void onFocusChanged(int focusedIndex, StickerMark oldFocused, int index, StickerMark newFocused) {
                Logger.debug(TAG, "new item == null " + (newFocused == null));
                if (newFocused == null) {
                    setSelectedStyleId(null);
                    return;
                }
                setSelectedStyleId(newFocused.getStyleId());
            }
        });
        drawView.setOnDrawViewClickListener(() -> onDrawViewClick());
        drawView.setOnTextStickerSelect(new DrawView.TextStickerSelectListener() {
            @Override
            public void onEdit(int index, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float fontSize, int fontResId, int gravity, String tag) {
                EventTracker.track("DIYMaker_Text_Edit");
                openTextEditor(index, text, color, stroke, bg, shadow, fontSize, fontResId, gravity, "Content", tag);
            }

            @Override
            public void onSelect(int index, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float fontSize, int fontResId, int gravity, String tag) {
                // Selecting a sticker while the text editor is open does nothing. Otherwise an
                // open sheet refreshes the selection and a hidden sheet opens the style panel.
                if (textEditorFragment != null && textEditorFragment.isVisible())
                    return;
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    drawView.refreshSelection();
                } else {
                    showStylePanel();
                }
            }
        });
        // Starts the remote text fetch early, with the result cached asynchronously, then adds the
        // text material passed in the arguments, if any.
        getStyleTexts(true);
        addInitialText(initialMaterial);
    }

    /**
     * Render target for the initial argument text: adds the bitmap tagged with the material's tid
     * and places it by the material's region.
     */
    private void addStickerFromMaterial(Material material, Bitmap bitmap, String str, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h) {
        StickerMark mark = drawView.addTextSticker(bitmap, str, color, stroke, bg, shadow, f, g, h, material.getTid());
        applyRegion(material.getRegion(), mark, true);
    }

    /**
     * Template materials add views, so they are applied on the UI thread; loadTemplateData calls
     * this from a background thread.
     */
    private void addTemplateMaterialsAsync(StickerTemplate stickerTemplate, String style) {
        ThreadUtils.runOnUiThread(() -> applyTemplate(stickerTemplate, style));
    }

    /**
     * Fills the header ViewFlipper with ten shuffled asset icons, each padded by 8 dp. A failure
     * on any icon logs and skips the rest, and flipping starts only when every icon has loaded.
     */
    private void initMemeIcons(View root) {
        List items = new ArrayList();
        items.add("5.webp");
        items.add("6.webp");
        items.add("9.webp");
        items.add("11.webp");
        items.add("12.webp");
        items.add("15.webp");
        items.add("20.webp");
        items.add("22.webp");
        items.add("23.webp");
        items.add("26.webp");
        items = ListUtils.shuffle(items);
        ViewFlipper flipper = root.findViewById(R.id.vf_icons);

        try {
            for (String name : (List<String>) items) {
                InputStream iconStream = getContext().getAssets().open("editor_meme/" + name);
                Bitmap bitmap = BitmapFactory.decodeStream(iconStream);
                AppUtils.closeQuietly(iconStream);
                ImageView icon = new ImageView(getContext());
                icon.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                icon.setImageBitmap(bitmap);
                int pad = AppUtils.dpToPx(8.0F);
                icon.setPadding(pad, pad, pad, pad);
                flipper.addView(icon);
            }
            flipper.startFlipping();
        } catch (Throwable e) {
            Logger.error(TAG, "init meme icons error ", e);
        }
    }

    /**
     * Adds each template material to drawView according to its kind: styled text, asset images for
     * "meme" and "xmas", a drawn emoji glyph, or an image fetched online. Each sticker is tagged
     * with style and placed by the material's region. An unknown kind, a missing uri or an asset
     * read error skips only that material.
     */
    private void addTemplateMaterials(StickerTemplate stickerTemplate, String style) {
        List materials = stickerTemplate.getMaterials();
        if (materials == null || materials.isEmpty()) {
            return;
        }
        for (Material material : (List<Material>) materials) {
            switch (material.getMaterial()) {
                case "text": {
                    String text = material.getText();
                    TextStyle textStyle = material.getTextStyle();
                    // Text needs both content and a style. It is rendered after a delay, so text
                    // stickers land after the image stickers this loop adds synchronously.
                    if (!TextUtils.isEmpty(text) && textStyle != null) {
                        addStyledTextSticker(text, textStyle, (bitmap, str, color, stroke, bg, shadow, f, g, h) -> addTextSticker(style, material, bitmap, str, color, stroke, bg, shadow, f, g, h));
                    }
                    break;
                }
                case "meme": {
                    String uri = material.getUri();
                    if (uri == null) {
                        break;
                    }
                    // try-with-resources closes the asset stream; an IOException skips only this
                    // material.
                    try (InputStream inputStream = getResources().getAssets().open(uri)) {
                        Bitmap src = BitmapFactory.decodeStream(inputStream);
                        StickerBitmap bitmap = new StickerBitmap(2, uri, src);
                        StickerMark mark = drawView.addBitmapSticker(bitmap, style);
                        applyRegion(material.getRegion(), mark, false);
                    } catch (IOException e) {
                    }
                    break;
                }
                case "emoji": {
                    String emoji = material.getUri();
                    if (TextUtils.isEmpty(emoji)) {
                        break;
                    }
                    // The emoji glyph is drawn centered on a 170x170 transparent bitmap at a 44 dp
                    // text size.
                    Bitmap bitmap = Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(AppUtils.dpToPx(44.0F));
                    // The baseline is offset by half of (descent + ascent) to center the glyph
                    // vertically: with ascent -100 and descent 30 the baseline is 85 + 35 = 120.
                    canvas.drawText(emoji, canvas.getWidth() / 2, (int) ((canvas.getHeight() / 2) - (paint.descent() + paint.ascent()) / 2), paint);
                    StickerBitmap emojiBitmap = new StickerBitmap(1, emoji, bitmap);
                    StickerMark emojiMark = drawView.addBitmapSticker(emojiBitmap, style);

                    applyRegion(material.getRegion(), emojiMark, false);
                    break;
                }
                case "xmas": {
                    String xmas = material.getUri();
                    if (xmas == null) {
                        break;
                    }
                    try (InputStream inputStream = getResources().getAssets().open(xmas)) {
                        Bitmap src = BitmapFactory.decodeStream(inputStream);
                        StickerBitmap bitmap = new StickerBitmap(3, xmas, src);
                        StickerMark mark = drawView.addBitmapSticker(bitmap, style);
                        applyRegion(material.getRegion(), mark, false);
                    } catch (IOException e) {
                    }
                    break;
                }
                case "meme_online":
                    try {
                        String onlineUri = material.getUri();
                        if (onlineUri == null) {
                            break;
                        }
                        // The online image arrives in a callback after this loop has finished; a
                        // failed fetch adds nothing.
                        ImageLoader.fetchBitmap(onlineUri, new BitmapCallback() {
                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                StickerBitmap memeBitmap = new StickerBitmap(4, onlineUri, bitmap);
                                StickerMark memeMark = drawView.addBitmapSticker(memeBitmap, style);
                                applyRegion(material.getRegion(), memeMark, false);
                            }
                        });
                    } catch (Throwable e) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When a meme icon URL is configured, loads it behind the emoji button. Once the image is
     * ready, the icon shows, the emoji button becomes invisible but keeps its space, and tapping
     * the image opens the emoji dialog. With no URL or a failed load, the emoji button stays as it
     * is.
     */
    private void loadBackgroundImage() {
        String uri = ConfigLoader.getInstance().getMemeIconUrl();
        if (!StringUtils.isEmpty(uri)) {
            ImageView bg = getView().findViewById(R.id.iv_background);
            View cover = getView().findViewById(R.id.btn_anim_maker_emoji);
            View icon = getView().findViewById(R.id.iv_meme_icon);
            ImageLoader.loadWithListener(bg, uri, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException q, Object o, Target<Drawable> h, boolean z) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable o, Object obj2, Target<Drawable> a, com.bumptech.glide.load.DataSource d, boolean z) {
                    bg.setImageDrawable(o);
                    icon.setVisibility(View.VISIBLE);
                    cover.setVisibility(View.INVISIBLE);
                    bg.setOnClickListener(v -> onImageClick(v));
                    return false;
                }

                private void onImageClick(View v) {
                    showEmojiDialog();
                }
            });
        }
    }

    /**
     * Animates 0 to 1, mapped to 0 to 360 degrees. setRepeatCount(1) plays the animation twice, so
     * the view makes two full turns and ends at 360 degrees, which looks the same as at rest.
     */
    private void spinView(View targetView) {
        float start = 0.0F;
        float span = 1.0F;
        ValueAnimator animator = ValueAnimator.ofFloat(start, start + span);
        animator.addUpdateListener(source -> {
            if (targetView == null) {
                return;
            }
            targetView.setRotation((float) source.getAnimatedValue() * 360.0F);
        });
        animator.setRepeatCount(1);
        animator.start();
    }

    /**
     * Binds views, then sets up drawView before the buttons and the background image. The bottom
     * sheet starts hidden, and its peek height is recomputed on every layout change of
     * canvasContainer.
     */
    private void initViews(View rootView) {
        initMemeIcons(rootView);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        LinearLayout toolbar = rootView.findViewById(R.id.layout_toolbar);
        // Top padding equals the status bar height, so the toolbar sits below the status bar.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> {
        });
        ImageLoader.load((ImageView) rootView.findViewById(R.id.iv_marquee), "file:///android_asset/text_star.webp");
        canvasFrame = rootView.findViewById(R.id.const_canvas);
        stickerPreviewFrame = rootView.findViewById(R.id.sticker_preview_frame);
        previewImage = rootView.findViewById(R.id.previewImgView);
        loadingView = rootView.findViewById(R.id.loadingView);
        fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
        toolsPanel = rootView.findViewById(R.id.layout_tools);
        derivativeView = rootView.findViewById(R.id.derivativeView);
        String portalTag;
        if (StringUtils.isEmpty(portal)) {
            portalTag = "";
        } else {
            portalTag = portal.toLowerCase();
        }
        // Tags derivativeView with the lowercased portal, or with an empty string when no portal
        // was given.
        derivativeView.setTag(portalTag);
        toolsPanel.setOnClickListener(this::onPreviewClick);

        rootView.findViewById(R.id.btn_reset).setOnClickListener(this::onResetClick);
        toolbarView = rootView.findViewById(R.id.layout_action_bar);
        backButton = rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this::onBackClick);
        doneButton = rootView.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this::onDoneClick);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_root);
        leftHandle = rootView.findViewById(R.id.iv_handle_left);
        rightHandle = rootView.findViewById(R.id.iv_handle_right);
        canvasContainer = rootView.findViewById(R.id.const_preview);
        bottomBarContainer = rootView.findViewById(R.id.const_bottom_bar);
        adContainer = rootView.findViewById(R.id.ads);
        placeholderContainer = rootView.findViewById(R.id.const_placeholder);
        leftHandle.setOnClickListener(v -> {
        });
        rightHandle.setOnClickListener(v -> {
        });
        bottomSheetView = rootView.findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setFitToContents(true);
        canvasContainer.addOnLayoutChangeListener(this::adjustSheetHeight);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // slideOffset runs from -1 (hidden) to 0 (collapsed) and up to 1 (expanded). The
                // alpha value is only logged; for example, -0.5 gives 127. At or below collapsed,
                // the handles fade with 1 + offset, so at -0.5 they are half transparent.
                int alpha = (int) (255.0F * (1.0F + slideOffset));
                Logger.debug("BOTTOM_SHEET_AB", "value : " + slideOffset + " --> " + alpha);
                if (slideOffset <= 0) {
                    leftHandle.setAlpha(1.0F + slideOffset);
                    rightHandle.setAlpha(1.0F + slideOffset);
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                Logger.debug("BOTTOM_SHEET_AB", "onStateChanged : " + newState);
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (stylePanelFragment != null) {
                        stylePanelFragment.scrollToTop();
                    }
                    leftHandle.setVisibility(View.INVISIBLE);
                    rightHandle.setVisibility(View.INVISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    leftHandle.setVisibility(View.VISIBLE);
                    rightHandle.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    leftHandle.setVisibility(View.VISIBLE);
                    rightHandle.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING && leftHandle.getVisibility() == View.INVISIBLE) {
                    leftHandle.setAlpha(0.0F);
                    rightHandle.setAlpha(0.0F);
                    leftHandle.setVisibility(View.VISIBLE);
                    rightHandle.setVisibility(View.VISIBLE);
                }
            }
        });
        setupDrawView(rootView);
        bindButtons(rootView);
        loadBackgroundImage();
    }

    /**
     * Adds a random text sticker and moves it down by half the screen width, minus 30 dp, minus
     * half its bitmap height. With a 1080 px screen, 3x density and a 200 px bitmap, that is 540 -
     * 90 - 100 = 350 px. A null mark is left unplaced.
     */
    private void addCenteredSticker(Bitmap bitmap, String str, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h) {
        StickerMark mark = drawView.addTextMark(bitmap, str, color, stroke, bg, shadow, f, g, h, true, null);
        if (mark != null) {
            float offsetY = AppUtils.getScreenWidth(AppContext.get()) / 2.0F;
            offsetY -= AppUtils.dpToPx(30.0F);
            offsetY -= mark.getBitmap().getHeight() / 2.0F;
            mark.getMatrix().postTranslate(0.0F, offsetY);
        }
    }

    private void postSheetExpand() {
        // Posted to the coordinator's queue, so the sheet state changes after work already queued
        // there, such as a just-committed fragment transaction.
        coordinatorLayout.post(() -> expandBottomSheet());
    }

    /**
     * A tap on the canvas opens the style panel only when the sheet is hidden and no text editor
     * is showing.
     */
    private void onDrawViewClick() {
        if (textEditorFragment == null || !textEditorFragment.isVisible()) {
            Logger.debug(TAG, "cur state = " + bottomSheetBehavior.getState());
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                showStylePanel();
            }
        }
    }

    /**
     * Sizes canvasFrame to a square of min(screen width, space left by the toolbar, bottom bar and
     * tools). It then sets the peek height to the part of canvasContainer below the toolbar and
     * canvas, plus 20 dp. The max height is two thirds of the screen width, but never below the
     * peek. Example: a 2000 container, 150 toolbar, 1080 target and 20 dp = 60 give a peek of 830
     * and a max of max(720, 830) = 830.
     */
    private void adjustSheetHeight(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int screenHeight = AppUtils.getScreenWidth(getContext());
        int availableHeight = canvasContainer.getHeight() - toolbarView.getHeight() - bottomBarContainer.getHeight() - toolsPanel.getHeight();
        int currentWidth = canvasFrame.getWidth();
        int currentHeight = canvasFrame.getHeight();

        int targetSize = Math.min(screenHeight, availableHeight);
        // Skipped when the frame is already square at the target size; the relayout triggers this
        // listener again, and this check ends that cycle.
        if (currentWidth != targetSize || currentHeight != targetSize) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) canvasFrame.getLayoutParams();
            layoutParams.width = targetSize;
            layoutParams.height = targetSize;
            canvasFrame.setLayoutParams(layoutParams);
            canvasFrame.getParent().requestLayout();
            canvasFrame.requestLayout();
        }

        int peekHeight = canvasContainer.getHeight() - toolbarView.getHeight() - targetSize + AppUtils.dpToPx(20.0F);
        bottomSheetBehavior.setPeekHeight(peekHeight);
        bottomSheetBehavior.setMaxHeight(Math.max(screenHeight / 3 * 2, peekHeight));
    }

    private void onPreviewClick(View v) {
        if (drawView != null) drawView.clearStickerFocus();
    }

    private void onResetClick(View v) {
        if (drawView != null) drawView.clearStickerFocus();
    }

    private void onBackClick(View v) {
        EventTracker.track("RalmeLix_Back_Click");
        requireActivity().onBackPressed();
    }

    private void onTextButtonClick(View anchor) {
        // Rapid repeat taps are ignored.
        if (ViewUtils.isFastClick(anchor)) {
            return;
        }
        EventTracker.track("DIYMaker_Text_Click");
        showStylePanel();
    }

    private void onEmojiClick(View v) {
        showEmojiDialog();
    }

    private void onRandomClick(ImageView view, View v) {
        EventTracker.track("DIYMaker_Random_Click");
        spinView(view);
        applyRandomStyle();
    }

    private void onDoneClick(View v) {
        // Done saves first; saveSticker runs only from the save callback, that is, after a
        // non-empty result path was produced.
        saveImage((outputUri, textMarks) -> saveSticker(outputUri, textMarks));
    }

    /**
     * Copies the saved file into a new sticker named by source (template, tenor or other),
     * registers it locally and stores the template JSON under "s_tmpl:" plus the id. It then
     * either returns the sticker to the caller or opens the save editor. A failed copy shows a
     * toast and keeps the screen open; any thrown error is only logged.
     */
    private void saveSticker(Uri uri, ArrayList arrayList) {
        String stickerId;
        makerProcess.finishTool("DIY");
        EventTracker.send("DIYMaker_Done_Click", EventParams.ofPortal(TextUtils.isEmpty(portal) ? "Other" : portal));

        try {
            // Falls back to the original image path when no output Uri was passed; if that still
            // yields no Uri, nothing is saved.
            uri = uri == null ? UriUtils.parseUri(imagePath) : uri;
            if (uri != null) {
                // Prefix order: a template id wins over the tenor portal, so a tenor image opened
                // from a template still gets "sticker_meme_".
                if (!StringUtils.isEmpty(templateId)) {
                    stickerId = "sticker_meme_" + FileNames.generate();
                } else if (StringUtils.isEqual(portal, "tenor")) {
                    stickerId = "sticker_tenor_" + FileNames.generate();
                } else {
                    stickerId = "sticker_pe_" + FileNames.generate();
                }
                String fileName = stickerId + ".webp";

                boolean copied = FileUtils.copy(uri.toString(), fileName);
                if (!copied) {
                    ToastUtils.show(AppContext.get(), "Save failed, please try again!");
                    return;
                }
                List list2 = new ArrayList();
                if (!CollectionUtils.isEmpty(arrayList)) {
                    list2.addAll(arrayList);
                }
                ArrayList localPaths = new ArrayList();
                ArrayList remotePaths = new ArrayList();
                localPaths.add(fileName);
                if (!TextUtils.isEmpty(editId)) {
                    remotePaths.add(editId);
                }
                Activity activity = getActivity();
                LocalStickerHelper.updateLocalStickerOrder(fileName, true, false);
                LocalStickerHelper.addNewSticker(fileName);
                LocalStickerHelper.recordCreatedSticker(fileName, classification, templateId, null, null);
                StickerTemplate stickerTemplate = drawView.getTemplate();
                if (stickerTemplate != null) {
                    String stickerTempJson = new Gson().toJson(stickerTemplate);
                    Logger.debug(TAG, "tmpl data: " + stickerTempJson);
                    KeyValueStore.getInstance().putString("s_tmpl:" + stickerId, stickerTempJson);
                }
                if (!ViewUtils.isContextDestroyed(activity)) {
                    // Flag 1 returns the sticker to the calling activity with RESULT_OK (-1), plus
                    // its id and file name. Otherwise the save editor opens with the paths, the
                    // text marks and the source details.
                    if (makerProcess.hasFlag(1)) {
                        Intent intent = new Intent();
                        intent.putExtra("LOCAL_STICKER", stickerId);
                        intent.putExtra("LOCAL_STICKER_PATH", fileName);
                        activity.setResult(-1, intent);
                    } else {
                        makerProcess.openEditorSave(activity, localPaths, new ArrayList(list2), remotePaths, classification, portal, bgId, imagePath, templateStyleId);
                    }
                    // Reached in both branches, but only while the activity is still alive.
                    activity.finish();
                }
            }

        } catch (Throwable th) {
            Logger.error(TAG, "error ", th);
        }
    }

    /**
     * Only text materials are handled. With no focused text sticker, it opens the text editor for
     * a new sticker in this style and keeps the material in currentMaterial for placement. With a
     * focused text sticker, it re-renders that sticker's text in the style at the same index and
     * resets its scale. The sheet is shown again in both cases.
     */
    private void onStyleItemClick(MakerStyleEntity entity) {
        Material content = entity.getContent();
        if (content == null || !"text".equals(content.getMaterial())) {
            return;
        }
        EventTracker.track("DIYMaker_Style_Item_Click");
        StickerMark mark = drawView == null ? null : drawView.getCurrentFocusStickerMark();
        if (mark != null) {
            // The style id is stored on any focused mark, even a non-text one that then goes down
            // the new-sticker branch.
            mark.setStyleId(entity.getId());
            setSelectedStyleId(entity.getId());
        }
        int index = drawView.indexOf(mark);
        if (mark == null || index < 0 || mark.getType() != 1) {
            if (drawView != null) {
                drawView.clearStickerFocus();
            }
            currentMaterial = content;
            TextStyle textStyle = content.getTextStyle();
            if (textStyle == null) {
                currentMaterial = null;
                return;
            }
            String tag = "DIYMakerText";
            // The editor tag reflects the calling maker only on the first pick, because
            // paramsFromOtherMaker is zeroed right after.
            if (paramsFromOtherMaker == 1) {
                tag = "SimpleMaker";
            } else if (paramsFromOtherMaker == 2) {
                tag = "VideoMaker";
            }
            // Index -1 tells the editor this is a new sticker; the font size is converted from the
            // web 512 px scale to phone sp.
            openTextEditor(-1, "", textStyle.getStyleTextColor(), textStyle.getStyleTextStrokeColor(), textStyle.getStyleTextBgColor(), textStyle.getStyleTextShadow(), TextStyle.web512PxToPhoneSp(textStyle.getFontSize()), textStyle.getFontResId(requireContext()), textStyle.getGravity(), tag, entity.getId());
            paramsFromOtherMaker = 0;
        } else {
            TextStyle textStyle2 = content.getTextStyle();
            if (textStyle2 != null) {
                addStyledTextSticker(mark.getText(), textStyle2, (bitmap, str, color, stroke, bg, shadow, fontSize, fontResId, gravity) -> addTextStyle(index, entity, content, bitmap, str, color, stroke, bg, shadow, fontSize, fontResId, gravity));
            }
        }
        postSheetExpand();
    }

    private void handleMemeEntity(MakerMemeEntity entity) {
        loadMemeBitmap(entity);
    }

    private void showStylePanel() {
        StickerMark currentMark = drawView.getCurrentFocusStickerMark();
        // Non-text focus is cleared, so the next style pick takes the new-text path.
        if (currentMark != null && currentMark.getType() != StickerMark.TYPE_TEXT) {
            drawView.clearStickerFocus();
        }
        // The panel is created and committed only once; later calls just expand the sheet, and
        // later selections reach the panel through setSelectedStyleId.
        if (stylePanelFragment == null) {
            stylePanelFragment = new StyleFragment();
            Bundle args = new Bundle();
            args.putString("styleId", selectedStyleId);
            stylePanelFragment.setArguments(args);
            stylePanelFragment.setOnDoneClickListener(() -> collapseBottomSheet());
            stylePanelFragment.setSelectListener(entity -> onStyleItemClick(entity));
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_bottom_sheet, stylePanelFragment).commit();
        }
        postSheetExpand();
    }

    /**
     * Hides the sheet; returns Unit for the Kotlin-typed done listener.
     */
    private Unit collapseBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        return Unit.INSTANCE;
    }

    private void expandBottomSheet() {
        try {
            // COLLAPSED shows the sheet at its peek height; any exception from setState is
            // swallowed.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } catch (Exception e) {
        }
    }

    private void showEmojiDialog() {
        if (drawView != null) drawView.clearStickerFocus();
        EmojiMemeDialog emojiDialog = new EmojiMemeDialog();
        // The dialog receives this fragment's own arguments bundle.
        emojiDialog.setArguments(getArguments());
        emojiDialog.setStickerSelectListener(bitmap -> addStickerBitmap(bitmap));
        emojiDialog.setMemeSelectListener(entity -> onMemeSelected(entity));
        emojiDialog.show(getChildFragmentManager(), "emojiDialog");
        EventTracker.track("DIYMaker_Emoji_Click");
    }

    private void onMemeSelected(MakerMemeEntity entity) {
        if (entity != null) {
            loadMemeEntity(entity);
        }
    }

    private void loadMemeEntity(MakerMemeEntity entity) {
        // Glide's blocking get() in loadMemeBitmap may not run on the main thread, so the load
        // moves to a background thread.
        ThreadUtils.runInBackground(() -> handleMemeEntity(entity));
    }

    /**
     * Downloads the meme thumbnail synchronously, then posts the sticker to the UI thread, tagged
     * with the meme's id. Any failure is logged and nothing is added.
     */
    private void loadMemeBitmap(MakerMemeEntity entity) {
        try {
            Bitmap bitmap = Glide.with(getActivity())
                    .asBitmap()
                    .load(entity.getThumb())
                    .submit()
                    .get();
            StickerBitmap stickerBitmap = new StickerBitmap(4, entity.getThumb(), bitmap);
            ThreadUtils.postOnUiThread(() -> addMemeSticker(stickerBitmap, entity));
        } catch (Throwable th) {
            Logger.error(TAG, "getMemeBitmap error ", th);
        }
    }

    private void addMemeSticker(StickerBitmap bitmap, MakerMemeEntity entity) {
        drawView.addBitmapSticker(bitmap, entity.getId());
    }

    private void addInitialText(Material material) {
        if (material == null) {
            return;
        }
        addStyledTextSticker(material.getText(), material.getTextStyle(), (bitmap, str, color, stroke, bg, shadow, f, g, h) -> addStickerFromMaterial(material, bitmap, str, color, stroke, bg, shadow, f, g, h));
    }

    private void addRandomSticker() {
        addRandomTextSticker(null, (bitmap, str, color, stroke, bg, shadow, f, g, h) -> addCenteredSticker(bitmap, str, color, stroke, bg, shadow, f, g, h));
    }

    /**
     * Null marks are ignored. Placement is computed against the canvas width.
     */
    private void applyRegion(Region region, StickerMark stickerMark, boolean z) {
        if (stickerMark == null)
            return;
        StyleEditText.placeInRegion(stickerMark.getMatrix(), stickerMark.getBitmap(), drawView.getWidth(), region, z);
    }

    private void addStyleSticker(MakerStyleEntity entity, Material material, Bitmap bitmap, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h) {
        StickerMark mark = drawView.addTextSticker(bitmap, text, color, stroke, bg, shadow, f, g, h, entity.getId());
        applyRegion(material.getRegion(), mark, true);
    }

    /**
     * Shows TextEditFragment over the screen with the given values. While it is open, the tools,
     * toolbar and bottom sheet are hidden, canvas touches are off and the status bar is black.
     * Each listener outcome first calls closeTextEditor, which reverses all of this.
     */
    private void openTextEditor(int index, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h, String tag, String stickerId) {
        logColors("edit ", color.getColors());

        textEditorFragment = TextEditFragment.newInstance(index, text, color, stroke, bg, shadow, f, g, h, tag, stickerId);
        textEditorFragment.setListener(new TextEditFragment.TextEditListener() {
            @Override
            public void onCancel(int index) {
                closeTextEditor();
                // Index -1 means the editor was opened for a new sticker, so there is nothing to
                // restore.
                if (index != -1) {
                    drawView.restoreSticker(index);
                }
                currentMaterial = null;
            }

            @Override
            public void onDelete(int index) {
                closeTextEditor();
                if (index >= 0) {
                    drawView.removeCurrent();
                }
                currentMaterial = null;
                setSelectedStyleId(null);
            }

            @Override
            public void onAdd(Bitmap bitmap, String newText, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h, String stickerId) {
                closeTextEditor();
                if (drawView != null && bitmap != null) {
                    StickerMark mark = drawView.addTextSticker(bitmap, newText, color, stroke, bg, shadow, f, g, h, stickerId);
                    // text is the value the editor opened with; a changed text marks the sticker
                    // as user-edited for applyRandomStyle.
                    if (!TextUtils.equals(text, newText)) {
                        addedStickers.add(mark);
                    }
                    // Only a sticker started from a style pick has a currentMaterial region to
                    // apply.
                    if (mark != null && currentMaterial != null) {
                        applyRegion(currentMaterial.getRegion(), mark, true);
                    }
                    currentMaterial = null;
                    // Leaving the editor with a result reopens the style panel.
                    showStylePanel();
                }
            }

            @Override
            public void onUpdate(Bitmap bitmap, int index, String newText, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h) {
                logColors("edit ", color.getColors());
                closeTextEditor();

                if (drawView != null && bitmap != null) {
                    // Replaces the sticker in place at the edited index, with no style id.
                    StickerMark mark = drawView.replaceTextSticker(bitmap, index, newText, color, stroke, bg, shadow, f, g, h, null);
                    if (!TextUtils.equals(text, newText)) {
                        addedStickers.add(mark);
                    }
                    currentMaterial = null;
                    showStylePanel();
                }
            }
        });

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, textEditorFragment)
                .commit();

        fragmentContainer.setVisibility(View.VISIBLE);
        toolsPanel.setVisibility(View.GONE);
        toolbarView.setVisibility(View.INVISIBLE);
        drawView.setIsTouchEnable(false);
        coordinatorLayout.setVisibility(View.INVISIBLE);
        DisplayUtils.setStatusBarColor(getActivity(), 0xff000000, 0);
    }

    /**
     * Renders a centered text sticker at 52 sp in a random font and a random color scheme, using
     * the given string or a random style text. Cases 0 to 2 color the text: in case 0 plain white
     * text gets a black stroke and anything else a white one; in case 1 plain black text gets a
     * white stroke and anything else a black one; case 2 uses the default stroke. Any other value
     * fills the background instead, with white text on plain black and black text otherwise.
     */
    private void addRandomTextSticker(String styleId, TextRenderCallback callback) {
        int fontResId = TextStyle.getRandomFontResId();

        String text;
        if (!TextUtils.isEmpty(styleId)) {
            text = styleId;
        } else {
            List texts = getStyleTexts(false);
            // Throws when no style texts are available, because nextInt(0) is illegal.
            text = (String) texts.get(new Random().nextInt(texts.size()));
        }

        StyleEditText editText = createStyleEditText();
        editText.setText(text);
        editText.setGravity(Gravity.CENTER);

        int[] randomColors = editText.randomColors().getColors();

        TextColor textColors = null;
        SizeConfig strokeColor = null;
        BackgroundColor bgColor = null;
        int colorCase = RandomUtils.nextInt(0, 4);

        if (colorCase == 0) {
            textColors = new TextColor(randomColors);
            if (textColors.getColors().length == 1 && textColors.getColors()[0] == ColorItem.COLOR_WHITE) {
                strokeColor = SizeConfig.BLACK;
            } else {
                strokeColor = SizeConfig.WHITE;
            }
            bgColor = BackgroundColor.NONE;

        } else if (colorCase == 1) {
            textColors = new TextColor(randomColors);
            if (textColors.getColors().length == 1 && textColors.getColors()[0] == ColorItem.COLOR_BLACK) {
                strokeColor = SizeConfig.WHITE;
            } else {
                strokeColor = SizeConfig.BLACK;
            }
            bgColor = BackgroundColor.NONE;

        } else if (colorCase == 2) {
            textColors = new TextColor(randomColors);
            strokeColor = SizeConfig.DEFAULT;
            bgColor = BackgroundColor.NONE;

        } else {
            strokeColor = SizeConfig.DEFAULT;
            bgColor = new BackgroundColor(randomColors);
            if (bgColor.getColors().length == 1 && bgColor.getColors()[0] == ColorItem.COLOR_BLACK) {
                textColors = TextColor.WHITE;
            } else {
                textColors = TextColor.BLACK;
            }
        }

        logColors("random ", textColors.getColors());

        editText.setTextStyle(textColors, strokeColor, bgColor, null, true);
        editText.setFontResId(fontResId);
        editText.setFontSize(52.0F);
        editText.invalidate();
        editText.requestLayout();

        TextColor finalTextColors = textColors;
        SizeConfig finalStrokeColor = strokeColor;
        BackgroundColor finalBgColor = bgColor;
        // The 50 ms delay gives the attached StyleEditText a layout pass before its screenshot; no
        // shadow is applied on this path.
        editText.postDelayed(() -> invokeTextCallback(editText, callback, text, finalTextColors, finalStrokeColor, finalBgColor, null, 52.0F, fontResId, Gravity.CENTER), 50L);
    }

    /**
     * Replaces the focused text sticker at index with the re-rendered bitmap, keeps its old region
     * and selects styleId, which may be null.
     */
    private void addDrawnSticker(int index, String styleId, Region region, Bitmap bitmap, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h) {
        StickerMark mark = drawView.replaceTextSticker(bitmap, index, text, color, stroke, bg, shadow, f, g, h, styleId);
        applyRegion(region, mark, true);
        setSelectedStyleId(styleId);
    }

    /**
     * Restyle target for onStyleItemClick: replaces the sticker at index and resets its scale to 1
     * before the material's region is applied.
     */
    private void addTextStyle(int index, MakerStyleEntity style, Material material, Bitmap bitmap, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h) {
        StickerMark mark = drawView.replaceTextSticker(bitmap, index, text, color, stroke, bg, shadow, f, g, h, style.getId());
        mark.setScale(1.0F);
        applyRegion(material.getRegion(), mark, true);
    }

    private void addTextStickerFromStyle(int index, String styleId, Material material, Bitmap bitmap, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h) {
        StickerMark mark = drawView.replaceTextSticker(bitmap, index, text, color, stroke, bg, shadow, f, g, h, styleId);
        applyRegion(material.getRegion(), mark, true);
        setSelectedStyleId(styleId);
    }

    /**
     * Template text is added with style as its tag and placed by the region with the false flag,
     * unlike the stickers created from a style pick.
     */
    private void addTextSticker(String style, Material material, Bitmap bitmap, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow, float f, int g, int h) {
        StickerMark mark = drawView.addTextMark(bitmap, text, color, stroke, bg, shadow, f, g, h, true, style);
        applyRegion(material.getRegion(), mark, false);
    }

    /**
     * Removes the editor fragment and undoes each visibility, touch and status-bar change made by
     * openTextEditor.
     */
    private void closeTextEditor() {
        showChildFragment(textEditorFragment);
        fragmentContainer.setVisibility(View.GONE);
        toolsPanel.setVisibility(View.VISIBLE);
        toolbarView.setVisibility(View.VISIBLE);
        drawView.setIsTouchEnable(true);
        coordinatorLayout.setVisibility(View.VISIBLE);
        DisplayUtils.resetStatusBar(getActivity());
    }

    private void previewImageAsync(String str, String str2) {
        ThreadUtils.runOnUiThread(() -> loadPreviewImage(str, str2));
    }

    private void addStickerBitmap(StickerBitmap bitmap) {
        drawView.addBitmapSticker(bitmap, null);
    }

    /**
     * The view is removed right after the screenshot, so each render leaves stickerPreviewFrame as
     * it was.
     */
    private Bitmap captureTextBitmap(StyleEditText editText) {
        Bitmap bitmap = editText.getScrollScreenShot();
        removeTextEditor(editText);
        return bitmap;
    }

    /**
     * The canvas base is a fresh 512x512 white bitmap; failures are only logged.
     */
    private void setDrawViewBitmap() {
        try {
            Bitmap background = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            new Canvas(background).drawColor(getResources().getColor(R.color.white_100));
            drawView.setBitmap(background);
        } catch (Exception e) {
            Logger.error("RalmeLixFragment", "setDrawViewBitmap: ", e);
        }
    }

    private void applyTemplate(StickerTemplate template, String style) {
        addTemplateMaterials(template, style);
    }

    /**
     * Returns the sticker text pool: remote texts if any, else cached local texts, else texts
     * parsed from the config JSON array. With fetchRemote true and no remote texts yet, it also
     * starts an async fetch whose result is used by later calls. A JSON failure returns what was
     * parsed so far and leaves the local cache empty.
     */
    private List getStyleTexts(boolean fetchRemote) {
        if (fetchRemote && CollectionUtils.isEmpty(remoteStickerTexts)) {
            StickerListFetcher fetcher = StickerListFetcher.INSTANCE;

            fetcher.fetchStickerListAsync((texts) -> onRemoteStylesLoaded(texts));

        }

        if (!CollectionUtils.isEmpty(remoteStickerTexts)) {
            return remoteStickerTexts;
        } else if (!CollectionUtils.isEmpty(localStickerTexts)) {
            return localStickerTexts;
        } else {
            List texts = new ArrayList();

            try {
                String memeTextList = ConfigLoader.getInstance().getMemeTextList();
                JSONArray jsonArray = new JSONArray(memeTextList);

                for(int i = 0; i < jsonArray.length(); ++i) {
                    // Keeps only strings shorter than 12 characters: "hello" (5) is kept, "good
                    // morning" (12) is dropped.
                    if (jsonArray.optString(i).length() < 12) {
                        texts.add(jsonArray.optString(i));
                    }
                }

                localStickerTexts.addAll(texts);
            } catch (Exception e) {
            }

            return texts;

        }
    }

    private Unit onRemoteStylesLoaded(List texts) {
        // A null or empty result leaves earlier remote texts in place.
        if (texts != null && !texts.isEmpty()) {
            remoteStickerTexts.clear();
            remoteStickerTexts.addAll(texts);
        }

        return null;
    }

    /**
     * Renders text in a stored TextStyle with an off-screen StyleEditText: colors, background and
     * shadow as given, stroke size and font size converted from the web 512 px scale, and the
     * style's font if it resolves. After 50 ms the view is laid out again, screenshotted and
     * removed, and the callback gets the bitmap with the values used.
     */
    private void addStyledTextSticker(String text, TextStyle style, TextRenderCallback callback) {
        StyleEditText editText = createStyleEditText();
        editText.setText(text);

        TextColor textColors = style.getStyleTextColor();
        SizeConfig strokeColor = style.getStyleTextStrokeColor();
        SizeConfig adjustedStroke;
        // Stroke type 0 is replaced by a default SizeConfig.
        if (strokeColor.getColorCount() == 0) {
            adjustedStroke = new SizeConfig();
        } else {
            adjustedStroke = new SizeConfig(strokeColor.getColor(), TextStyle.web512PxToPhoneSp(strokeColor.getSize()));
        }

        BackgroundColor bgColor = style.getStyleTextBgColor();
        ShadowParams shadow = style.getStyleTextShadow();
        float fontSize = TextStyle.web512PxToPhoneSp(style.getFontSize());
        int gravity = style.getGravity();
        int fontResId;
        try {
            fontResId = style.getFontResId(requireContext());
            editText.setFontResId(fontResId);
        } catch (Exception e) {
            // When the style's font cannot be resolved, the edit text keeps its current font and
            // that font is reported.
            fontResId = editText.getFontResId();
        }

        editText.setGravity(gravity);
        editText.setFontSize(fontSize);
        editText.setTextStyle(textColors, adjustedStroke, bgColor, shadow, true);
        editText.invalidate();
        editText.requestLayout();

        SizeConfig finalAdjustedStroke = adjustedStroke;
        int finalFontResId = fontResId;
        editText.postDelayed(() -> invokeTextCallbackAfterLayout(editText, callback, text, textColors, finalAdjustedStroke, bgColor, shadow, fontSize, finalFontResId, gravity), 50L);
    }

    private void invokeTextCallback(StyleEditText editText, TextRenderCallback callback, String text, TextColor colors, SizeConfig strokes, BackgroundColor bg, ShadowParams shadow, float fontSize, int fontResId, int gravity) {
        // Screenshot without an extra layout request; this is the random-color path.
        callback.onTextRendered(captureTextBitmap(editText), text, colors, strokes, bg, shadow, fontSize, fontResId, gravity);
    }

    private void invokeTextCallbackAfterLayout(StyleEditText editText, TextRenderCallback callback, String text, TextColor colors, SizeConfig strokes, BackgroundColor bg, ShadowParams shadow, float fontSize, int fontResId, int gravity) {
        // Requests layout once more before the screenshot taken right after.
        editText.requestLayout();
        callback.onTextRendered(captureTextBitmap(editText), text, colors, strokes, bg, shadow, fontSize, fontResId, gravity);
    }

    /**
     * Keeps the field and the style panel's highlight in step; the panel reads the field itself
     * only when it is created.
     */
    private void setSelectedStyleId(String styleId) {
        selectedStyleId = styleId;
        if (stylePanelFragment != null) {
            stylePanelFragment.selectStyle(selectedStyleId);
        }
    }

    private void loadDataAsync() {
        // loadTemplateData runs off the UI thread and posts each view change back to it.
        ThreadUtils.runInBackground(() -> loadTemplateDataOnStart());
    }

    private void setSaveEnabled(boolean enabled) {
        // No-op before the views are bound; clickability follows the enabled state.
        if (doneButton == null) {
            return;
        }
        doneButton.setEnabled(enabled);
        doneButton.setClickable(enabled);
    }

    /**
     * This method and removeTextEditor both lock the fragment around changes to
     * stickerPreviewFrame's children.
     */
    private synchronized StyleEditText createStyleEditText() {
        StyleEditText editText = new StyleEditText(getContext(), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        stickerPreviewFrame.addView(editText, params);
        return editText;
    }

    public synchronized void removeTextEditor(StyleEditText view) {
        stickerPreviewFrame.removeView(view);
    }

    private void loadTemplateDataOnStart() {
        loadTemplateData();
    }

    /**
     * Closes any open editor, prepares drawView, shows a loading dialog and runs encodeEditedImage
     * on the io scheduler, with delivery on the main thread. The worker stores the output path in
     * resultPath before onComplete, and the callback then gets its Uri plus the text marks. On
     * error or completion the dialog is dismissed and the preview background restored, unless the
     * activity is gone.
     */
    public void saveImage(ResultCallback callback) {
        hideEditorIfVisible();
        drawView.prepareForSave();
        // The preview's shape background is cleared during the save and restored in onComplete or
        // onError.
        previewImage.setBackgroundResource(android.R.color.transparent);
        // Disposes any earlier save still running, while the container itself stays usable for the
        // new subscription.
        disposables.clear();

        AtomicReference resultPath = new AtomicReference(null);
        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE, false, getString(R.string.generating_your_meme)).showLoading(getChildFragmentManager());
        Observable.create(emitter -> encodeEditedImage(resultPath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // Progress pairs from the encoder callbacks arrive here and are not displayed.
                    public void onProgress(Pair pair) {
                    }

                    @Override
                    public void onSubscribe(Disposable cd) {
                        disposables.add(cd);
                    }

                    @Override
                    public void onNext(Object aInt) {
                        onProgress((Pair) aInt);
                    }

                    @Override
                    public void onComplete() {
                        if (ViewUtils.isContextDestroyed(getActivity())) {
                            return;
                        }
                        LoadingWithTitleFragment.dismissLoading(getChildFragmentManager());
                        previewImage.setBackgroundResource(R.drawable.draw_shape);
                        // A missing path or callback ends silently, after the dialog has been
                        // dismissed.
                        if (!StringUtils.isEmpty((String) resultPath.get()) && callback != null) {
                            callback.onSaved(UriUtils.parseUri((String) resultPath.get()), drawView.getTextMarks());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (ViewUtils.isContextDestroyed(getActivity())) {
                            return;
                        }

                        LoadingWithTitleFragment.dismissLoading(getChildFragmentManager());
                        Logger.exception(TAG, e);
                        previewImage.setBackgroundResource(R.drawable.draw_shape);
                    }
                });
    }

    /**
     * Runs on the io thread. Captures drawView's overlay, round-trips it through a temp webp and
     * then picks an output: an animated GIF or webp source is re-encoded with the overlay, and
     * anything else is flattened onto a 512x512 preview capture. The path goes into reference
     * before onComplete, and any failure becomes onError unless disposables was disposed.
     */
    private void encodeEditedImage(AtomicReference reference, Emitter emitter) {
        try {
            String fileName;
            // Drawing-cache access happens on the UI thread; this worker blocks until the bitmap
            // comes back.
            Bitmap canvasBitmap = captureOnUiThread(() -> {
                drawView.setDrawingCacheEnabled(true);
                drawView.buildDrawingCache();
                drawView.setDrawingCacheQuality(1048576);

                // Copies the full cached view area into a new bitmap before the cache is
                // destroyed.
                Bitmap captured = Bitmap.createBitmap(drawView.getDrawingCache(), 0, 0, drawView.getWidth(), drawView.getHeight());
                drawView.setDrawingCacheEnabled(false);
                drawView.destroyDrawingCache();
                return captured;
            });

            String tempPath = FileUtils.rootPath + File.separator + "temp";
            FileUtils.ensureDir(tempPath);
            // Fixed temp names mean each save overwrites the previous intermediate and output
            // files.
            fileName = tempPath + File.separator + ".effect_edit_out.webp";

            boolean result = BitmapUtils.saveAsWebp(canvasBitmap, fileName);
            // The capture is recycled once it is written; from here on only the decoded copy is
            // used.
            BitmapUtils.recycle(canvasBitmap);
            if (!result) {
                Logger.warn(TAG, "save bitmap failed");
                throw new RuntimeException("Error while encoding anim webp");
            }

            // The overlay is decoded back from the webp just written, and this copy is the mask on
            // every output path.
            Bitmap maskBitmap = BitmapFactory.decodeFile(fileName);
            fileName = tempPath + File.separator + ".edit_out.webp";

            // Source bytes are re-read for animated previews and for every non-http source; a
            // static http image is flattened from the preview capture instead.
            if (hasAnimation || !StringUtils.startsWith(imagePath, "http")) {
                InputStream inputStream;
                if (StringUtils.startsWith(imagePath, "asset:///")) {
                    inputStream = getContext().getAssets().open(imagePath.replace("asset:///", ""));
                } else if (StringUtils.startsWith(imagePath, "file://")) {
                    inputStream = new FileInputStream(Uri.parse(imagePath).getPath());
                } else {
                    // Any other scheme reads the local copy set when the preview loaded; if that
                    // copy is null, the FileInputStream constructor throws and the save reports an
                    // error.
                    inputStream = new FileInputStream(cachedImageFile);
                }

                byte[] buffer;
                try {
                    // The buffer size comes from available(), and the bytes are read in a single
                    // call.
                    buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                } finally {
                    AppUtils.closeQuietly(inputStream);
                }
                if (GifStickerConverter.isGifData(buffer)) {
                    boolean success = encodeWebpFile(buffer, maskBitmap, fileName, new GifProgressCallback(this, emitter));
                    if (success) {
                        reference.set(fileName);
                        emitter.onComplete();
                    } else if (!disposables.isDisposed()) {
                        emitter.onError(new RuntimeException("encode gif failed"));
                    }
                } else if (BitmapUtils.isAnimatedWebp(buffer)) {
                    // The encoder gets the app cache directory path, the source bytes and the
                    // mask; a null result is thrown as an error.
                    byte[] encodedAnim = ImageEncoder.encodeWithOverlay(AppContext.get().getCacheDir().getAbsolutePath(), buffer, maskBitmap, new WebpProgressCallback(this, emitter));
                    if (encodedAnim == null) {
                        throw new RuntimeException("Error while encoding anim webp");
                    }
                    FileUtils.write(fileName, encodedAnim);
                    reference.set(fileName);
                    emitter.onComplete();
                } else {
                    saveEditedBitmap(maskBitmap, fileName);
                    reference.set(fileName);
                    emitter.onComplete();
                }
            } else {
                saveEditedBitmap(maskBitmap, fileName);
                reference.set(fileName);
                emitter.onComplete();
            }
        } catch (Throwable e) {
            if (!disposables.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Re-encodes the GIF bytes with the mask through GifStickerConverter and writes the result to
     * outputPath. Returns false on a null result or on any throwable, and closes the stream either
     * way.
     */
    private boolean encodeWebpFile(byte[] gifBytes, Bitmap maskBitmap, String outputPath, libwebp.Callback callback) {
        FileOutputStream outputStream = null;
        boolean success = false;
        try {
            byte[] encodedGif = GifStickerConverter.encodeGif(maskBitmap, gifBytes, callback);
            if (encodedGif != null) {
                outputStream = new FileOutputStream(new File(outputPath));
                outputStream.write(encodedGif);
                outputStream.flush();
                success = true;
            }
        } catch (Throwable e) {
        }
        AppUtils.closeQuietly(outputStream);
        return success;
    }

    /**
     * Scales the preview capture to 512x512, draws the overlay, scaled the same, on top, and writes
     * it at quality 100. Bitmaps and streams are released on both paths.
     */
    private void saveEditedBitmap(Bitmap maskBitmap, String outputPath) {
        Bitmap previewBitmap = captureOnUiThread(() -> {
            previewImage.setDrawingCacheEnabled(true);
            Bitmap captured = BitmapUtils.scale(Bitmap.createBitmap(previewImage.getDrawingCache()), 512, 512);
            previewImage.setDrawingCacheEnabled(false);
            return captured;
        });

        Canvas canvas = new Canvas(previewBitmap);
        Paint paint = new Paint();
        // The capture is drawn onto its own canvas first, then the mask is stretched over the full
        // 512x512 rect.
        canvas.drawBitmap(previewBitmap, 0.0F, 0.0F, paint);
        canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, 512, 512), paint);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputPath);
            // Compression happens in memory first, and the file gets the bytes in a single write.
            BitmapUtils.compress(previewBitmap, outputStream, 100.0F);
            fileOutputStream.write(outputStream.toByteArray());
        } catch (Throwable e) {
            BitmapUtils.recycle(previewBitmap, maskBitmap);
            AppUtils.closeQuietly(fileOutputStream);
            AppUtils.closeQuietly(outputStream);
            throw new RuntimeException(e);
        }
        BitmapUtils.recycle(previewBitmap, maskBitmap);
        AppUtils.closeQuietly(fileOutputStream);
        AppUtils.closeQuietly(outputStream);
    }

    /**
     * Runs a view capture on the UI thread and waits for its bitmap.
     */
    private Bitmap captureOnUiThread(Callable<Bitmap> capture) {
        FutureTask<Bitmap> task = new FutureTask<>(capture);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            // Blocks the caller until the main looper runs the task, so a call from the main
            // thread would never return. Exceptions from the capture are rethrown wrapped in a
            // RuntimeException.
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void hideEditorIfVisible() {
        // Does nothing unless the text editor is visible.
        if (textEditorFragment == null || !textEditorFragment.isVisible())
            return;
        closeTextEditor();
    }

    private void loadImagePath(String imagePath) {
        previewImageAsync(imagePath, null);
    }

    /**
     * Background step: resets the canvas, fetches the online template for editId unless process
     * flag 64 is set, and lets that template override imagePath, bgId and templateStyleId. Without
     * a template image, the "path" argument is used. The preview and the template materials are
     * then applied on the UI thread.
     */
    private void loadTemplateData() {
        resetDrawView();
        OnlineStickerTemplate template = null;
        if (!StringUtils.isEmpty(editId) && !makerProcess.hasFlag(64)) {
            template = StickerTemplateApi.fetchStickerTemplate(editId);
            if (template != null) {
                imagePath = template.getUrl();
                bgId = template.getBgId();
                templateStyleId = template.getStyleId();
            }
        }
        // A null imagePath still reaches loadPreviewImage, which leaves the spinner showing and
        // Done disabled.
        if (StringUtils.isEmpty(imagePath) && getArguments() != null) {
            imagePath = getArguments().getString("path");
        }
        loadImagePath(imagePath);
        applyOnlineTemplate(template);
    }

    private void resetDrawView() {
        ThreadUtils.runOnUiThread(() -> setDrawViewBitmap());
    }

    /**
     * Materials are added only for a template with a StickerTemplate body; errors while scheduling
     * them are swallowed.
     */
    private void applyOnlineTemplate(OnlineStickerTemplate onlineSticker) {
        if (onlineSticker != null) {
            StickerTemplate template = onlineSticker.getTemplate();
            if (template != null) {
                try {
                    addTemplateMaterialsAsync(template, onlineSticker.getStyleId());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Debug helper; colors {1, 2} are logged as "[ 1 , 2 ,]".
     */
    private void logColors(String tag, int[] colors) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (int i = 0; i < colors.length; i++) {
            buffer.append(" ");
            buffer.append(colors[i]);
            buffer.append(" ,");
        }
        Logger.debug(TAG, tag + "colors -> " + buffer.append("]"));
    }

    /**
     * Blocks until Fresco delivers the encoded bytes for request, copies them to a new temp file
     * with a random name and a .webp suffix, and returns that file. Returns null when there is no
     * result or any step fails; the data source is closed on each path, and the byte reference
     * whenever one was obtained.
     */
    private File fetchImageFile(ImageRequest request) {
        CloseableReference reference;
        FileOutputStream outputStream;
        DataSource dataSource = Fresco.getImagePipeline().fetchEncodedImage(request, getContext());
        File outputFile = null;
        try {
            reference = (CloseableReference) DataSources.waitForFinalResult(dataSource);
            if (reference != null) {
                outputStream = null;
                try {
                    PooledByteBuffer buffer = (PooledByteBuffer) reference.get();
                    byte[] data = new byte[buffer.size()];
                    Logger.debug(TAG, "fetchImageFileFromNetwork: " + buffer.size());
                    buffer.read(0, data, 0, buffer.size());
                    outputFile = File.createTempFile(UUID.randomUUID().toString(), ".webp");
                    outputStream = new FileOutputStream(outputFile);
                    outputStream.write(data);
                    outputStream.flush();
                } catch (Throwable th) {
                    outputFile = null;
                } finally {
                    AppUtils.closeQuietly(outputStream);
                }
                CloseableReference.closeSafely(reference);
            }
            dataSource.close();
            return outputFile;
        } catch (Throwable th) {
            dataSource.close();
            return null;
        }
    }

    private void showAdSlot(final AdWrapper adWrapper) {
        showAdView(adWrapper);
    }

    /**
     * Keeps the wrapper, swaps the placeholder for the ad container and renders a freshly inflated
     * native ad layout into it under "msb1".
     */
    private void showAdView(AdWrapper wrapper) {
        this.adWrapper = wrapper;
        this.adContainer.setVisibility(View.VISIBLE);
        this.placeholderContainer.setVisibility(View.GONE);
        View adView = View.inflate(getActivity(), R.layout.layout_native_ad, null);

        AdRenderer.render(getActivity(), this.adContainer, adView, wrapper, "msb1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_maker, container, false);
    }

    @Override
    public void onDestroy() {
        // After dispose, encodeEditedImage sees isDisposed and stops emitting errors.
        this.disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back first cancels the text editor, then hides an open sheet, and only then falls
        // through to the default handling.
        if (textEditorFragment != null && textEditorFragment.isVisible()) {
            textEditorFragment.notifyCancel();
            return true;
        } else if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad listener and auto-refresh are active only between resume and pause.
        unregisterAdListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The style list starts loading before the arguments are read and the views are built.
        styleViewModel = new ViewModelProvider(this).get(StyleViewModel.class);
        styleViewModel.load();
        readArguments();
        initViews(view);
        loadDataAsync();
        loadAd();
        // Arriving from another maker opens the style panel right away.
        if (paramsFromOtherMaker != 0) {
            showStylePanel();
        }
    }

    /**
     * Empty strings, empty tags and a null material are left out of the bundle, so readArguments
     * sees null for them; portal, process and paramsFromOtherMaker are always written.
     */
    public static RalmeLixFragment newInstance(String imagePath, String templateId, List tags, String editId, Material material, String bgId, String classification, String portal, ToolsMakerProcess toolsMakerProcess, int paramsFromOtherMaker) {
        RalmeLixFragment fragment = new RalmeLixFragment();
        Bundle args = new Bundle();
        if (!StringUtils.isEmpty(imagePath)) {
            args.putString(KEY_IMAGE_PATH, imagePath);
        }
        args.putString(KEY_PORTAL, portal);
        if (!StringUtils.isEmpty(templateId)) {
            args.putString(KEY_TEMPLATE_ID, templateId);
        }
        if (!StringUtils.isEmpty(editId)) {
            args.putString(KEY_EDIT_ID, editId);
        }
        if (!CollectionUtils.isEmpty(tags)) {
            args.putStringArrayList(KEY_TAGS, new ArrayList(tags));
        }
        if (!StringUtils.isEmpty(classification)) {
            args.putString(KEY_CLASSIFICATION, classification);
        }
        if (material != null) {
            args.putSerializable(KEY_ANIM_TEXT, material);
        }
        if (!StringUtils.isEmpty(bgId)) {
            args.putString(KEY_BG_ID, bgId);
        }
        args.putParcelable(KEY_PROCESS, toolsMakerProcess);
        args.putInt(KEY_PARAMS_FROM_OTHER_MAKER, paramsFromOtherMaker);
        fragment.setArguments(args);
        return fragment;
    }

    public void unregisterAdListener() {
        AdManager.getInstance().removeListener(adListener);
        // Stops refreshing the same placement that loadAd registered.
        AdManager.getInstance().stopAutoRefreshAsync(AdPlacements.getAdInfo("msb1"));
    }

    public void showAd(AdWrapper wrapper) {
        // Can be called from any thread; the view work runs on the UI thread.
        ThreadUtils.runOnUiThread(() -> showAdSlot(wrapper));
    }

    public void setTextEditorTouchEnabled(boolean enabled) {
        TextEditFragment fragment = textEditorFragment;
        if (fragment != null) {
            fragment.setTouchEnabled(enabled);
        }

    }

    public void loadAd() {
        AdInfo adInfo = AdPlacements.getAdInfo("msb1");
        AdManager.getInstance().addListener(adInfo, adListener);
        // Registers the listener and asks for an immediate refresh with a 0 ms delay.
        AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 0L, AdPlacements.defaultParams());
    }
}
