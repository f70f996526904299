/*
 * Fragment for adding or editing one text sticker. It reads the starting text, colors, stroke,
 * background, shadow, font, size and alignment from the arguments built by newInstance, then
 * mirrors typing from inputText into the StyleEditText preview. Alignment, font, color and stroke
 * controls update shared style fields, and the preview is restyled after each change. On confirm
 * it snapshots the preview and reports to the TextEditListener: onAdd when textIndex is -1,
 * otherwise onUpdate. An empty Done press reports onDelete or onCancel instead, and setListener
 * must be called first or no result is sent.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.AppUtils;
import com.yalantis.ucrop.R;
import analytics.EventTracker;
import app.analytics.EventParams;
import core.AppContext;
import base.BaseFragment;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import jp.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TextView与输入框切换
 */
public class TextEditFragment extends BaseFragment {
    /**
     * fontNames is paired with this array by position in initViews, so both need the same length
     * and order.
     */
    private static final int[] fontIds = TextStyle.getFontResIdArray();
    private final List<FontAdapter.FontItem> fontItems = new ArrayList<>();
    private final List<ColorItem> colorItems = new ArrayList<>();
    private final String[] fontNames = TextStyle.getFontNameArray();
    /**
     * alignments and alignIcons are parallel arrays; alignIndex selects an entry in both.
     */
    private final int[] alignments = new int[]{Gravity.START, Gravity.CENTER, Gravity.END};
    private final int[] alignIcons = new int[]{R.drawable.c, R.drawable.a, R.drawable.b};
    private final FontAdapter.OnItemSelectedListener fontClickListener = this::setFont;
    private EditText inputText;
    private TextEditListener listener;
    /**
     * Holds a font resource id, not a list position.
     */
    private int fontFamily = fontIds[0];
    /**
     * -1 means a new text is being added; a value of 0 or more is the position of an existing
     * text. This decides add versus update and cancel versus delete.
     */
    private int textIndex = -1;
    private StyleEditText editor;
    private TextColor textColor;
    /**
     * After initViews, strokeStyle and backgroundColor are never null, because the color and
     * stroke handlers call methods on them.
     */
    private SizeConfig strokeStyle;
    private BackgroundColor backgroundColor;
    private View doneButton;
    private View clearButton;
    private int alignment = Gravity.CENTER;
    private int alignIndex = 0;
    private ImageView alignButton;
    private TextView confirmButton;
    private FontAdapter fontAdapter;
    /**
     * Colors of the currently active palette entry. The stroke handler uses them to move that
     * color between the text fill and the background.
     */
    private int[] colorArray;
    private float fontSize = 52.0F;
    /**
     * Set only from the arguments and passed unchanged to the preview and the listener.
     */
    private ShadowParams shadowStyle;

    /**
     * Stores the font for submit, marks it in the adapter, applies it to the preview and logs a
     * Font event.
     */
    private void setFont(int fontResId) {
        this.fontFamily = fontResId;
        fontAdapter.setSelectedPosition(fontResId);
        editor.setFontResId(fontResId);
        trackClick("Font");
    }

    /**
     * The style id is sent only when adding. The bitmap is null when the preview text is empty,
     * and the caller must have checked that listener is non-null.
     */
    private void submit(String id) {
        if (textIndex == -1) {
            listener.onAdd(captureTextBitmap(), editor.getText(), textColor, strokeStyle, backgroundColor, shadowStyle, fontSize,
                    fontFamily, alignment, id);
        } else {
            listener.onUpdate(captureTextBitmap(), textIndex, editor.getText(), textColor, strokeStyle, backgroundColor, shadowStyle, fontSize,
                    fontFamily, alignment);
        }
    }

