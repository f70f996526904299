/*
 * Builds text stickers: the user types text, four preview cards show it in randomly shuffled
 * styles, and tapping a card renders it to a webp file, records it as a local sticker and animates
 * a copy toward the thumbnail. onViewCreated binds the views and starts the ad placement. onResume
 * re-adds the one-shot layout listener, re-registers the ad if onPause removed it, and reloads the
 * newest saved sticker into the thumbnail. Keyboard insets move the input bar and decide whether
 * the emoji strip is shown. A loaded ad replaces the editing area with the rendered ad.
 */
package app.emoji;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.ToolDerivativeView;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository;
import com.bratelio.sticker.moudle.maker.text.CustomTextView;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.UriUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.InputUtils;
import com.bratelio.sticker.utils.DisplayUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.FileNames;

import app.brand.MineRedDotHelper;
import app.brand.LocalStickerHelper;
import analytics.EventTracker;
import app.analytics.EventParams;

import ads.AdWrapper;
import ads.manager.AdManager;
import ads.config.AdPlacements;
import adutil.AdRenderer;
import base.BaseFragment;
import core.AppContext;
import com.facebook.common.util.UriUtil;
import jp.SimpleTextWatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Most methods read view fields that bindViews fills, so they rely on onViewCreated having run;
 * only adjustLayout and the layout-listener helpers check those fields for null.
 */
public class TextStickerFragment extends BaseFragment {

