/*
 * A two-layer text editor for the photo sticker maker: the user types into an EditText drawn over
 * a TextView that mirrors its text and adds either a stroke outline or a colourful span background
 * behind it. A text watcher copies each edit into the mirror, or rebuilds the span when the
 * colourful-background style is active. applyStyle switches among the EditStyle modes and then
 * applies styleColor. setTextStyle chooses a mode from a fill, stroke, background and shadow set.
 * captureTextBitmap refreshes the mirror and renders the scroll container into a padded, trimmed
 * bitmap. placeInRegion is a standalone helper that positions a bitmap on a square canvas.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.calrolin.common.utils.DisplayUtils;
import com.stickerstudio.text.R;

import resource.ResUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.SimpleTextWatcher;

import logging.Logger;

import com.bratelio.sticker.moudle.maker.Region;
import com.yalantis.ucrop.widgets.photoeditor.BackgroundColor;
import com.yalantis.ucrop.widgets.photoeditor.ColorItem;
import com.yalantis.ucrop.widgets.photoeditor.ShadowParams;
import com.yalantis.ucrop.widgets.photoeditor.SizeConfig;
import com.yalantis.ucrop.widgets.photoeditor.TextColor;
import pl.ColorfulBackgroundSpan;

import cache.AppCache;

public class StyleEditText extends RelativeLayout {

    /**
     * Display modes, each with an integer code stored as styleFlag; fromCode maps every code other
     * than 0, 1 and 2, negatives included, to COLORFUL_BACKGROUND.
     */
    public enum EditStyle {
        NORMAL(0),
        STROKE_WHITE(1),
        STROKE_BLACK(2),
        COLORFUL_BACKGROUND(3);

        private final int code;

        EditStyle(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static int toCode(EditStyle style) {
            switch (style) {
                case NORMAL:
                    return 0;
                case STROKE_WHITE:
                    return 1;
                case STROKE_BLACK:
                    return 2;
                default:
                    return 3;
            }
        }

        public static EditStyle fromCode(int code) {
            switch (code) {
                case 0:
                    return NORMAL;
                case 1:
                    return STROKE_WHITE;
                case 2:
                    return STROKE_BLACK;
                default:
                    return COLORFUL_BACKGROUND;
            }
        }
    }

    // State
    private EditStyle style = EditStyle.NORMAL;
    /**
     * Editable top layer; its paint carries gradient shaders and its shadow layer.
     */
    private EditText inputEdit;
    /**
     * Mirror layer under the input; stroke-outlined text in the stroke modes, a transparent-text
     * span carrier in colourful mode, hidden in NORMAL.
     */
    private TextView bgTextView;
    /**
     * The view rendered by getScrollScreenShot.
     */
    private ScrollView scrollContainer;

    private int gravity = Gravity.CENTER;
    /**
     * Current fill or span colour. The setTextColor overloads only store it; it is drawn on the
     * next applyStyle or setStyleColor.
     */
    private ColorItem styleColor = new ColorItem(getResources().getColor(R.color.uikit_white));
    /**
     * Palette indexed by setTextColor(int); empty until setColorData is called.
     */
    private final List<ColorItem> colorList = new ArrayList<>();
    /**
     * Code of the last style passed to applyStyle.
     */
    private int styleFlag = 0;

    public StyleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Builds the picker palette: solid colours from the resource array, with six gradients
     * inserted at index 2 so the first two solids stay ahead. With ten solids the result has 16
     * entries, gradients at positions 2 to 7. The array needs at least two entries or addAll
     * throws IndexOutOfBoundsException.
     */
    public static List<ColorItem> createDefaultColors(Context context) {
        List<ColorItem> allColors = new ArrayList<>();
        TypedArray ta = context.getResources().obtainTypedArray(R.array.text_mark_color_array);
        // Used only for its length; the colour strings themselves come from the TypedArray, which
        // is recycled once read.
        String[] arr = context.getResources().getStringArray(R.array.text_mark_color_array);
        for (int i = 0; i < arr.length; i++) {
            allColors.add(new ColorItem(ta.getString(i)));
        }
        ta.recycle();

        List<ColorItem> gradients = new ArrayList<>();
        gradients.add(new ColorItem("#5900FF", "#FF006D"));
        gradients.add(new ColorItem("#00BEFF", "#00FF2D"));
        gradients.add(new ColorItem("#F5FF00", "#FF0000"));
        gradients.add(new ColorItem("#FF5B00", "#0042FF"));

        gradients.add(new ColorItem("#32C5FF", "#B620E0", "#F7B500"));
        gradients.add(new ColorItem(
                "#B620E0", "#6236FF", "#0091FF", "#6DD400", "#F7B500", "#FA6400", "#E02020"
        ));

        allColors.addAll(2, gradients);

        return allColors;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.style_edit_text, this);
        inputEdit = findViewById(R.id.input);
        bgTextView = findViewById(R.id.bg);
        scrollContainer = this.findViewById(R.id.scroll_container);
        TextPaint p = bgTextView.getPaint();
        // Stroke width 8 with STROKE style makes the mirror draw outlines rather than filled
        // glyphs until setBgStrokeWidth changes it.
        p.setStrokeWidth(8);
        p.setStyle(Paint.Style.STROKE);
        bgTextView.setTextColor(Color.parseColor("#FFFFFF"));
        bgTextView.setHintTextColor(Color.parseColor("#FFFFFF"));
        bgTextView.setGravity(gravity);
        // Keeps the mirror in step with typing; in colourful mode the span must be rebuilt over
        // the new text range.
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (style == EditStyle.COLORFUL_BACKGROUND) {
                    updateColorfulSpan();
                } else {
                    bgTextView.setText(s);
                }
            }
        });
    }

    /**
     * The three apply helpers re-apply the current styleColor and exist as targets for the
     * runnables applyStyle posts when postRun is set. Running later on the UI thread lets the
     * gradient shader take the input's laid-out width instead of the screen-width fallback.
     */
    private void applyStrokeBlackColor() {
        setStyleColor(styleColor);
    }

    private void applyStrokeWhiteColor() {
        setStyleColor(styleColor);
    }

    private void applyDefaultColor() {
        setStyleColor(styleColor);
    }

    private void updateColorfulSpan() {
        // A no-op outside colourful mode, so setGravity can call it in any mode.
        if (style != EditStyle.COLORFUL_BACKGROUND || inputEdit.getText() == null) return;

        // Built from the current gravity, layout direction, colour and input width, so any change
        // to those needs a rebuild; the 0f and common_8 dimension are passed through as they
        // stand.
        ColorfulBackgroundSpan span = new ColorfulBackgroundSpan(gravity, ViewCompat.getLayoutDirection(bgTextView), styleColor, inputEdit.getWidth(), 0f, ResUtils.getDimen(R.dimen.common_8));
        SpannableString spannableString = new SpannableString(inputEdit.getText());
        spannableString.setSpan(span, 0, inputEdit.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The mirror's text colour is transparent in this mode, so only the span's background
        // shows, while the EditText above draws the glyphs.
        bgTextView.setText(spannableString);
    }

    private void setStyleColor(ColorItem styleColor) {
        // Cleared first so a previous gradient does not override a new solid colour or the
        // colourful mode's black text.
        inputEdit.getPaint().setShader(null);
        this.styleColor = styleColor;

        if (style == EditStyle.COLORFUL_BACKGROUND) {
            inputEdit.setTextColor(getResources().getColor(R.color.text_design_black));
            updateColorfulSpan();
            return;
        }

        // edittext color
        if (styleColor.isGradient()) {
            // Shader width is the input's width, or the screen width while the view is unmeasured
            // and reports 0.
            inputEdit.getPaint().setShader(styleColor.getShader(inputEdit.getWidth() == 0 ? DisplayUtils.getScreenWidth(AppCache.getContext()) : inputEdit.getWidth()));
            // Setting the same text again makes the EditText redraw with the new shader; it also
            // fires the text watcher, refreshing the mirror.
            inputEdit.setText(inputEdit.getText());
        } else {
            if (styleColor.getColor() == Color.parseColor("#FFFFFF")) {
                // A white fill is drawn on the input layer as light grey #eeeeee.
                inputEdit.setTextColor(Color.parseColor("#eeeeee"));
            } else {
                inputEdit.setTextColor(styleColor.getColor());
            }
        }
    }

    public TextView getBgTV() {
        return bgTextView;
    }

    public ColorItem getCurrentStyleColor() {
        return styleColor;
    }

    public EditText getInputET() {
        return inputEdit;
    }

    /**
     * Returns null when there is no container or its children have zero total height. Height is
     * the sum of child heights, not the container's visible height, so text scrolled out of view
     * is included. Content narrower than the screen minus 16 dp gets 8 dp of padding on each side;
     * then 12 dp is cropped from top and bottom. At density 3 with 300×500 px content, the result
     * is 348 px wide with content at x 24, cropped to 428 px from y 36. Content 24 dp tall or less
     * makes the crop height non-positive, which Bitmap.createBitmap rejects with an exception.
     */
    public Bitmap getScrollScreenShot() {
        if (scrollContainer == null) {
            return null;
        }

        int paddingSize = 8;
        int finalHeight = 0;
        for (int i = 0; i < scrollContainer.getChildCount(); i++) {
            View item = scrollContainer.getChildAt(i);
            finalHeight += item.getHeight();
        }
        if (finalHeight > 0) {
            Bitmap b = Bitmap.createBitmap(scrollContainer.getWidth(), finalHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            scrollContainer.draw(c);
            if (b.getWidth() >= DisplayUtils.getScreenWidth(AppCache.getContext()) - DisplayUtils.dpToPx(16)) {
                paddingSize = 0;
            }
            Bitmap background = Bitmap.createBitmap(b.getWidth() + DisplayUtils.dpToPx(paddingSize * 2), b.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c2 = new Canvas(background);
            c2.drawBitmap(b, DisplayUtils.dpToPx(paddingSize), 0, new Paint());
            return Bitmap.createBitmap(background, 0, DisplayUtils.dpToPx(12), background.getWidth(), background.getHeight() - DisplayUtils.dpToPx(24));
        } else {
            return null;
        }
    }

    public int getStyleFlag() {
        return styleFlag;
    }

    public String getText() {
        if (inputEdit.getText() != null) {
            return inputEdit.getText().toString();
        } else {
            return "";
        }
    }

    public TextColor getTextColor() {
        // A background colour stored by setTextStyle is another ColorItem subtype, so its colours
        // are wrapped in a new TextColor.
        return styleColor instanceof TextColor ? (TextColor) styleColor : new TextColor(styleColor.getColors());
    }

    public Bitmap captureTextBitmap() {
        // Refreshes the mirror so the capture matches the current input; re-setting its own text
        // in the other modes makes it lay out again.
        if (style == EditStyle.COLORFUL_BACKGROUND) {
            updateColorfulSpan();
        } else {
            bgTextView.setText(bgTextView.getText());
        }

        return getScrollScreenShot();
    }

    public void applyStyle(EditStyle targetStyle, boolean postRun) {
        // style is set before any colour work because setStyleColor and updateColorfulSpan branch
        // on it.
        styleFlag = EditStyle.toCode(targetStyle);
        this.style = targetStyle;
        // Reset to 8 dp on every call because the colourful mode zeroes this padding.
        bgTextView.setPadding(DisplayUtils.dpToPx(8.0F), DisplayUtils.dpToPx(8.0F), DisplayUtils.dpToPx(8.0F), DisplayUtils.dpToPx(8.0F));

        switch (targetStyle) {
            case STROKE_WHITE:
                bgTextView.setVisibility(VISIBLE);
                bgTextView.setTextColor(Color.parseColor("#FFFFFF"));
                bgTextView.setHintTextColor(Color.parseColor("#FFFFFF"));
                bgTextView.setText(inputEdit.getText());
                // With postRun the colour is applied after the current UI message; without it,
                // immediately with whatever width the input has now.
                if (postRun) {
                    inputEdit.post(() -> {
                        applyStrokeWhiteColor();
                    });
                } else {
                    setStyleColor(styleColor);
                }
                break;
            case STROKE_BLACK:
                bgTextView.setVisibility(VISIBLE);
                bgTextView.setTextColor(Color.parseColor("#000000"));
                bgTextView.setHintTextColor(Color.parseColor("#000000"));
                bgTextView.setText(inputEdit.getText());
                if (postRun) {
                    inputEdit.post(() -> {
                        applyStrokeBlackColor();
                    });
                } else {
                    setStyleColor(styleColor);
                }
                break;
            case COLORFUL_BACKGROUND:
                bgTextView.setVisibility(VISIBLE);
                // Mirror text is transparent here so the span's background is all it shows.
                bgTextView.setTextColor(getResources().getColor(android.R.color.transparent));
                bgTextView.setPadding(0, 0, 0, 0);

                inputEdit.getPaint().setShader(null);
                // Input text is black on a white background and white on any other; setTextStyle
                // then overrides it with its fill colour.
                if (styleColor.getColor() == Color.parseColor("#FFFFFF")) {
                    inputEdit.setTextColor(getContext().getResources().getColor(android.R.color.black));
                } else {
                    inputEdit.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }

                if (postRun) {
                    inputEdit.post(() -> {
                        updateColorfulSpan();
                    });
                } else {
                    updateColorfulSpan();
                }
                break;
            default:
                // NORMAL hides the mirror but keeps its text current, ready for a later switch to
                // a stroke mode.
                bgTextView.setVisibility(GONE);
                bgTextView.setText(inputEdit.getText());
                if (postRun) {
                    inputEdit.post(() -> {
                        applyDefaultColor();
                    });
                } else {
                    setStyleColor(styleColor);
                }
                break;
        }

        // Both are needed because visibility and padding changed as well as what is drawn.
        invalidate();
        this.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Width is in pixels on the mirror's paint; STROKE style is set again so the outline look
     * holds.
     */
    public void setBgStrokeWidth(int width) {
        TextPaint textPaint = bgTextView.getPaint();
        textPaint.setStrokeWidth(width);
        textPaint.setStyle(Paint.Style.STROKE);
    }

    public void setColorData(List<ColorItem> colors) {
        // Copies the caller's items into the view's own list, so later changes to the caller's
        // list do not alter the palette.
        colorList.clear();
        colorList.addAll(colors);
    }

    public void setCursorDrawable(int drawableRes) {
        if (inputEdit == null) {
            return;
        }

        // API 29 and later have a public setter; older versions write TextView's hidden
        // mCursorDrawableRes field by reflection, and any failure is logged and leaves the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            inputEdit.setTextCursorDrawable(drawableRes);
        } else {
            try {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(inputEdit, drawableRes);
            } catch (Throwable t) {
                Logger.logError("StyleEditText", t);
            }
        }
    }

    public void setFocusEnable(boolean enable) {
        if (enable) {
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.setFocusable(true);
        } else {
            inputEdit.setFocusable(false);
            inputEdit.setFocusableInTouchMode(false);
            // Re-setting the text after dropping focus runs the text watcher, refreshing the
            // mirror.
            inputEdit.setText(inputEdit.getText());
        }
    }

    public void setFontSize(float sp) {
        // Both layers get the same size so the mirror's outline lines up with the input's glyphs.
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        bgTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        inputEdit.setGravity(gravity);
        bgTextView.setGravity(gravity);
        // The span is built with the gravity, so it is rebuilt; outside colourful mode this does
        // nothing.
        updateColorfulSpan();
    }

    public void setStyle(EditStyle style) {
        applyStyle(style, false);
    }

    public void setText(String text) {
        inputEdit.setText(text);
    }

    public void setTextColor(int index) {
        // Throws IndexOutOfBoundsException when index is outside colorList, including before
        // setColorData.
        styleColor = colorList.get(index);
    }

    public void setTypeface(Typeface typeface) {
        // Both layers need the same typeface for the outline to match the glyphs.
        inputEdit.setTypeface(typeface);
        bgTextView.setTypeface(typeface);
    }

    public void setTextColor(ColorItem colorStyle) {
        styleColor = colorStyle;
    }

    // The text, stroke, background and shadow styles, and the font, as set by setTextStyle.
    private SizeConfig strokeStyle = SizeConfig.DEFAULT;
    private BackgroundColor bgStyle = BackgroundColor.NONE;
    /**
     * Null means no shadow.
     */
    private ShadowParams shadowStyle;
    /**
     * Stored by setFontResId even when the font fails to load.
     */
    private int fontResId;

    /**
     * A background with colours draws the text in its fill on that background; otherwise a stroke
     * with a colour outlines the text; otherwise the text is plain. The shadow, when set, is drawn
     * under the text.
     */
    public void setTextStyle(TextColor textColor, SizeConfig stroke, BackgroundColor background, ShadowParams shadow,
                             boolean postRun) {
        // Null arguments become defaults so each branch below can call getColorCount.
        strokeStyle = stroke == null ? SizeConfig.DEFAULT : stroke;
        bgStyle = background == null ? BackgroundColor.NONE : background;
        shadowStyle = shadow;
        TextColor fill = textColor == null ? TextColor.NORMAL : textColor;
        // Background wins: when both a background and a stroke are given, the stroke is stored and
        // returned by getTextStrokeColor but not drawn.
        if (bgStyle.getColorCount() != 0) {
            styleColor = bgStyle;
            applyStyle(EditStyle.COLORFUL_BACKGROUND, postRun);
            // Must follow applyStyle, which sets the input to black or white in colourful mode;
            // this puts the fill colour back.
            inputEdit.setTextColor(fill.getColor());
        } else if (strokeStyle.getColorCount() != 0) {
            styleColor = fill;
            // Only white maps to STROKE_WHITE; any other colour takes STROKE_BLACK, and the next
            // line paints the mirror in the real stroke colour. A red stroke thus runs in
            // STROKE_BLACK mode with red outlines.
            applyStyle(strokeStyle.getColor() == Color.WHITE ? EditStyle.STROKE_WHITE : EditStyle.STROKE_BLACK, postRun);
            bgTextView.setTextColor(strokeStyle.getColor());
            // A size of 0 or less keeps the current stroke width, 8 px until changed.
            if (strokeStyle.getSize() > 0) {
                setBgStrokeWidth(Math.round(strokeStyle.getSize()));
            }
        } else {
            styleColor = fill;
            applyStyle(EditStyle.NORMAL, postRun);
        }
        // The shadow goes on the input layer only; a zero-radius transparent layer clears any
        // earlier one.
        if (shadowStyle != null && shadowStyle.getColorCount() != 0) {
            inputEdit.setShadowLayer(shadowStyle.shadowRadius, shadowStyle.shadowDx, shadowStyle.shadowDy, shadowStyle.getColor());
        } else {
            inputEdit.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }

    public void updateTextStyle(TextColor textColor, SizeConfig stroke, BackgroundColor background, ShadowParams shadow) {
        setTextStyle(textColor, stroke, background, shadow, false);
    }

    public SizeConfig getTextStrokeColor() {
        return strokeStyle;
    }

    public BackgroundColor getTextBgColor() {
        return bgStyle;
    }

    public ShadowParams getTextShadow() {
        return shadowStyle;
    }

    /** A colour of the default palette, picked at random. */
    public ColorItem randomColors() {
        // Builds a fresh palette and Random on each call.
        List<ColorItem> colors = createDefaultColors(getContext());
        return colors.get(new Random().nextInt(colors.size()));
    }

    public int getFontResId() {
        return fontResId;
    }

    /** Sets the font resource; one that does not load keeps the current typeface. */
    public void setFontResId(int fontResId) {
        this.fontResId = fontResId;
        try {
            // ResourcesCompat.getFont throws for an id that is not a font resource; that is logged
            // and the typeface is left as it was.
            Typeface typeface = ResourcesCompat.getFont(getContext(), fontResId);
            if (typeface != null) {
                setTypeface(typeface);
            }
        } catch (Exception e) {
            Logger.logError("StyleEditText", e);
        }
    }

    /**
     * Sets matrix to place bitmap in the region of a square canvas of the given size, whose
     * region coordinates are in 512 units: centred at (cx, cy), scaled by scale and turned by
     * rotation degrees. With fitWidth, a bitmap wider than the canvas is first shrunk to fit.
     */
    public static void placeInRegion(Matrix matrix, Bitmap bitmap, float size, Region region, boolean fitWidth) {
        float unit = size / 512f;
        float scale = region.getScale();
        // Example: on a 1024 px canvas, a 2048 px wide bitmap with region scale 1 ends with scale
        // 0.5.
        if (fitWidth && bitmap.getWidth() > size) {
            scale *= size / bitmap.getWidth();
        }
        matrix.reset();
        // Post-concatenated, so the steps run in order: centre the bitmap on the origin, scale and
        // rotate about its centre, then move it to the region centre in pixels. A cx of 256 on a
        // 1024 px canvas lands at x 512.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(region.getRotation());
        matrix.postTranslate(region.getCx() * unit, region.getCy() * unit);
    }
}
