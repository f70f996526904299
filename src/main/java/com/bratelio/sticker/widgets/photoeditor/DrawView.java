package com.bratelio.sticker.widgets.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.StickerBitmap;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.moudle.maker.StyledColor;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.calrolin.common.utils.AppUtils;
import com.yalantis.ucrop.widgets.photoeditor.BackgroundColor;
import com.yalantis.ucrop.widgets.photoeditor.ColorItem;
import com.yalantis.ucrop.widgets.photoeditor.ShadowParams;
import com.yalantis.ucrop.widgets.photoeditor.SizeConfig;
import com.yalantis.ucrop.widgets.photoeditor.TextColor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stickers.StickerMark;

/**
 * The DIY maker's canvas: stickers over a see-through view (its base bitmap is not drawn), so the
 * photo beneath shows and a capture holds only the stickers. A finger drags the sticker it
 * lands on, two fingers scale and turn it; a tap focuses a sticker (a text one is reported to
 * onSelect), a tap on the focused text sticker asks for its editing (onEdit), and a tap on the
 * empty canvas drops the focus and is reported to the click listener.
 */
public class DrawView extends View {
    public interface StickerFocusListener {
        void onFocusChanged(int focusedIndex, StickerMark oldFocused, int index, StickerMark newFocused);
    }

    public interface TextStickerSelectListener {
        void onEdit(int index, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow,
                    float fontSize, int fontResId, int gravity, String tag);

        void onSelect(int index, String text, TextColor color, SizeConfig stroke, BackgroundColor bg, ShadowParams shadow,
                      float fontSize, int fontResId, int gravity, String tag);
    }

    public interface OnDrawViewClickListener {
        void onClick();
    }

    private final List<StickerMark> marks = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private Bitmap background;
    private StickerMark focused;
    private StickerMark hidden;
    private boolean touchEnabled = true;
    private boolean hideFeatureEnabled;
    private StickerFocusListener focusListener;
    private TextStickerSelectListener textSelectListener;
    private OnDrawViewClickListener clickListener;

