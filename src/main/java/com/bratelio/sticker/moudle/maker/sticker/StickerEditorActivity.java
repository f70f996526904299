/*
 * Builds a sticker from one bitmap, either by laying template text over it (meme mode, editMode 0)
 * or by clipping it with a mask shape (mask mode, editMode 1). onCreate reads the mode and a maker
 * process from the intent, binds the views and both horizontal pickers, then takes the bitmap from
 * an app-level cache by key and applies a default text template. Many handlers branch on editMode,
 * and each picker stores its last selected position in its RecyclerView tag so the old item can be
 * redrawn. On submit the capture view is snapshotted on the main thread, then encoded, written to
 * a file and registered as a local sticker in a background task before the process opens the save
 * screen.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import app.login.ActivityRef;

import logging.Logger;

import core.AppContext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MaskAdapter;
import app.adapter.TemplateAdapter;
import analytics.EventTracker;
import app.brand.LocalStickerHelper;
import app.brand.MineRedDotHelper;
import app.core.StickerConfig;
import ui.DeleteDialog;
import app.diversion.DiversionInfo;
import app.diversion.DiversionManager;
import app.analytics.EventParams;
import app.login.ContentOpener;
import app.template.TemplateType;
import jp.SimpleTextWatcher;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskForegroundImageView;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.GridSpacingDecoration;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class StickerEditorActivity extends ActivityRef {
    private static final String TAG = "StickerMakerEditor";
    /**
     * Mode switch read from the intent's "type" extra in onCreate: 0 shows the text templates and
     * text input, 1 shows the mask picker and mask overlay. It must be set before initViews, which
     * reads it.
     */
    private int editMode = 0;
    private MaskImageView maskImage;
    private MaskForegroundImageView maskForegroundImage;

    private TextTemplate textTemplate;
    private RecyclerView maskRecycler;
    private MaskAdapter maskAdapter;
    private RecyclerView memeRecycler;
    private TemplateAdapter templateAdapter;
    private FrameLayout maskContainer;
    private ConstraintLayout canvasLayout;
    private FrameLayout imageContainer;
    private TextView jumpText;
    private EditText titleInput;
    private EditText subTitleInput;
    private FrameLayout measureView;
    private ConstraintLayout contentLayout;
    private ConstraintLayout bottomLayout;
    private View captureView;
    private View editorPanel;
    private View toolbarView;
    private View inputButton;
    private View titleView;
    private View subTitleView;
    private ViewGroup bottomPanel;
    FrameLayout extendContainer;
    // Keeps the square canvas as large as the space left above the bottom area allows
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // The listener can still fire while the activity is being torn down, so it does
            // nothing once the context is destroyed.
            if (ViewUtils.isContextDestroyed(StickerEditorActivity.this)) {
                return;
            }
            // The canvas is a square whose side is the smaller of the screen width and the height
            // left after the measure view. For example, a 1600 px content area with a 700 px
            // measure view and a 1080 px wide screen gives maxHeight 900 and size 900.
            int maxHeight = contentLayout.getHeight() - measureView.getHeight();
            final int maxWidth = AppUtils.getScreenWidth(StickerEditorActivity.this);
            int size = Math.min(maxWidth, maxHeight);
            Logger.debug(TAG, "max height = " + maxHeight);
            Logger.debug(TAG, "max width  = " + maxWidth);
            // Layout params change only when a size differs. The requestLayout below triggers
            // another global layout pass, and once the sizes match that pass changes nothing, so
            // the layout does not loop.
            if (canvasLayout.getHeight() != size || imageContainer.getWidth() != size || imageContainer.getHeight() != size) {
                ViewGroup.LayoutParams imageLayout = canvasLayout.getLayoutParams();
                imageLayout.height = size;
                canvasLayout.setLayoutParams(imageLayout);
                ViewGroup.LayoutParams imgParams = imageContainer.getLayoutParams();
                imgParams.width = size;
                imgParams.height = size;
                imageContainer.setLayoutParams(imgParams);
                // The bottom area gets at least the height the square does not use; in the example
                // above that is 1600 - 900 = 700 px.
                bottomLayout.setMinHeight(contentLayout.getHeight() - size);
                contentLayout.requestLayout();
            }
        }
    };
    private ToolsMakerProcess makerProcess;

    private Activity getActivity() {
        return this;
    }

    /**
     * Undoes showTextEditor by hiding the editor and toolbar and bringing the template picker and
     * bottom panel back. The input button returns only in meme mode.
     */
    private void showMainPanel() {
        editorPanel.setVisibility(View.INVISIBLE);
        toolbarView.setVisibility(View.INVISIBLE);
        memeRecycler.setVisibility(View.VISIBLE);
        inputButton.setVisibility(editMode == 0 ? View.VISIBLE : View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The bitmap is not carried in the intent. Only a cache key is, and the bitmap itself is
     * looked up through AppContext.getCached. If the key is absent or the cached entry is not a
     * Bitmap, an error toast is shown and the activity closes.
     */
    private void loadBitmapFromIntent() {
        if (getIntent() == null || !getIntent().hasExtra("bitmap_key")) {
            // error
            ToastUtils.show(AppContext.get(), R.string.error_has_appeared);
            this.finish();
            return;
        }
        Object bmpData = AppContext.getCached(getIntent().getStringExtra("bitmap_key"));
        if (!(bmpData instanceof Bitmap)) {
            // error
            ToastUtils.show(AppContext.get(), R.string.error_has_appeared);
            this.finish();
            return;
        }
        Bitmap bitmap = (Bitmap) bmpData;
        maskImage.setBitmap(bitmap);
        maskImage.setImageBitmap(bitmap);
        // In the onCreate order both adapters already exist here, because initViews creates them
        // before this method runs. Selecting T1_T_B sets the template's starting type and centers
        // that item in the picker.
        if (templateAdapter != null) {
            templateAdapter.setBitmap(bitmap);
            final TemplateType type = TemplateType.T1_T_B;
            selectTemplate(type, templateAdapter.getPosition(type));
        }
        if (maskAdapter != null) {
            maskAdapter.setBitmap(bitmap);
        }
    }

    private void initNavButtons() {
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.btn_submit).setOnClickListener(this::onSubmitClicked);
    }

    private void initViews() {
        maskImage = findViewById(R.id.mask_image_view);
        maskContainer = findViewById(R.id.mask_container);
        maskForegroundImage = findViewById(R.id.mask_foreground_image);
        // The mask container is only made visible here. In meme mode it keeps whatever visibility
        // the layout gives it.
        if (editMode == 1) {
            maskContainer.setVisibility(View.VISIBLE);
        }

        canvasLayout = findViewById(R.id.pic_container);
        imageContainer = findViewById(R.id.image_container);
        contentLayout = findViewById(R.id.root_view);
        bottomLayout = findViewById(R.id.bottom_container);
        measureView = findViewById(R.id.measure_view);

        imageContainer.setOnClickListener(this::onImageClicked);
        captureView = findViewById(R.id.capture_container);
        textTemplate = findViewById(R.id.text_template_container);
        textTemplate.setVisibility(View.VISIBLE);

        // Also called from onResume. registerLayoutListener removes before it adds, so the
        // listener is never attached twice.
        registerLayoutListener();

        initMemeRecycler();
        initMaskRecycler();
        // Must come after both recycler inits, because it reads the recyclers, the input button
        // and the mask adapter that they create. onCreate calls it again after the bitmap is
        // loaded.
        refreshPanels();

        jumpText = findViewById(R.id.tv_go_next);
        jumpText.setOnClickListener(this::onJumpClicked);


        bottomPanel = findViewById(R.id.bottom_panel);
        extendContainer = findViewById(R.id.extend_container);
        // Reads the same "type" extra as editMode. In meme mode (0) the extend entry is always
        // hidden; otherwise it is shown only when the "maker_choose" diversion action's value is
        // true.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            extendContainer.setVisibility(View.GONE);
        } else {
            DiversionInfo info = DiversionManager.INSTANCE.resolveInfo("maker_choose");
            View.OnClickListener clickListener = view -> onExtendClicked(info, view);
            if ((Boolean) info.getAction().getValue()) {
                extendContainer.setVisibility(View.VISIBLE);
                extendContainer.setOnClickListener(clickListener);
            } else {
                extendContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing before adding keeps exactly one registration, however many times this runs.
     */
    private void registerLayoutListener() {
        measureView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        measureView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private boolean isMemeMode() {
        return editMode == 0;
    }

    /**
     * Besides the template picker, this binds the text editor panel and both inputs. That is why
     * inputButton and the editor views exist only after it runs.
     */
    private void initMemeRecycler() {
        memeRecycler = findViewById(R.id.meme_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memeRecycler.setLayoutManager(layoutManager);

        templateAdapter = new TemplateAdapter();
        templateAdapter.setOnItemSelectedListener((type, position) -> selectTemplate(type, position));
        memeRecycler.addItemDecoration(new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.separator_10dp), 1));
        memeRecycler.setAdapter(templateAdapter);

        editorPanel = findViewById(R.id.text_editor_panel);
        toolbarView = findViewById(R.id.toolbar);
        titleInput = findViewById(R.id.title_input);
        subTitleInput = findViewById(R.id.subtitle_input);
        titleView = findViewById(R.id.title_container);
        subTitleView = findViewById(R.id.subtitle_container);

        // Each edit pushes the whole current text of the field into the template, so the canvas
        // follows typing live.
        titleInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textTemplate.setTitle(titleInput.getText().toString());
            }
        });
        subTitleInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textTemplate.setSubTitle(subTitleInput.getText().toString());
            }
        });
        inputButton = findViewById(R.id.input_text);
        inputButton.setOnClickListener(this::onInputClicked);
        inputButton.setVisibility(editMode == 0 ? View.VISIBLE : View.GONE);
        // The OK button on the editor only closes it back to the main panel. The text is already
        // in the template through the watchers.
        findViewById(R.id.tv_text_ok).setOnClickListener(this::onTextOkClicked);
    }

    private void initMaskRecycler() {
        maskRecycler = findViewById(R.id.mask_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        maskRecycler.setLayoutManager(layoutManager);
        maskAdapter = new MaskAdapter();
        maskAdapter.setOnItemSelectedListener((maskRes, position) -> selectMask(maskRes, position));
        maskRecycler.addItemDecoration(new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.separator_10dp), 1));
        maskRecycler.setAdapter(maskAdapter);
    }

    private void onInputClicked(View view) {
        EventTracker.track("MEME_Maker_Input_Btn");
        showTextEditor();
    }

    private void onTextOkClicked(View view) {
        showMainPanel();
        EventTracker.track("MEME_Maker_TextOk_Click");
    }

    /**
     * Goes through onBackPressed so this button shares its rules: close the editor if it is open,
     * otherwise ask before quitting.
     */
    private void onBackClicked(View view) {
        onBackPressed();
        if (isMemeMode()) {
            EventTracker.track("MEME_Maker_Back_Click");
        } else {
            EventTracker.track("Mask_Maker_Back_Click");
        }
    }

    private void onSubmitClicked(View view) {
        submitSticker();
    }

    private void onImageClicked(View view) {
        if (editMode == 0) {
            showTextEditor();
            EventTracker.track("MEME_Maker_Image_Btn");
        }
    }

    /**
     * Skips making a sticker. It opens the gallery or the pack editor, depending on the configured
     * theme style, and finishes this activity so it is not on the back stack.
     */
    private void onJumpClicked(View view) {
        if (editMode == 0) {
            EventTracker.track("MEME_Maker_Jump_Click");
        } else {
            EventTracker.track("Mask_Maker_Jump_Click");
        }
        if (StickerConfig.themeStyle.useGallery()) {
            StickerGalleryActivity.launch(getActivity());
        } else {
            ContentOpener.openPackEditor(getActivity(), "SEditor", null);
        }
        StickerEditorActivity.this.finish();
    }

    private void onExtendClicked(DiversionInfo info, View view) {
        info.openWith(this, getString(R.string.sticker), "maker_extend");
        EventTracker.sendMap("StickerChoose_Extend_Click", EventParams.create().put("portal", "meeditor").build());
    }

    private void onExitConfirmed(DeleteDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Scrolls a horizontal picker so the chosen item sits at the screen's center. With fewer than
     * 3 items nothing scrolls.
     */
    private void scrollToCenter(RecyclerView recyclerView, int size, int position) {
        if (size < 3) {
            // Do not scroll on smaller size
            return;
        }
        try {
            // An end item cannot be centered, so it is only scrolled into view. Position 0 goes to
            // the start; any other position outside 1..size-2 goes to the last item.
            if (position < 1 || position >= size - 1) {
                if (position == 0) {
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    recyclerView.smoothScrollToPosition(size - 1);
                }
                return;
            }
            // The item must already have a laid-out holder. If it does not, the exception is
            // caught below and nothing scrolls.
            View itemView = recyclerView.findViewHolderForLayoutPosition(position).itemView;
            int[] itemLocation = new int[2];
            itemView.getLocationOnScreen(itemLocation);
            int itemWidth = itemView.getWidth();

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int screenCenter = dm.widthPixels / 2;
            // The scroll distance is the item's left edge on screen plus half its width, minus the
            // screen center. For example, an item at x=700 that is 200 px wide on a 1080 px screen
            // gives 700 + 100 - 540 = 260 px to the right.
            recyclerView.smoothScrollBy(itemLocation[0] - screenCenter + itemWidth / 2, 0);
        } catch (Exception e) {
            Logger.error(TAG, "moveToCenter: ", e);
        }
    }

    /**
     * Shows the pickers for the current mode. In mask mode it reapplies the adapter's selected
     * mask; in meme mode it clears any mask from the image.
     */
    private void refreshPanels() {
        memeRecycler.setVisibility(editMode == 0 ? View.VISIBLE : View.GONE);
        textTemplate.setVisibility(editMode == 0 ? View.VISIBLE : View.GONE);

        maskRecycler.setVisibility(editMode == 1 ? View.VISIBLE : View.GONE);
        // input button
        inputButton.setVisibility(editMode == 0 ? View.VISIBLE : View.GONE);

        if (editMode == 1) {
            selectMask(maskAdapter.getSelectedMaskRes(), maskAdapter.getSelectedPosition());
        } else {
            maskImage.clearMask();
        }

    }

    /**
     * The mask is applied to both the image view and the foreground view so they stay in step. The
     * previous position, read from the recycler tag and 0 when no tag exists yet, is redrawn, and
     * then the new position is stored in the tag.
     */
    private void selectMask(int maskRes, int position) {
        scrollToCenter(maskRecycler, maskAdapter.getItemCount(), position);
        maskImage.setMaskRes(maskRes);
        maskImage.invalidate();

        maskForegroundImage.setMaskRes(maskRes);
        maskForegroundImage.invalidate();

        int lastPos = 0;
        if (maskRecycler.getTag() != null) {
            lastPos = (int) maskRecycler.getTag();
        }
        maskAdapter.notifyItemChanged(lastPos);
        maskRecycler.setTag(position);
    }

    /**
     * Tapping the template that is already active opens the text editor instead of only
     * re-selecting it. Changing the type also moves the highlight, using the same tag bookkeeping
     * as selectMask.
     */
    private void selectTemplate(TemplateType type, int position) {
        if(textTemplate.getType() == type) {
            showTextEditor();
        }
        textTemplate.setType(type);
        scrollToCenter(memeRecycler, templateAdapter.getItemCount(), position);
        int lastPos = 0;
        if (memeRecycler.getTag() != null) {
            lastPos = (int) memeRecycler.getTag();
        }
        templateAdapter.notifyItemChanged(lastPos);
        memeRecycler.setTag(position);
    }

    private void unregisterLayoutListener() {
        measureView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Shows the text editor with only the inputs the current template uses.
     */
    private void showTextEditor() {
        editorPanel.setVisibility(View.VISIBLE);
        toolbarView.setVisibility(View.VISIBLE);
        memeRecycler.setVisibility(View.INVISIBLE);
        inputButton.setVisibility(View.INVISIBLE);

        // T1_B_B and T1_T_B edit only the subtitle, T1_B_T and T1_T_T edit only the title, and
        // every other type shows both fields.
        switch (textTemplate.getType()) {
            case T1_B_B:
            case T1_T_B:
                titleView.setVisibility(View.INVISIBLE);
                subTitleView.setVisibility(View.VISIBLE);
                titleInput.setVisibility(View.INVISIBLE);
                subTitleInput.setVisibility(View.VISIBLE);
                break;
            case T1_B_T:
            case T1_T_T:
                titleView.setVisibility(View.VISIBLE);
                subTitleView.setVisibility(View.INVISIBLE);
                titleInput.setVisibility(View.VISIBLE);
                subTitleInput.setVisibility(View.INVISIBLE);
                break;
            default:
                subTitleView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleInput.setVisibility(View.VISIBLE);
                subTitleInput.setVisibility(View.VISIBLE);
                break;
        }
        // The inputs are refilled from the template. Their watchers then write the same text back
        // into it.
        titleInput.setText(textTemplate.getTitle());
        subTitleInput.setText(textTemplate.getSubTitle());
        // The cursor is moved to the end of each field. Any failure while doing this is ignored,
        // since the text is already in place.
        try {
            titleInput.setSelection(titleInput.getText().length());
            subTitleInput.setSelection(subTitleInput.getText().length());
        } catch (Exception e) {
            // ignored
        }
        bottomPanel.setVisibility(View.GONE);
    }

    /**
     * Does nothing until captureView is bound. The process is told the tool finished before the
     * capture starts.
     */
    private void submitSticker() {
        if (captureView == null) {
            return;
        }
        if (makerProcess != null) {
            if (editMode == 0) {
                makerProcess.finishTool("Meme");
            } else {
                makerProcess.finishTool("Mask");
            }
        }
        final Bitmap capture;
        try {
            // The view's drawing cache is copied into a new bitmap the size of the view, and then
            // the cache is released. Any failure shows an error toast and stops the submit before
            // the background work begins.
            captureView.setDrawingCacheEnabled(true);
            captureView.buildDrawingCache();
            capture = Bitmap.createBitmap(captureView.getDrawingCache(), 0, 0, captureView.getWidth(), captureView.getHeight());
            captureView.setDrawingCacheEnabled(false);
            captureView.destroyDrawingCache();
        } catch (Throwable e) {
            Logger.error(TAG, "submitPhoto: ", e);
            ToastUtils.show(AppContext.get(), R.string.error_has_appeared);
            return;
        }
        // Encoding and file writing run off the main thread. The failure field lets callback
        // report an error that execute caught and logged instead of throwing.
        ThreadUtils.runAsync(new ThreadUtils.Task() {
            private Throwable failure;

            @Override
            public void execute() {
                Bitmap bitmap = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    // The normalized bitmap is what gets compressed at quality 100. Its bytes are
                    // collected in memory and then written in one call.
                    bitmap = BitmapUtils.normalize(capture);
                    byteArrayOutputStream = new ByteArrayOutputStream();

                    BitmapUtils.compress(bitmap, byteArrayOutputStream, 100.0F);
                    String fileName = "sticker_" + (editMode == 1 ? "mask" : "meme") + "_" + UUID.randomUUID() + ".webp";
                    FileUtils.writeBytes(fileName, byteArrayOutputStream.toByteArray());

                    // The same file name is added to the local sticker lists and recorded with its
                    // mode. Both red dots are then set to flag the new sticker.
                    LocalStickerHelper.addToLocalStickers(fileName);
                    LocalStickerHelper.addNewSticker(fileName);
                    LocalStickerHelper.recordCreatedSticker(fileName, editMode != 0 ? "mask" : "meme", null, null, null);
                    MineRedDotHelper.INSTANCE.setTabRedDot();
                    MineRedDotHelper.INSTANCE.setNavRedDot();
                    if (editMode == 0) {
                        // Meme stickers also keep the title and subtitle text that was entered,
                        // stored under the file name.
                        LocalStickerHelper.saveTwoLineTextInfo(fileName, titleInput.getText().toString(), subTitleInput.getText().toString());
                    }
                    ArrayList<String> list = new ArrayList<>();
                    list.add(fileName);
                    Activity activity = StickerEditorActivity.this;
                    // If the activity is gone by now, the save screen is not opened. The file and
                    // its records are already saved.
                    if (ViewUtils.isContextDestroyed(activity)) {
                        return;
                    }
                    // The save screen is opened and this activity finished only when a maker
                    // process was passed in; without one, the editor stays open.
                    if (makerProcess != null) {
                        if (editMode == 0) {
                            makerProcess.openEditorSave(activity, list, new ArrayList<>(), new ArrayList<>(),
                                    "meme", "Meme", null, null, null);
                        } else {
                            makerProcess.openEditorSave(activity, list, new ArrayList<>(), new ArrayList<>(),
                                    "mask", "Mask", null, null, null);
                        }
                        activity.finish();
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, "submitPhoto: ", e);
                    failure = e;
                } finally {
                    AppUtils.closeQuietly(byteArrayOutputStream);
                    // The normalized bitmap is recycled once its bytes are written. It is null if
                    // normalizing failed.
                    BitmapUtils.recycle(bitmap);
                }
            }

            @Override
            public void callback(Exception exception) {
                // Either a framework-reported exception or a failure stored by execute shows the
                // error toast, and no done event is sent.
                if (exception != null || failure != null) {
                    ToastUtils.show(AppContext.get(), R.string.error_has_appeared);
                    return;
                }
                if (editMode == 1 && maskRecycler.getTag() != null) {
                    int pos = (int) maskRecycler.getTag();
                } else if (editMode == 0 && memeRecycler.getTag() != null) {
                    int pos = (int) memeRecycler.getTag();
                }
                if (editMode == 0) {
                    EventTracker.track("MEME_Maker_Done_Click");
                } else {
                    EventTracker.track("Mask_Maker_Done_Click");
                }
            }
        });
    }

    /**
     * Back first closes an open text editor. Otherwise a non-cancelable dialog asks whether to
     * quit; its negative button only dismisses it, and its positive button dismisses it and
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (editorPanel.isShown()) {
            showMainPanel();
        } else {
            final DeleteDialog deleteDialog = new DeleteDialog(this);
            deleteDialog.setTitleText(getString(R.string.quit_confirm));
            deleteDialog.setMessage(getString(R.string.want_to_quit));
            deleteDialog.setCancelable(false);
            deleteDialog.setNegativeButton(view -> deleteDialog.dismiss());
            deleteDialog.setPositiveButton(view -> onExitConfirmed(deleteDialog, view));
            deleteDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_editor);
        setEdgeToEdge(true);

        // Read before initViews, which uses editMode to choose the visible panels. The process may
        // be absent, and submit checks for null.
        editMode = getIntent().getIntExtra("type", 0);
        makerProcess = getIntent().getParcelableExtra("process");
        initNavButtons();
        initViews();
        loadBitmapFromIntent();
        if (editMode == 0) {
            EventTracker.track("MEME_Maker_Open");
        } else {
            EventTracker.track("Mask_Maker_Open");
        }
        // Runs again after the bitmap is loaded, so the mode's panels and mask state are applied
        // to the loaded image.
        refreshPanels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The canvas-sizing listener is attached only while the activity is resumed.
        unregisterLayoutListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerLayoutListener();
    }

}