    /**
     * Style objects are stored as strings so the bundle holds only primitive values; initViews
     * reads the same keys back. Pass index -1 to open the fragment for a new text.
     */
    public static TextEditFragment newInstance(int index, String text, TextColor color, SizeConfig sizeConfig, BackgroundColor backgroundColor, ShadowParams shadowParams,
                                               float fontSize, int fontFamily, int alignment, String portal, String styleId) {
        TextEditFragment fragment = new TextEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_text_index", index);
        bundle.putString("param_text", text);
        bundle.putString("param_style_id", styleId);
        bundle.putString("param_color", TextColor.serialize(color));
        bundle.putString("param_stroke", SizeConfig.serialize(sizeConfig));
        bundle.putString("param_bg_color", BackgroundColor.serialize(backgroundColor));
        bundle.putString("param_text_shadow", ShadowParams.serialize(shadowParams));
        bundle.putInt("param_font_family", fontFamily);
        bundle.putFloat("param_font_size", fontSize);
        bundle.putInt("param_alignment", alignment);
        bundle.putString("portal", portal);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The keyboard is hidden even when there is no listener. With a listener, focus is dropped
     * from the input and submit is posted to the editor, so it runs on a later pass of the main
     * loop after the focus change.
     */
    private void confirmText() {
        AppUtils.hideKeyboard(inputText, inputText.getContext());
        if (listener == null) {
            return;
        }
        final String id = getArguments() == null ? null : getArguments().getString("param_style_id");
        inputText.setFocusable(false);
        inputText.clearFocus();
        editor.post(() -> submit(id));
    }

    /**
     * Sets the text gravity and gives the editor new layout params inside its RelativeLayout
     * parent. START and END pin the editor to that edge and center it vertically, and any other
     * value centers it. The icon comes from alignIndex, so callers must update alignIndex before
     * calling this.
     */
    private void applyAlignment(int align) {
        editor.setGravity(align);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (align) {
            case Gravity.START:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case Gravity.END:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            default:
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
        }
        editor.setLayoutParams(params);
        alignButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), alignIcons[alignIndex]));
    }

    /**
     * Returns null for empty text; otherwise it hides the keyboard and returns the preview's
     * screenshot.
     */
    private Bitmap captureTextBitmap() {
        if (TextUtils.isEmpty(editor.getText())) {
            return null;
        }
        AppUtils.hideKeyboard(inputText, inputText.getContext());
        return editor.getScrollScreenShot();
    }

    /**
     * Reads the arguments without a null check, so the fragment must be created with arguments, as
     * newInstance does.
     */
    private void initViews(final View view) {
        for (int i = 0; i < fontIds.length; i++) {
            fontItems.add(new FontAdapter.FontItem(fontNames[i], fontIds[i]));
        }
        String text = getArguments().getString("param_text");
        // If a stored style cannot be parsed, it falls back to black text, the default stroke or
        // no background.
        textColor = TextColor.parse(getArguments().getString("param_color"));
        if (textColor == null) {
            textColor = new TextColor("#000000");
        }
        strokeStyle = SizeConfig.parse(getArguments().getString("param_stroke"));
        if (strokeStyle == null) strokeStyle = SizeConfig.DEFAULT;
        backgroundColor = BackgroundColor.parse(getArguments().getString("param_bg_color"));
        if (backgroundColor == null) backgroundColor = BackgroundColor.NONE;

        // The active palette colors come from the background when it has colors; otherwise they
        // come from the text fill.
        if (backgroundColor.getColorCount() != 0) {
            colorArray = backgroundColor.getColors();
        } else {
            colorArray = textColor.getColors();
        }

        shadowStyle = ShadowParams.parse(getArguments().getString("param_text_shadow"));

        // These defaults apply when a key is absent: size 52, index -1 and centered alignment.
        fontSize = getArguments().getFloat("param_font_size", 52);
        textIndex = getArguments().getInt("param_text_index", -1);
        alignment = getArguments().getInt("param_alignment", Gravity.CENTER);
        fontFamily = getArguments().getInt("param_font_family", fontIds[0]);
        // A stored font of -1 falls back to the first font.
        if (fontFamily == -1) {
            fontFamily = fontIds[0];
        }
        editor = view.findViewById(R.id.V);
        view.findViewById(R.id.i).setVisibility(View.GONE);
        inputText = view.findViewById(R.id.W);
        editor.setOnClickListener(this::showKeyboard);

        List<ColorItem> colorItems = TextStyle.getColors();

        if (textColor == null) {
            textColor = new TextColor(TextStyle.getColors().get(0).getColors());
        }

        editor.setFontResId(fontFamily);
        editor.setFontSize(fontSize);

        // Finds the position of the stored alignment. If nothing matches, alignIndex keeps its
        // current value, which is 0 on first creation.
        for (int i = 0; i < alignments.length; i++) {
            if (alignments[i] == alignment) {
                alignIndex = i;
                break;
            }
        }
        if (!TextUtils.isEmpty(text)) {
            editor.setText(text);
            inputText.setText(text);
            // The caret is placed at the end so that typing appends to the existing text.
            inputText.setSelection(text.length());
        } else {
            inputText.setText("");
            editor.setText("");
        }
        clearButton = view.findViewById(R.id.g);
        // INVISIBLE hides the clear button but keeps its space in the layout.
        clearButton.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
        clearButton.setOnClickListener(this::clearText);
        doneButton = view.findViewById(R.id.q);
        doneButton.setOnClickListener(this::onDoneClick);

        editor.setTextStyle(textColor, strokeStyle, backgroundColor, shadowStyle, true);

        alignButton = view.findViewById(R.id.a);
        alignButton.setOnClickListener(this::onAlignClick);
        confirmButton = view.findViewById(R.id.f);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // This must run after alignButton is assigned, because applyAlignment sets that button's
        // icon.
        applyAlignment(alignment);
        inputText.setOnEditorActionListener(this::onEditorAction);
        // Confirm starts disabled for empty text; the watcher below enables it once text is typed.
        if (TextUtils.isEmpty(inputText.getText())) {
            confirmButton.setTextColor(getResources().getColor(R.color.q));
            confirmButton.setEnabled(false);
        }
        inputText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without a listener or editor, typing is not mirrored into the preview and the
                // buttons keep their state.
                if (listener == null || editor == null) {
                    return;
                }
                boolean empty = TextUtils.isEmpty(s);
                clearButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                if (empty) {
                    confirmButton.setTextColor(getResources().getColor(R.color.q));
                    confirmButton.setEnabled(false);
                    editor.setText("");
                } else {
                    editor.setText(s.toString());
                    confirmButton.setTextColor(getResources().getColor(R.color.m));
                    confirmButton.setEnabled(true);
                }
            }
        });

        RecyclerView fontRecyclerView = view.findViewById(R.id.b0);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), RecyclerView.HORIZONTAL, false));
        fontAdapter = new FontAdapter(fontItems, LayoutInflater.from(requireContext()), fontClickListener);
        fontAdapter.setSelectedPosition(fontFamily);
        fontRecyclerView.setAdapter(fontAdapter);
        // Scrolls the font strip to the index of the current font within fontIds.
        fontRecyclerView.scrollToPosition(Arrays.binarySearch(fontIds, fontFamily));

        RecyclerView colorRecyclerView = view.findViewById(R.id.Z);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), RecyclerView.HORIZONTAL, false));
        ColorAdapter colorAdapter = new ColorAdapter(ColorAdapter.ColorAdapterMode.ANIM);
        // Palette order matters, because onColorSelected treats positions 0 and 1 as fixed black
        // and white presets.
        colorAdapter.setColors(colorItems);
        colorAdapter.setOnColorSelectedListener(this::onColorSelected);
        colorRecyclerView.setAdapter(colorAdapter);

        view.findViewById(R.id.K).setOnClickListener(this::onStrokeClick);
        // Focus goes to the input last, after all listeners are attached; onResume then opens the
        // keyboard.
        inputText.requestFocus();
    }

    /**
     * Every control logs the same event name; the control name is passed as the portal parameter.
     */
    private void trackClick(String from) {
        EventTracker.send("NGallery_Cut_AddText_Item_Click", EventParams.ofPortal(from));
    }

    private void showKeyboard(View view) {
        AppUtils.showKeyboard(inputText, inputText.getContext());
    }

    private void clearText(View view) {
        inputText.setText("");
        editor.setText("");
    }

    /**
     * Reads inputText rather than the preview. Empty text deletes an existing entry or cancels a
     * new one. Otherwise the confirm button's click runs, which leads to confirmText.
     */
    private void onDoneClick(View view) {
        EventTracker.track("NGallery_Cut_AddText_Done_Click");
        CharSequence text = inputText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            AppUtils.hideKeyboard(inputText, inputText.getContext());
            if (textIndex >= 0) {
                notifyDelete();
            } else {
                notifyCancel();
            }
        } else {
            confirmButton.performClick();
        }
    }

    /**
     * Cycles START, CENTER, END and back. For example, alignIndex 2 becomes 3, which exceeds 2, so
     * it wraps to 0 (START). The assignment inside the call also updates the alignment field that
     * submit reports.
     */
    private void onAlignClick(View view) {
        alignIndex++;
        if (alignIndex > alignments.length - 1) {
            alignIndex = 0;
        }
        applyAlignment(alignment = alignments[alignIndex]);
        trackClick("Align");
    }

    private void onConfirmClick(View view) {
        confirmText();
    }

    /**
     * Returns false so the action is not consumed and the IME's default handling still runs.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            confirmText();
        }
        return false;
    }

    /**
     * Position 0 sets black text with a white stroke, and position 1 sets white text with a black
     * stroke; both clear the background. Any other entry recolors the background when one is
     * shown, otherwise the text fill, and leaves the stroke unchanged.
     */
    private void onColorSelected(ColorItem colorItem, int position) {
        //黑白
        if (position == 0) {
            textColor = TextColor.BLACK;
            // Keeps the current stroke width, or uses 8 when there is none; for example, width 12
            // stays 12 and width 0 becomes 8.
            float size = strokeStyle.getSize() != 0 ? strokeStyle.getSize() : 8;
            strokeStyle = new SizeConfig(ColorItem.COLOR_WHITE, size);
            backgroundColor = BackgroundColor.NONE;
            colorArray = new int[]{ColorItem.COLOR_BLACK};
        } else if (position == 1) {

            textColor = new TextColor(ColorItem.COLOR_WHITE);
            float size = strokeStyle.getSize() != 0 ? strokeStyle.getSize() : 8;
            strokeStyle = new SizeConfig(ColorItem.COLOR_BLACK, size);
            backgroundColor = BackgroundColor.NONE;
            colorArray = new int[]{ColorItem.COLOR_WHITE};
        } else {
            // colorArray always follows the picked entry, so the stroke control can later move
            // this color between the fill and the background.
            if (backgroundColor.getColorCount() != 0) {
                backgroundColor = new BackgroundColor(colorItem.getColors());
                colorArray = colorItem.getColors();
            } else {
                textColor = new TextColor(colorItem.getColors());
                colorArray = colorItem.getColors();
            }
        }

        editor.updateTextStyle(textColor, strokeStyle, backgroundColor, shadowStyle);
        trackClick("Color");
    }

    /**
     * Steps through text-style variants based on the current state. A shown background is removed,
     * leaving plain text in the active colors. A white stroke is replaced by a background in the
     * active colors. Black and other stroke colors are handled by the branches below. With no
     * stroke and no background, a stroke is added.
     */
    private void onStrokeClick(View view) {
        if (backgroundColor.getColorCount() != 0) {
            //背景色
            textColor = new TextColor(colorArray);
            strokeStyle = SizeConfig.DEFAULT;
            backgroundColor = BackgroundColor.NONE;
        } else if (strokeStyle.getColorCount() != 0) {

            if (strokeStyle.getColor() == ColorItem.COLOR_WHITE) {
                //白描边
                strokeStyle = SizeConfig.DEFAULT;
                backgroundColor = new BackgroundColor(colorArray);
                // Picks a text color that contrasts with the new background: white on single
                // black, black in every other case.
                if (colorArray.length == 1 && colorArray[0] == ColorItem.COLOR_BLACK) {
                    textColor = TextColor.WHITE;
                } else if (colorArray.length == 1 && colorArray[0] == ColorItem.COLOR_WHITE) {
                    textColor = TextColor.BLACK;
                } else {
                    textColor = TextColor.BLACK;
                }
            } else if (strokeStyle.getColor() == ColorItem.COLOR_BLACK && textColor.getColors().length == 1 && textColor.getColor() == ColorItem.COLOR_WHITE) {
                //白色字体,黑描边
                textColor = TextColor.BLACK;
                strokeStyle = SizeConfig.DEFAULT;
                backgroundColor = BackgroundColor.WHITE;
            } else if (strokeStyle.getColor() == ColorItem.COLOR_BLACK) {
                strokeStyle = SizeConfig.SMALL;
            } else if (strokeStyle.getColor() == ColorItem.COLOR_WHITE && textColor.getColors().length == 1 && textColor.getColor() == ColorItem.COLOR_BLACK) {
                //黑色字体,白描边
                textColor = TextColor.WHITE;
                strokeStyle = SizeConfig.DEFAULT;
                backgroundColor = BackgroundColor.BLACK;
            } else if (strokeStyle.getColor() == ColorItem.COLOR_WHITE) {
                textColor = TextColor.BLACK;
                backgroundColor = new BackgroundColor(colorArray);
            } else {
                strokeStyle = SizeConfig.LARGE;
            }
        } else {
            // For example, single black text with no stroke or background gets the SMALL stroke;
            // any other fill gets LARGE.
            if (textColor.getColors().length == 1 && textColor.getColor() == ColorItem.COLOR_BLACK) {
                strokeStyle = SizeConfig.SMALL;
            } else if (textColor.getColors().length == 1 && textColor.getColor() == ColorItem.COLOR_WHITE) {
                strokeStyle = SizeConfig.LARGE;
            } else {
                strokeStyle = SizeConfig.LARGE;
            }
        }
        editor.updateTextStyle(textColor, strokeStyle, backgroundColor, shadowStyle);
        trackClick("Stroke");
    }

    /**
     * Does nothing without a listener and reports the current textIndex, which is -1 while the
     * fragment is stopped.
     */
    public void notifyCancel() {
        if (listener == null) {
            return;
        }
        listener.onCancel(textIndex);
    }

    /**
     * Like notifyCancel; this is reached from Done when an existing text has been emptied.
     */
    public void notifyDelete() {
        if (listener == null) {
            return;
        }
        listener.onDelete(textIndex);
    }

    /** The editor's controls take touches only while enabled. */
    public void setTouchEnabled(boolean enabled) {
        // Only the root's direct children change, because setEnabled on a ViewGroup does not pass
        // down to that group's own children.
        View root = getView();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ((ViewGroup) root).getChildAt(i).setEnabled(enabled);
            }
        }
    }

    public void setListener(TextEditListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.i, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        textIndex = getArguments().getInt("param_text_index", -1);
        // Opens the keyboard on every resume. inputText is set in initViews, so the view must
        // already be created.
        AppUtils.showKeyboard(inputText, inputText.getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, the index reads -1; onResume restores it from the arguments.
        textIndex = -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views, listeners and style state are set up here from the arguments.
        initViews(view);
        if (getArguments() != null) {
            getArguments().getString("portal", "DIYMaker");
        }
    }

    /**
     * onAdd receives the style id for a new text, and onUpdate receives the position of an
     * existing text. The bitmap in both may be null when the text is empty. onCancel and onDelete
     * receive the index the fragment holds at the time of the call.
     */
    public interface TextEditListener {

        void onAdd(Bitmap bitmap, String text, TextColor textColor, SizeConfig sizeConfig, BackgroundColor backgroundColor, ShadowParams shadowParams, float fontSize,
                   int fontFamily, int alignment, String id);

        void onUpdate(Bitmap bitmap, int index, String text, TextColor textColor, SizeConfig sizeConfig, BackgroundColor backgroundColor, ShadowParams shadowParams, float fontSize,
                      int fontFamily, int alignment);

        void onCancel(int index);

        void onDelete(int index);
    }
}