    // Gesture state.
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean dragging;
    private float lastSpan;
    private float lastAngle;
    private StickerMark downFocus;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(AppUtils.dpToPx(1.5f));
        focusPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap background) {
        this.background = background;
        invalidate();
    }

    /** With it on, the sticker being edited is hidden until restored, replaced or removed. */
    public void setHideFeatureEnable(boolean enable) {
        hideFeatureEnabled = enable;
    }

    public void setIsTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    public void setOnStickerMarkFocusChangeListener(StickerFocusListener listener) {
        focusListener = listener;
    }

    public void setOnTextStickerSelect(TextStickerSelectListener listener) {
        textSelectListener = listener;
    }

    public void setOnDrawViewClickListener(OnDrawViewClickListener listener) {
        clickListener = listener;
    }

    public StickerMark getCurrentFocusStickerMark() {
        return focused;
    }

    public int indexOf(StickerMark mark) {
        return marks.indexOf(mark);
    }

    /** Adds a text sticker centred on the canvas and focuses it. */
    public StickerMark addTextSticker(Bitmap bitmap, String text, TextColor color, SizeConfig stroke, BackgroundColor bg,
                                      ShadowParams shadow, float fontSize, int fontResId, int gravity, String styleId) {
        StickerMark mark = new StickerMark(bitmap, text, color, stroke, bg, shadow, fontSize, fontResId, gravity, styleId);
        centre(mark, true);
        marks.add(mark);
        setFocus(mark);
        return mark;
    }

    /**
     * Adds a text sticker without focusing it: centred horizontally at the top when center is set,
     * else at the canvas origin.
     */
    public StickerMark addTextMark(Bitmap bitmap, String text, TextColor color, SizeConfig stroke, BackgroundColor bg,
                                   ShadowParams shadow, float fontSize, int fontResId, int gravity, boolean center,
                                   String styleId) {
        StickerMark mark = new StickerMark(bitmap, text, color, stroke, bg, shadow, fontSize, fontResId, gravity, styleId);
        if (center) {
            centre(mark, false);
        }
        marks.add(mark);
        invalidate();
        return mark;
    }

    /**
     * Puts a new text bitmap in place of the sticker at index, keeping its centre, scale and
     * rotation, and focuses it; an index out of range adds it instead.
     */
    public StickerMark replaceTextSticker(Bitmap bitmap, int index, String text, TextColor color, SizeConfig stroke,
                                          BackgroundColor bg, ShadowParams shadow, float fontSize, int fontResId,
                                          int gravity, String styleId) {
        if (index < 0 || index >= marks.size()) {
            return addTextSticker(bitmap, text, color, stroke, bg, shadow, fontSize, fontResId, gravity, styleId);
        }
        StickerMark old = marks.get(index);
        StickerMark mark = new StickerMark(bitmap, text, color, stroke, bg, shadow, fontSize, fontResId, gravity, styleId);
        float[] c = old.getCenter();
        Matrix m = mark.getMatrix();
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postScale(old.getScale(), old.getScale());
        m.postRotate(old.getRotation());
        m.postTranslate(c[0], c[1]);
        marks.set(index, mark);
        if (hidden == old) {
            hidden = null;
        }
        setFocus(mark);
        return mark;
    }

    /** Adds an emoji or meme picture centred on the canvas and focuses it. */
    public StickerMark addBitmapSticker(StickerBitmap stickerBitmap, String styleId) {
        StickerMark mark = new StickerMark(stickerBitmap.getBitmap(), styleId);
        centre(mark, true);
        marks.add(mark);
        setFocus(mark);
        return mark;
    }

    /** Shows again the sticker hidden while it was edited. */
    public void restoreSticker(int index) {
        if (index >= 0 && index < marks.size() && marks.get(index) == hidden) {
            hidden = null;
        }
        invalidate();
    }

    public void removeCurrent() {
        if (focused == null) {
            return;
        }
        StickerMark old = focused;
        int index = marks.indexOf(old);
        marks.remove(old);
        if (hidden == old) {
            hidden = null;
        }
        focused = null;
        notifyFocus(index, old, -1, null);
        invalidate();
    }

    public void clearStickerFocus() {
        setFocus(null);
    }

    /** Reports the focused text sticker to onSelect again. */
    public void refreshSelection() {
        if (focused != null && focused.getType() == StickerMark.TYPE_TEXT && textSelectListener != null) {
            report(focused, false);
        }
        invalidate();
    }

    /** Drops the focus frame so a capture of the view holds only the stickers. */
    public void prepareForSave() {
        clearStickerFocus();
        hidden = null;
    }

    /** Where the sticker sits, in the 512-unit space of templates. */
    public Region getRegion(StickerMark mark) {
        float unit = 512f / getWidth();
        float[] c = mark.getCenter();
        return new Region(c[0] * unit, c[1] * unit, mark.getScale(), mark.getRotation());
    }

    public ArrayList<String> getTextMarks() {
        ArrayList<String> texts = new ArrayList<>();
        for (StickerMark mark : marks) {
            if (mark.getType() == StickerMark.TYPE_TEXT) {
                texts.add(mark.getText());
            }
        }
        return texts;
    }

    /** The stickers as a template: a text material for each text sticker, an image one for the rest. */
    public StickerTemplate getTemplate() {
        if (marks.isEmpty()) {
            return null;
        }
        List<Material> materials = new ArrayList<>();
        for (StickerMark mark : marks) {
            if (mark.getType() == StickerMark.TYPE_TEXT) {
                materials.add(new Material(mark.getStyleId(), Material.MATERIAL_TEXT, getRegion(mark), mark.getText(),
                        textStyleOf(mark), null));
            } else {
                materials.add(new Material(mark.getStyleId(), Material.MATERIAL_IMAGE, getRegion(mark), null, null, null));
            }
        }
        return new StickerTemplate(materials);
    }

    private static TextStyle textStyleOf(StickerMark mark) {
        SizeConfig stroke = mark.getStroke();
        ShadowParams shadow = mark.getShadow();
        String align = mark.getGravity() == Gravity.START ? TextStyle.ALIGNMENT_START
                : mark.getGravity() == Gravity.END ? TextStyle.ALIGNMENT_END : TextStyle.ALIGNMENT_CENTER;
        return new TextStyle(TextStyle.fontResIdToName(mark.getFontResId()), TextStyle.spToWeb512Px(mark.getFontSize()), align,
                styledColorOf(mark.getTextColor()), styledColorOf(mark.getBackground()),
                stroke == null || stroke.getColorCount() == 0 ? null : hex(stroke.getColor()),
                stroke == null || stroke.getColorCount() == 0 ? null : TextStyle.phonePxToWeb512Px(stroke.getSize()),
                shadow == null || shadow.getColorCount() == 0 ? null
                        : new com.bratelio.sticker.moudle.maker.TextShadow(shadow.shadowDx, shadow.shadowDy,
                        shadow.shadowRadius, hex(shadow.getColor())));
    }

    private static StyledColor styledColorOf(ColorItem item) {
        if (item == null || item.getColorCount() == 0) {
            return null;
        }
        List<String> colors = new ArrayList<>();
        for (int c : item.getColors()) {
            colors.add(hex(c));
        }
        return new StyledColor(colors.size() == 1 ? StyledColor.MODE_SOLID : StyledColor.MODE_GRADIENT,
                item.getDegree(), colors);
    }

    private static String hex(int color) {
        return String.format(Locale.ROOT, "#%08X", color);
    }

    private void centre(StickerMark mark, boolean vertically) {
        int w = getWidth() > 0 ? getWidth() : AppUtils.getScreenWidth(getContext());
        int h = getHeight() > 0 ? getHeight() : w;
        Bitmap b = mark.getBitmap();
        mark.getMatrix().setTranslate((w - b.getWidth()) / 2f, vertically ? (h - b.getHeight()) / 2f : 0f);
    }

    private void setFocus(StickerMark mark) {
        StickerMark old = focused;
        focused = mark;
        if (old != mark) {
            notifyFocus(marks.indexOf(old), old, marks.indexOf(mark), mark);
        }
        invalidate();
    }

    private void notifyFocus(int oldIndex, StickerMark old, int index, StickerMark mark) {
        if (focusListener != null) {
            focusListener.onFocusChanged(oldIndex, old, index, mark);
        }
    }

    private void report(StickerMark mark, boolean edit) {
        int index = marks.indexOf(mark);
        if (edit) {
            textSelectListener.onEdit(index, mark.getText(), mark.getTextColor(), mark.getStroke(), mark.getBackground(),
                    mark.getShadow(), mark.getFontSize(), mark.getFontResId(), mark.getGravity(), mark.getStyleId());
        } else {
            textSelectListener.onSelect(index, mark.getText(), mark.getTextColor(), mark.getStroke(), mark.getBackground(),
                    mark.getShadow(), mark.getFontSize(), mark.getFontResId(), mark.getGravity(), mark.getStyleId());
        }
    }

    private StickerMark markAt(float x, float y) {
        for (int i = marks.size() - 1; i >= 0; i--) {
            StickerMark mark = marks.get(i);
            if (mark != hidden && mark.contains(x, y)) {
                return mark;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerMark mark : marks) {
            if (mark == hidden) {
                continue;
            }
            canvas.drawBitmap(mark.getBitmap(), mark.getMatrix(), bitmapPaint);
            if (mark == focused) {
                RectF frame = new RectF(0, 0, mark.getBitmap().getWidth(), mark.getBitmap().getHeight());
                mark.getMatrix().mapRect(frame);
                canvas.drawRect(frame, focusPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                downFocus = focused;
                StickerMark hit = markAt(downX, downY);
                dragging = hit != null;
                if (hit != null && hit != focused) {
                    setFocus(hit);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastSpan = span(event);
                    lastAngle = angle(event);
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (focused == null) {
                    return true;
                }
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    float[] c = focused.getCenter();
                    if (lastSpan > 0) {
                        float factor = span / lastSpan;
                        focused.getMatrix().postScale(factor, factor, c[0], c[1]);
                    }
                    focused.getMatrix().postRotate(angle - lastAngle, c[0], c[1]);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    if (moved || Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                        if (dragging) {
                            focused.getMatrix().postTranslate(x - lastX, y - lastY);
                        }
                    }
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpan = 0;
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        StickerMark hit = markAt(x, y);
        if (hit == null) {
            clearStickerFocus();
            if (clickListener != null) {
                clickListener.onClick();
            }
            return;
        }
        if (hit.getType() != StickerMark.TYPE_TEXT || textSelectListener == null) {
            return;
        }
        if (hit == downFocus) {
            if (hideFeatureEnabled) {
                hidden = hit;
                invalidate();
            }
            report(hit, true);
        } else {
            report(hit, false);
        }
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
