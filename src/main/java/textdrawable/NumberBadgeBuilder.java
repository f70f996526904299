package textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/** Builds a round badge: a filled circle with a short text (a letter or number) in its middle. */
public final class NumberBadgeBuilder {
    private boolean bold;
    private boolean upperCase;
    private Typeface typeface;
    private int size;

    private NumberBadgeBuilder() {
    }

    public static NumberBadgeBuilder builder() {
        return new NumberBadgeBuilder();
    }

    public NumberBadgeBuilder beginConfig() {
        return this;
    }

    public NumberBadgeBuilder bold() {
        bold = true;
        return this;
    }

    public NumberBadgeBuilder toUpperCase() {
        upperCase = true;
        return this;
    }

    public NumberBadgeBuilder endConfig() {
        return this;
    }

    public NumberBadgeBuilder circle() {
        return this;
    }

    /** The typeface of the text. */
    public NumberBadgeBuilder background(Typeface font) {
        typeface = font;
        return this;
    }

    public NumberBadgeBuilder size(int px) {
        size = px;
        return this;
    }

    public NumberBadgeBuilder build() {
        return this;
    }

    /** A circle of the colour, as large as size(), with the text in white. */
    public Drawable text(String text, int color) {
        Badge badge = new Badge(upperCase ? text.toUpperCase() : text, color, size, bold);
        if (typeface != null) badge.textPaint.setTypeface(typeface);
        return badge;
    }

    /** A circle of the colour, size pixels across, with the text in white. */
    public Drawable buildRound(String text, int color, int size) {
        return new Badge(upperCase ? text.toUpperCase() : text, color, size, bold);
    }

    private static final class Badge extends ShapeDrawable {
        private final String text;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        Badge(String text, int color, int size, boolean bold) {
            super(new OvalShape());
            this.text = text;
            this.size = size;
            getPaint().setColor(color);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            int w = getBounds().width();
            int h = getBounds().height();
            textPaint.setTextSize(Math.min(w, h) / 2f);
            float y = getBounds().centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getBounds().centerX(), y, textPaint);
        }
    }
}
