package pl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;
import android.view.Gravity;
import android.view.View;

import com.yalantis.ucrop.widgets.photoeditor.ColorItem;

/**
 * Draws a rounded background of the colour style behind each line of text, as wide as the line's
 * text and placed by the gravity (start, centre, end) within the given width.
 */
public final class ColorfulBackgroundSpan implements LineBackgroundSpan {
    private final int gravity;
    private final int layoutDirection;
    private final ColorItem colorStyle;
    private final int width;
    private final float padding;
    private final float radius;
    private final RectF rect = new RectF();

    public ColorfulBackgroundSpan(int gravity, int layoutDirection, ColorItem colorStyle, int width,
                                  float padding, float radius) {
        this.gravity = gravity;
        this.layoutDirection = layoutDirection;
        this.colorStyle = colorStyle;
        this.width = width;
        this.padding = padding;
        this.radius = radius;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        int trimmedEnd = end;
        while (trimmedEnd > start && Character.isWhitespace(text.charAt(trimmedEnd - 1))) trimmedEnd--;
        if (trimmedEnd == start) return;
        float textWidth = paint.measureText(text, start, trimmedEnd);
        int areaRight = width > 0 ? left + width : right;
        int horizontal = Gravity.getAbsoluteGravity(gravity,
                layoutDirection == View.LAYOUT_DIRECTION_RTL ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR)
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x = left + (areaRight - left - textWidth) / 2f;
        } else if (horizontal == Gravity.RIGHT) {
            x = areaRight - textWidth;
        } else {
            x = left;
        }
        rect.set(x - radius - padding, top, x + textWidth + radius + padding, bottom);
        int oldColor = paint.getColor();
        android.graphics.Shader oldShader = paint.getShader();
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        if (colorStyle.isGradient()) {
            paint.setShader(colorStyle.getShader(Math.round(rect.width())));
        } else {
            paint.setColor(colorStyle.getColor());
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setShader(oldShader);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
