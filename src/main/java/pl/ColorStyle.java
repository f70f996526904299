package pl;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * A text colour: one solid colour, or a left-to-right gradient of several.
 */
public final class ColorStyle {
    private final int[] colors;

    public ColorStyle(int color) {
        colors = new int[]{color};
    }

    public ColorStyle(String... hexColors) {
        colors = new int[hexColors.length];
        for (int i = 0; i < hexColors.length; i++) colors[i] = Color.parseColor(hexColors[i]);
    }

    public boolean isGradient() {
        return colors.length > 1;
    }

    /** The solid colour (the first one of a gradient). */
    public int getColor() {
        return colors[0];
    }

    public int[] getColors() {
        return colors;
    }

    /** A horizontal gradient over the given width. */
    public Shader getShader(int width) {
        return new LinearGradient(0, 0, Math.max(width, 1), 0, colors, null, Shader.TileMode.CLAMP);
    }
}
