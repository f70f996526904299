package com.yalantis.ucrop.widgets.photoeditor;

import java.util.List;

/** The fill of text: a solid colour or a gradient. */
public class TextColor extends ColorItem {
    public static final TextColor WHITE = new TextColor(COLOR_WHITE);
    public static final TextColor BLACK = new TextColor(COLOR_BLACK);
    public static final TextColor NORMAL = WHITE;

    public TextColor() {
    }

    public TextColor(int... colors) {
        super(colors);
    }

    public TextColor(String... hexColors) {
        super(hexColors);
    }

    public TextColor(List<String> hexColors) {
        super(hexColors);
    }

    /** Null when the string does not parse. */
    public static TextColor parse(String s) {
        try {
            return gson.fromJson(s, TextColor.class);
        } catch (Exception e) {
        }
        return null;
    }

    public static String serialize(TextColor color) {
        try {
            return gson.toJson(color);
        } catch (Exception e) {
        }
        return "";
    }
}
