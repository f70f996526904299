package com.yalantis.ucrop.widgets.photoeditor;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.google.gson.Gson;

import java.util.List;

/**
 * A colour: one solid colour, or a gradient of several at the angle {@code degree}. The text,
 * stroke, background and shadow styles extend it and round-trip as JSON through {@code gson}.
 */
public class ColorItem {
    public static final int COLOR_WHITE = Color.WHITE;
    public static final int COLOR_BLACK = Color.BLACK;
    /** The colour of text that has none chosen. */
    public static final int DEFAULT = COLOR_WHITE;
    /** Stroke colours of SizeConfig.SMALL and SizeConfig.LARGE. */
    public static final int COLOR_RES_SMALL = COLOR_WHITE;
    public static final int COLOR_RES_LARGE = COLOR_BLACK;
    protected static final Gson gson = new Gson();

    private int[] colors;
    private int degree;

    public ColorItem() {
        colors = new int[0];
    }

    public ColorItem(int... colors) {
        this.colors = colors;
    }

    public ColorItem(String... hexColors) {
        colors = new int[hexColors.length];
        for (int i = 0; i < hexColors.length; i++) colors[i] = Color.parseColor(hexColors[i]);
    }

    public ColorItem(List<String> hexColors) {
        this(hexColors.toArray(new String[0]));
    }

    /** The same colours at the same angle. */
    public boolean isSameAs(ColorItem other) {
        return other != null && java.util.Arrays.equals(colors, other.colors) && degree == other.degree;
    }

    public boolean isGradient() {
        return colors.length > 1;
    }

    /** The solid colour (the first one of a gradient), or 0 when there is none. */
    public int getColor() {
        return colors.length == 0 ? 0 : colors[0];
    }

    public int[] getColors() {
        return colors;
    }

    public int getColorCount() {
        return colors.length;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    /** A gradient over the given width, turned by {@code degree}. */
    public Shader getShader(int width) {
        double rad = Math.toRadians(degree);
        float w = Math.max(width, 1);
        return new LinearGradient(0, 0, (float) (w * Math.cos(rad)), (float) (w * Math.sin(rad)), colors, null,
                Shader.TileMode.CLAMP);
    }
}
