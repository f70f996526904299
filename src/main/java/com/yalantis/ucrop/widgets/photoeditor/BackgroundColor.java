package com.yalantis.ucrop.widgets.photoeditor;

import java.util.List;

/** The colour behind text; NONE (no colours) draws no background. */
public class BackgroundColor extends ColorItem {
    public static final BackgroundColor NONE = new BackgroundColor();
    public static final BackgroundColor NORMAL = NONE;
    public static final BackgroundColor WHITE = new BackgroundColor(COLOR_WHITE);
    public static final BackgroundColor BLACK = new BackgroundColor(COLOR_BLACK);

    public BackgroundColor() {
    }

    public BackgroundColor(int... colors) {
        super(colors);
    }

    public BackgroundColor(List<String> hexColors) {
        super(hexColors);
    }

    /** Null when the string does not parse. */
    public static BackgroundColor parse(String s) {
        try {
            return gson.fromJson(s, BackgroundColor.class);
        } catch (Exception e) {
        }
        return null;
    }

    public static String serialize(BackgroundColor color) {
        try {
            return gson.toJson(color);
        } catch (Exception e) {
        }
        return "";
    }
}
