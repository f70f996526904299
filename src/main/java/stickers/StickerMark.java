package stickers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.yalantis.ucrop.widgets.photoeditor.BackgroundColor;
import com.yalantis.ucrop.widgets.photoeditor.ShadowParams;
import com.yalantis.ucrop.widgets.photoeditor.SizeConfig;
import com.yalantis.ucrop.widgets.photoeditor.TextColor;

/**
 * A sticker on the DIY maker's canvas: its bitmap placed by matrix (view pixels). A text mark
 * (TYPE_TEXT) also keeps its text and the style it was drawn with, so it can be edited again.
 */
public class StickerMark {
    public static final int TYPE_BITMAP = 0;
    public static final int TYPE_TEXT = 1;

    private final int type;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private String styleId;
    private String text;
    private TextColor textColor;
    private SizeConfig stroke;
    private BackgroundColor background;
    private ShadowParams shadow;
    private float fontSize;
    private int fontResId;
    private int gravity;

    public StickerMark(Bitmap bitmap, String styleId) {
        this.type = TYPE_BITMAP;
        this.bitmap = bitmap;
        this.styleId = styleId;
    }

    public StickerMark(Bitmap bitmap, String text, TextColor textColor, SizeConfig stroke, BackgroundColor background,
                       ShadowParams shadow, float fontSize, int fontResId, int gravity, String styleId) {
        this.type = TYPE_TEXT;
        this.bitmap = bitmap;
        this.text = text;
        this.textColor = textColor;
        this.stroke = stroke;
        this.background = background;
        this.shadow = shadow;
        this.fontSize = fontSize;
        this.fontResId = fontResId;
        this.gravity = gravity;
        this.styleId = styleId;
    }

    public int getType() {
        return type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public String getText() {
        return text;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public TextColor getTextColor() {
        return textColor;
    }

    public SizeConfig getStroke() {
        return stroke;
    }

    public BackgroundColor getBackground() {
        return background;
    }

    public ShadowParams getShadow() {
        return shadow;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getFontResId() {
        return fontResId;
    }

    public int getGravity() {
        return gravity;
    }

    /** The scale of the matrix (1 is the bitmap's own size). */
    public float getScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** The rotation of the matrix, in degrees. */
    public float getRotation() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    /** The centre of the bitmap in view pixels. */
    public float[] getCenter() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    /** Sets the scale, keeping the centre and the rotation. */
    public void setScale(float scale) {
        float[] c = getCenter();
        float factor = scale / getScale();
        matrix.postScale(factor, factor, c[0], c[1]);
    }

    /** Whether the view point (x, y) falls on the bitmap. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }
}
