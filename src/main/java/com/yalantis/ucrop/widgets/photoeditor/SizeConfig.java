/*
 * Text size setting with a color from ColorItem, offering shared preset instances and JSON
 * conversion through the inherited gson instance.
 */
package com.yalantis.ucrop.widgets.photoeditor;

public class SizeConfig extends ColorItem {
    public float size = 0.0f;
    public static SizeConfig DEFAULT = new SizeConfig();
    /**
     * NORMAL is the same object as DEFAULT, so setSize on either changes both. parse's fallback
     * also returns that shared object.
     */
    public static SizeConfig NORMAL = DEFAULT;
    /**
     * All four presets use size 8 and differ only in color.
     */
    public static SizeConfig SMALL = new SizeConfig(COLOR_RES_SMALL, 8);
    public static SizeConfig LARGE = new SizeConfig(COLOR_RES_LARGE, 8);
    public static SizeConfig WHITE = new SizeConfig(COLOR_WHITE, 8);
    public static SizeConfig BLACK = new SizeConfig(COLOR_BLACK, 8);

    public SizeConfig() {
    }

    public SizeConfig(String color, float size) {
        super(color);
        this.size = size;
    }

    public SizeConfig(int colorRes, float size) {
        super(colorRes);
        this.size = size;
    }


    public static SizeConfig parse(String s) {
        SizeConfig config = null;
        try {
            config = gson.fromJson(s, SizeConfig.class);
        } catch (Exception e) {
        }
        // Null input, empty input and parse failures all yield DEFAULT instead of null.
        return config != null ? config : DEFAULT;
    }

    public static String serialize(SizeConfig config) {
        try {
            return gson.toJson(config);
        } catch (Exception e) {
        }
        return "";
    }


    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
