/*
 * Shadow settings (radius, x and y offset, and a color from ColorItem) that convert to and from
 * JSON with the inherited gson instance.
 */
package com.yalantis.ucrop.widgets.photoeditor;

public class ShadowParams extends ColorItem {
    public float shadowRadius;
    public float shadowDx;
    public float shadowDy;

    public ShadowParams(float radius, float dx, float dy, String colorStr) {
        super(colorStr);
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
    }

    /**
     * Returns null when the JSON cannot be parsed, unlike SizeConfig.parse, which falls back to a
     * default.
     */
    public static ShadowParams parse(String s) {
        try {
            return gson.fromJson(s, ShadowParams.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns an empty string if serialization throws.
     */
    public static String serialize(ShadowParams config) {
        try {
            return gson.toJson(config);
        } catch (Exception e) {
        }
        return "";
    }
}