    private ViewGroup previewContainer;
    private ViewGroup editContainer;
    private View ringButton;
    private ToolsMakerProcess process;
    private ConstraintLayout toolbarLayout;
    private ConstraintLayout inputLayout;
    private RecyclerView styleList;
    /**
     * Stores the ad wrapper most recently rendered by showStylePreview.
     */
    private AdWrapper selectedStyle;
    /**
     * Looked up once per fragment; isValid() decides both whether the ad is registered and whether
     * bindViews collapses the bottom toolbar.
     */
    private ads.AdInfo adPlacement = AdPlacements.forPid("tmb1");
    /**
     * Ad callbacks handed to AdManager. A successful load is moved to the UI thread, passes
     * through the base listener, and then reaches onStyleLoaded.
     */
    private final adlistener.AdListener2 adListener = new adlistener.AdListener2() {
        private void loadStyleLater(ads.AdInfo adInfo, AdWrapper adWrapper, boolean hasNext) {
            handleStyleLoaded(adInfo, adWrapper, hasNext);
        }

        // Runs the base listener's onAdLoaded first, then gives the wrapper to the fragment. The
        // third argument carries the fromCache flag passed to onAdLoaded.
        private void handleStyleLoaded(ads.AdInfo adInfo, AdWrapper adWrapper, boolean hasNext) {
            super.onAdLoaded(adInfo, adWrapper, hasNext);
            onStyleLoaded(adWrapper);
        }

        @Override
        public void onAdLoadFailed(ads.AdInfo pid, boolean fromCache, aderror.AdError2 adError) {
            super.onAdLoadFailed(pid, fromCache, adError);
            // Failures served from cache are ignored; only a failed fresh load logs and schedules
            // another refresh after 2000 ms with the default parameters.
            if (fromCache) {
                return;
            }
            logging.Logger.debug("TextFragment", "onAdLoadFailed: " + pid.getPid());
            AdManager.getInstance().scheduleAutoRefreshAsync(pid, 2000, AdPlacements.defaultParams());
        }

        @Override
        public void onAdLoaded(ads.AdInfo pid, AdWrapper adWrapper, boolean fromCache) {
            // Moves to the UI thread before any view work; onStyleLoaded posts once more before
            // rendering.
            com.calrolin.common.utils.ThreadUtils.runOnUiThread(() -> loadStyleLater(pid, adWrapper, fromCache));
        }
    };
    private CustomTextView previewText;
    private CardView rightCard;
    private CardView anchorCard;
    private ConstraintLayout centerLayout;
    private View randomButton;
    private EditText textInput;
    private ImageView clearButton;
    private ToolDerivativeView toolView;
    /**
     * previewTexts, optionViews and overlayViews are parallel lists of four, filled in the same
     * order in bindViews, so index i refers to the same card in all three.
     */
    private List<CustomTextView> previewTexts = new ArrayList<>();
    private List<View> optionViews = new ArrayList<>();
    private List<View> overlayViews = new ArrayList<>();
    /**
     * Shuffled pool of styles; updateLabels gives entry i to card i, so only the first four
     * entries are ever shown.
     */
    private List<Material> styleCandidates = new ArrayList<>();
    /**
     * Filled from DefaultTextStyles the first time reloadStyles runs, then reused on every
     * reshuffle.
     */
    private List<Material> defaultStyles = new ArrayList<>();
    private SimpleDraweeView thumbnailImage;
    /**
     * Set by loadLastSticker when no sticker is stored and cleared when a card is saved; while
     * true, openEmotionPicker shows a toast instead of the dialog.
     */
    private boolean noImageSelected;
    private ViewGroup rootLayout;
    private CardView leftCard;
    private CardView previewCard;
    private boolean pendingReset;
    /**
     * adjustLayout removes this listener after one pass, and onResume adds it again, so the layout
     * is recomputed once after each resume.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> adjustLayout();
    /**
     * Remembers the last IME visibility so the keyboard-show event is sent only on a
     * hidden-to-visible change.
     */
    private boolean keyboardShown = false;
    /**
     * Records what opened the keyboard ("Init", "Item", "Delete" or "Input") and is sent as the
     * portal of the keyboard-show event; each inset change resets it to "Input".
     */
    private String inputSource = "";
    /**
     * Set only when onPause actually unregistered the ad, so onResume re-registers only in that
     * case.
     */
    private boolean adUnregistered;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeLayoutListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The layout listener is removed here and added again in onResume, so the pair stays
        // balanced across pause and resume.
        removeLayoutListener();
        if (adPlacement.isValid()) {
            unregisterAd();
            adUnregistered = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerLayoutListener();
        if (adUnregistered) {
            adUnregistered = false;
            registerAd();
        }
        // Runs on every resume, so a sticker saved elsewhere shows up in the thumbnail; it sets
        // noImageSelected only when the stored list is empty.
        loadLastSticker();
        if (pendingReset) {
            pendingReset = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the ad is registered because a loaded ad renders into
        // previewContainer.
        bindViews(view);
        if (adPlacement.isValid()) {
            registerAd();
        }
        // reloadStyles has already read the repository inside bindViews, so refreshed contents
        // reach the cards only on the next shuffle.
        StyleListRepository.refreshInBackground();
    }

    private void bindViews(View view) {
        topLayout = view.findViewById(R.id.textStickerTopLayout);
        previewContainer = view.findViewById(R.id.emotionContainer);
        editContainer = view.findViewById(R.id.editContainer);
        toolbarLayout = view.findViewById(R.id.blurBottomLayout);
        inputLayout = view.findViewById(R.id.bottomBar);
        styleList = view.findViewById(R.id.styleList);
        // With no valid placement, the ad toolbar is shrunk to 1 px and hidden, which leaves
        // almost no room for it in adjustLayout's height maths.
        if (!adPlacement.isValid()) {
            ConstraintLayout.LayoutParams bottomLayoutParams = (ConstraintLayout.LayoutParams) toolbarLayout.getLayoutParams();
            bottomLayoutParams.height = 1;
            toolbarLayout.setLayoutParams(bottomLayoutParams);
            toolbarLayout.setVisibility(View.INVISIBLE);
        }
        rootLayout = view.findViewById(R.id.viewRoot);
        leftCard = view.findViewById(R.id.leftCard);
        rightCard = view.findViewById(R.id.rightCard);
        anchorCard = view.findViewById(R.id.ancherCard);
        centerLayout = view.findViewById(R.id.root);
        textInput = view.findViewById(R.id.text_input);
        toolView = view.findViewById(R.id.toolDerivativeView);

        // Shows the clear button only while the input has text. clearButton is assigned further
        // down in this method, before the argument text is set.
        textInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (StringUtils.isEmpty(textInput.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        });
        randomButton = view.findViewById(R.id.random);
        clearButton = view.findViewById(R.id.clear);
        previewTexts.add(view.findViewById(R.id.text1));
        previewTexts.add(view.findViewById(R.id.text2));
        previewTexts.add(view.findViewById(R.id.text3));
        previewTexts.add(view.findViewById(R.id.text4));
        optionViews.add(view.findViewById(R.id.option1));
        optionViews.add(view.findViewById(R.id.option2));
        optionViews.add(view.findViewById(R.id.option3));
        optionViews.add(view.findViewById(R.id.option4));
        overlayViews.add(view.findViewById(R.id.forbiddenImage1));
        overlayViews.add(view.findViewById(R.id.forbiddenImage2));
        overlayViews.add(view.findViewById(R.id.forbiddenImage3));
        overlayViews.add(view.findViewById(R.id.forbiddenImage4));
        previewCard = view.findViewById(R.id.textStickerCard);
        previewText = view.findViewById(R.id.textStickerText);
        ringButton = view.findViewById(R.id.ringBtn);
        thumbnailImage = view.findViewById(R.id.thumbnail);

        // Each option listener finds its card index from its position in optionViews.
        for (View optionView : optionViews) {
            optionView.setOnClickListener(v -> onOptionClicked(optionView, v));
        }
        // Must fill styleCandidates before bindTextWatcher calls updateLabels, which indexes into
        // it.
        reloadStyles();
        view.findViewById(R.id.random_layout).setOnClickListener(this::onShuffleClicked);

        bindTextWatcher();

        View backButton = view.findViewById(R.id.back);
        // Inside MainActivity the back button is hidden; in any other host it finishes that
        // activity.
        backButton.setVisibility((getActivity() instanceof MainActivity) ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);
        clearButton.setOnClickListener(this::onClearClicked);
        // Next and ring both open the emotion picker; the fast-click check on the root view drops
        // rapid repeated taps.
        view.findViewById(R.id.nextBtn).setOnClickListener(v -> onNextClicked(view, v));
        ringButton.setOnClickListener(v -> onRingClicked(view, v));

        // Optional arguments: "text" prefills the input, and "process" is passed on to the emotion
        // dialog.
        Bundle args = getArguments();
        if (args != null) {
            String text = args.getString("text");
            if (!TextUtils.isEmpty(text)) {
                textInput.setText(text);
            }
            process = args.getParcelable("process");
        }

        // Focus and the keyboard are requested 1000 ms after binding, tagged with the "Init"
        // source.
        textInput.postDelayed(this::focusInput, 1000);
        textInput.setOnClickListener(this::onInputClicked);
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().getWindow().getDecorView(), this::onApplyWindowInsets);
        EmojiPickerAdapter adapter = new EmojiPickerAdapter();
        adapter.setOnItemClickListener(this::onEmojiSelected);
        // Gives the first item 8 dp on the left and the last item 8 dp on the right. With a single
        // item, position 0 matches the first branch, so it gets only the left padding.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 第一个 item 左侧和最后一个 item 右侧加留白
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = AppUtils.dpToPx(8f); // 8dp
                    outRect.right = AppUtils.dpToPx(0);
                } else if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                    outRect.left = AppUtils.dpToPx(0);
                    outRect.right = AppUtils.dpToPx(8f);
                } else {
                    outRect.left = AppUtils.dpToPx(0);
                    outRect.right = AppUtils.dpToPx(0);
                }
            }
        };
        styleList.addItemDecoration(itemDecoration);

        styleList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        styleList.setAdapter(adapter);
    }

    /**
     * Marks a tap on the input as the keyboard source.
     */
    private void onInputClicked(View it) {
        inputSource = "Input";
    }

    /**
     * Every text change hides all saved-markers and relabels the cards without reshuffling. The
     * direct call at the end fills the cards right away, using the hint when the input is empty.
     */
    private void bindTextWatcher() {
        textInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                for (int index = 0; index < overlayViews.size(); index++) {
                    overlayViews.get(index).setVisibility(View.INVISIBLE);
                }
                updateLabels(false);
            }
        });
        updateLabels(false);
    }

    private void registerLayoutListener() {
        if (rootLayout == null) {
            return;
        }
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * With empty input, the keyboard and a toast prompt for text and the source becomes "Item".
     * Otherwise the keyboard is hidden and the tapped card is saved.
     */
    private void onOptionClicked(View optionView, View it) {
        final int index = optionViews.indexOf(optionView);
        if (index < 0) {
            return;
        }

        String text = textInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            inputSource = "Item";
            InputUtils.showSoftInput(getContext(), textInput);
            ToastUtils.show(AppContext.get(), R.string.tool_text_input_title2);
            return;
        }

        InputUtils.hideKeyboard(getContext(), Collections.singletonList(textInput));
        noImageSelected = false;
        // Passes the tapped view, which saveSticker disables, the card's overlay, which marks the
        // card as saved, and the card's preview text view.
        saveSticker(it, textInput.getText().toString(), overlayViews.get(index), previewTexts.get(index));
    }

    /**
     * Click on the random button: reshuffles the preview styles.
     */
    private void onShuffleClicked(View it) {
        // Reshuffles styles, hides the saved-markers and spins the random button.
        shuffleText();
    }

    private void onBackClicked(View it) {
        exitActivity();
    }

    /**
     * Emptying the text fires both watchers: the clear button hides, the overlays hide, and the
     * cards fall back to the hint text.
     */
    private void onClearClicked(View it) {
        textInput.setText("");
        EventTracker.track("TextMaker_Search_Delete_Click");
        inputSource = "Delete";
        InputUtils.showSoftInput(getContext(), textInput);
    }

    private void onNextClicked(View view, View it) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        EventTracker.track("Text_NextBtn_Click");
        openEmotionPicker(it);
    }

    private void onRingClicked(View view, View it) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        EventTracker.track("Text_Ring_Click");
        openEmotionPicker(it);
    }

    private ConstraintLayout topLayout;

    /**
     * Shows the emoji strip only when the gap between the anchor card's bottom and the input bar's
     * top is more than 40 dp; for example, a 60 px gap at 2x density (80 px) hides it.
     */
    private void updateListVisibility() {
        Rect anchorRect = new Rect();
        Rect bottomRect = new Rect();
        anchorCard.getGlobalVisibleRect(anchorRect);
        inputLayout.getGlobalVisibleRect(bottomRect);
        final int space = bottomRect.top - anchorRect.bottom;
        if (space > AppUtils.dpToPx(40)) {
            styleList.setVisibility(View.VISIBLE);
        } else {
            styleList.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the input bar above the keyboard by setting its bottom margin to the IME inset minus
     * the navigation bar inset; for example, 800 and 48 give a 752 px margin.
     */
    private WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
        int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int naviHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        logging.Logger.debug("TextFragment", "initView: " + keyboardHeight + visible);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        lp.bottomMargin = keyboardHeight - naviHeight;
        if (visible) {
            // Sends the event only on the change from hidden to visible, using the source recorded
            // before the reset to "Input".
            if (!keyboardShown) {
                EventTracker.sendMap("TextMaker_Keyboard_Show", new events.EventBuilder().withPortal(inputSource));
            }
            keyboardShown = true;
            inputSource = "Input";
            if (anchorCard != null && inputLayout != null) {
                // Posted so the global rects are read after the new margin has been laid out.
                anchorCard.post(() -> updateListVisibility());
            }
        } else {
            keyboardShown = false;
            inputSource = "Input";
            // The emoji strip is always hidden while the keyboard is down.
            styleList.setVisibility(View.GONE);
        }
        inputLayout.setLayoutParams(lp);
        return insets;
    }

    /**
     * Inserts the chosen emoji into the input box.
     */
    private Unit onEmojiSelected(String item) {
        EventTracker.track("TextMaker_Emoji_Click");
        InputUtils.insertText(textInput, item);
        return Unit.INSTANCE;
    }

    /**
     * Called on the UI thread by onStyleLoaded.
     */
    private void onStyleChosen(AdWrapper adWrapper) {
        showStylePreview(adWrapper);
    }

    /**
     * Saves only when the card's text is non-blank and its overlay is not yet visible; a visible
     * overlay means this card was saved since the last text change or shuffle. The snapshot is
     * taken on the UI thread. Encoding, the file write and the sticker records run in the
     * background, and the thumbnail is updated back on the UI thread.
     */
    void saveSticker(final View view, final String text, final View foreground, final CustomTextView imageView) {
        if (imageView.getText() == null || StringUtils.isEmpty(imageView.getText().toString().trim())) {
            return;
        }
        if (foreground.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setEnabled(false);
        // The portal label depends only on whether the preview text view is visible.
        EventTracker.send("TextMaker_Sticker_Save", EventParams.ofPortal(imageView.getVisibility() == View.VISIBLE ? "Static" : "Animated"));
        foreground.setVisibility(View.VISIBLE);

        // Animates from the card's parent with a null sticker, so the reload at animation end does
        // nothing; loadThumbnail sets the thumbnail after the write instead.
        animateSticker((ViewGroup) view.getParent(), imageView, null);
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        // Captures the preview on the UI thread at its current on-screen width and height. The
        // drawing cache is released right after the copy.
        final Bitmap capture = Bitmap.createBitmap(imageView.getDrawingCache(), 0, 0, imageView.getWidth(), imageView.getHeight());
        imageView.setDrawingCacheEnabled(false);
        imageView.destroyDrawingCache();
        ThreadUtils.runInBackground(new ThreadUtils.Task() {

            String savedName;

            @Override
            public void callback(Exception e) {
                TextUtils.isEmpty(savedName);
            }

            @Override
            public void execute() {
                // The generated name is used as the key for the file and for every
                // LocalStickerHelper record.
                final String name = "sticker_text_" + FileNames.uniqueId() + ".webp";
                Bitmap bitmap = capture;

                try {
                    bitmap = BitmapUtils.scaleBitmap(bitmap);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // Compresses at quality 100 into memory and then writes the whole byte array
                    // at once.
                    BitmapUtils.compress(bitmap, outputStream, 100f);
                    FileUtils.writeFile(name, outputStream.toByteArray());
                    // The tag is the Material that updateLabels set; without a tag or text style,
                    // fontFamily stays null.
                    Material material = (Material) imageView.getTag();
                    String fontFamily = null;
                    if (material != null) {
                        TextStyle textStyle = material.getTextStyle();
                        if (textStyle != null) {
                            fontFamily = textStyle.getFontFamily();
                        }
                    }
                    LocalStickerHelper.saveTextStickerInfo(name, text, fontFamily);
                    LocalStickerHelper.addNewSticker(name);
                    MineRedDotHelper.INSTANCE.setTabRedDot();
                    MineRedDotHelper.INSTANCE.setNavRedDot();

                    LocalStickerHelper.addTextSticker(name);
                    savedName = name;
                    // The file and records are already saved at this point; only the thumbnail
                    // update is skipped when the fragment is gone.
                    if (isDetached() || ViewUtils.isContextDestroyed(getContext())) {
                        return;
                    }
                    com.calrolin.common.utils.ThreadUtils.runOnUiThread(() -> loadThumbnail(name));
                } catch (Throwable e) {
                    logging.Logger.error("TextFragment", e);
                }

                try {
                    // Recycles whichever bitmap is held at this point: the scaled one if scaling
                    // succeeded, otherwise the capture.
                    BitmapUtils.recycle(bitmap);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Blocked with a toast while no sticker exists. Dismissing the dialog finishes the activity.
     */
    private void openEmotionPicker(View anchor) {
        if (noImageSelected) {
            ToastUtils.show(AppContext.get(), R.string.tool_text_input_title0);
            return;
        }

        TextChooseDialog emotionPickerDialog = new TextChooseDialog();
        emotionPickerDialog.setMakerProcess(process);
        emotionPickerDialog.setOnDismiss(() -> onEmotionDismissed());
        emotionPickerDialog.show(getChildFragmentManager(), "emotion_sticker");
    }

    private Unit onEmotionDismissed() {
        exitActivity();
        return null;
    }

    /**
     * Places previewCard over the anchor at the anchor's width, copies the text style into it,
     * then moves and shrinks it to the thumbnail's position and width. The status bar height is
     * subtracted from both screen Y values so start and end share the same offset.
     */
    private void animateSticker(ViewGroup anchorView, CustomTextView textView, String sticker) {
        int startSize = anchorView.getWidth();
        int[] startLocation = new int[2];
        anchorView.getLocationOnScreen(startLocation);
        final int startX = startLocation[0];
        final int startY = startLocation[1] - DisplayUtils.getStatusBarHeight(requireContext());

        if (textView != null) {
            previewText.setVisibility(View.VISIBLE);
            previewText.copyStyleFrom(textView);
        } else {
            previewText.setVisibility(View.INVISIBLE);
        }

        ViewGroup.LayoutParams params = previewCard.getLayoutParams();
        params.width = startSize;
        params.height = startSize;
        previewCard.setLayoutParams(params);
        previewCard.setX(startX);
        previewCard.setY(startY);
        previewCard.setVisibility(View.VISIBLE);
        previewCard.requestLayout();
        previewText.invalidate();

        final int endSize = thumbnailImage.getWidth();
        int[] endLocation = new int[2];
        thumbnailImage.getLocationOnScreen(endLocation);
        final int endX = endLocation[0];
        final int endY = endLocation[1] - DisplayUtils.getStatusBarHeight(requireContext());

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animation -> updateAnimationFrame(startSize, endSize, startX, endX, startY, endY, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                previewCard.setVisibility(View.INVISIBLE);
                Object tag = thumbnailImage.getTag();
                String tagString = tag == null ? null : tag.toString();
                // Reloads only when a sticker was given and still matches the thumbnail's tag, so
                // a newer thumbnail set during the animation is not overwritten.
                if (TextUtils.isEmpty(sticker) || !TextUtils.equals(sticker, tagString)) {
                    return;
                }
                ImageLoader.load(thumbnailImage, sticker);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Linear interpolation by the animated fraction: with start size 300, end size 120 and
     * fraction 0.5, size = 300 - 180 * 0.5 = 210; x and y move the same way.
     */
    private void updateAnimationFrame(final int startSize, final int endSize, final int startX, final int endX, final int startY, final int endY, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = previewCard.getLayoutParams();
        int size = (int) (startSize - (startSize - endSize) * value);
        params.width = params.height = size;
        previewCard.setLayoutParams(params);

        float animX = startX + (endX - startX) * value;
        float animY = startY + (endY - startY) * value;
        previewCard.setX(animX);
        previewCard.setY(animY);
    }

    /**
     * Does nothing when the activity is already destroyed; otherwise it hides the keyboard before
     * finishing.
     */
    private void exitActivity() {
        if (ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }

        InputUtils.hideKeyboard(requireContext(), Collections.singletonList(textInput));
        getActivity().finish();
    }

    private void removeLayoutListener() {
        if (rootLayout == null) {
            return;
        }
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void hideOverlays() {
        for (int index = 0; index < overlayViews.size(); index++) {
            overlayViews.get(index).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Available height = toolbar rect bottom - left card bottom - toolbar height - tool view
     * height. If the center layout does not fit, the side cards are hidden and the gap is measured
     * from the anchor card instead. For example, 2000 - 800 - 150 - 200 = 850 fits a 600 px
     * center, so the margin is (850 - 600) / 2 = 125, plus 150 for a visible toolbar = 275.
     */
    private void adjustLayout() {
        // init layout height
        if (leftCard == null || anchorCard == null || centerLayout == null || rightCard == null || toolView == null || rootLayout == null) {
            return;
        }
        Rect leftCardRect = new Rect();
        Rect anchorCardRect = new Rect();
        Rect centerLayoutRect = new Rect();
        Rect globalRect = new Rect();

        leftCard.getGlobalVisibleRect(leftCardRect);
        anchorCard.getGlobalVisibleRect(anchorCardRect);
        centerLayout.getGlobalVisibleRect(centerLayoutRect);
        toolbarLayout.getGlobalVisibleRect(globalRect);
        final int availableHeight = globalRect.bottom - leftCardRect.bottom - toolbarLayout.getHeight() - toolView.getHeight();
        int marginBottom = 0;
        if (availableHeight < centerLayout.getHeight()) {
            leftCard.setVisibility(View.GONE);
            rightCard.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams centerLp = (ConstraintLayout.LayoutParams) centerLayout.getLayoutParams();
            ConstraintLayout.LayoutParams toolLp = (ConstraintLayout.LayoutParams) toolView.getLayoutParams();
            toolLp.bottomMargin = toolbarLayout.getHeight();
            marginBottom = (globalRect.bottom - anchorCardRect.bottom - toolbarLayout.getHeight() - toolView.getHeight() - centerLayout.getHeight()) / 2;
            centerLp.bottomMargin = marginBottom + (toolbarLayout.getVisibility() == View.VISIBLE ? toolbarLayout.getHeight() : 0);
            toolView.setLayoutParams(toolLp);
            centerLayout.setLayoutParams(centerLp);
        } else {
            leftCard.setVisibility(View.VISIBLE);
            rightCard.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams centerLp = (ConstraintLayout.LayoutParams) centerLayout.getLayoutParams();
            ConstraintLayout.LayoutParams toolLp = (ConstraintLayout.LayoutParams) toolView.getLayoutParams();
            toolLp.bottomMargin = toolbarLayout.getHeight();
            marginBottom = (globalRect.bottom - leftCardRect.bottom - toolbarLayout.getHeight() - toolView.getHeight() - centerLayout.getHeight()) / 2;
            centerLp.bottomMargin = marginBottom + (toolbarLayout.getVisibility() == View.VISIBLE ? toolbarLayout.getHeight() : 0);
            toolView.setLayoutParams(toolLp);
            centerLayout.setLayoutParams(centerLp);
        }

        // One pass per resume; removing the listener stops the margin changes above from
        // triggering it again.
        removeLayoutListener();
    }

    /**
     * Makes the input focusable, opens the keyboard and puts the caret at the end of any prefilled
     * text.
     */
    private void focusInput() {
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        inputSource = "Init";
        InputUtils.showSoftInput(getContext(), textInput);
        textInput.setSelection(textInput.length());
    }

    /**
     * Spins the random button 360 degrees over 300 ms. Rotation is reset to 0 on start, end and
     * cancel, so repeated taps always start upright.
     */
    private void shuffleText() {
        EventTracker.track("Text_Random");
        randomButton.animate().setDuration(300).rotationBy(360).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                randomButton.setRotation(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                randomButton.setRotation(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                randomButton.setRotation(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideOverlays();
        updateLabels(true);
    }

    /**
     * Uses the hint when the input is empty. With reset true, styles are reshuffled first. Each
     * option is re-enabled, and every visible card gets styleCandidates[i] as both tag and
     * material. A per-card exception, such as fewer than four candidates, is swallowed and leaves
     * that card as it was.
     */
    public void updateLabels(boolean reset) {
        String text = textInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = textInput.getHint().toString();
        }
        if (reset) {
            reloadStyles();
        }
        for (int index = 0; index < previewTexts.size(); index++) {
            try {
                View optionView = optionViews.get(index);
                optionView.setEnabled(true);
                if (previewTexts.get(index).getVisibility() != View.VISIBLE) {
                    continue;
                }
                Material material = styleCandidates.get(index);
                previewTexts.get(index).setTag(material);
                previewTexts.get(index).setMaterial(material);
                previewTexts.get(index).setText(text);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Attaches the listener and starts auto-refresh with no delay.
     */
    public void registerAd() {
        AdManager.getInstance().loadAdWithListener(adPlacement, adListener);
        AdManager.getInstance().scheduleAutoRefreshAsync(adPlacement, 0, AdPlacements.defaultParams());
    }

    /**
     * Counterpart of registerAd, called from onPause.
     */
    public void unregisterAd() {
        AdManager.getInstance().removeListener(adListener);
        AdManager.getInstance().stopAutoRefreshAsync(adPlacement);
    }

    /**
     * Combines the repository contents with the default styles and shuffles them together, so
     * repository styles and defaults compete equally for the four cards.
     */
    void reloadStyles() {
        styleCandidates.clear();
        styleCandidates.addAll(StyleListRepository.getContents());
        if (defaultStyles.isEmpty()) {
            defaultStyles.addAll(DefaultTextStyles.getMaterials());
        }
        styleCandidates.addAll(defaultStyles);
        Collections.shuffle(styleCandidates);
    }

    /**
     * Posts to the UI thread before rendering the ad.
     */
    public void onStyleLoaded(AdWrapper style) {
        com.calrolin.common.utils.ThreadUtils.runOnUiThread(() -> {
            onStyleChosen(style);
        });
    }

    /**
     * Replaces the editing area with the ad rendered into previewContainer.
     */
    private void showStylePreview(AdWrapper adWrapper) {
        selectedStyle = adWrapper;
        editContainer.setVisibility(View.GONE);
        previewContainer.setVisibility(View.VISIBLE);
        View adRoot = View.inflate(getActivity(), R.layout.ad_style_item_2, null);
        AdRenderer.render(getActivity(), previewContainer, adRoot, adWrapper, "tmb1");
    }

    /**
     * A path on external storage becomes a file URI; any other name is resolved through
     * StickerPackLoader. The thumbnail's tag records the URI last requested.
     */
    private String loadThumbnail(String sticker) {
        Uri imageUri;
        if (UriUtils.isSdcardPath(sticker)) {
            imageUri = Uri.fromFile(new File(sticker));
        } else {
            imageUri = StickerPackLoader.getFileUri(sticker);
        }
        String uri = imageUri.toString();
        thumbnailImage.setTag(uri);
        ImageLoader.load(thumbnailImage, uri);
        return uri;
    }

    /**
     * The stored names are reversed so the newest comes first; the tag is cleared so any running
     * animation will not reload an older thumbnail.
     */
    private void loadLastSticker() {
        String key = "TextStickerKey";
        String[] recentArray = storage.KeyValueStore.getInstance().getStringArray(key);
        List<String> recentList = new ArrayList<>(Arrays.asList(recentArray));

        // Reverse order so that last one saved is first
        Collections.reverse(recentList);
        thumbnailImage.setTag(null);
        if (recentList.isEmpty()) {
            noImageSelected = true;
            // With nothing saved, the thumbnail becomes transparent and the emotion picker stays
            // blocked.
            thumbnailImage.setImageURI(UriUtil.getUriForResourceId(android.R.color.transparent));
        } else {
            final String sticker = recentList.get(0);
            Uri thumbnailUri = null;
            if (UriUtils.isSdcardPath(sticker)) {
                thumbnailUri = Uri.fromFile(new File(sticker));
            } else {
                thumbnailUri = StickerPackLoader.getFileUri(sticker);
            }
            thumbnailImage.setImageURI(thumbnailUri.toString());
        }
    }
}
