package app.feature;

/** Feature styles the app can run with. */
public enum FeatureFlag {
    TEXT2021;

    /** The alternate theme tints selections orange instead of the default purple. */
    public boolean isAlternateTheme() {
        return false;
    }

    /** Whether the style is on; no config turns it on in this build. */
    public boolean isEnabled() {
        return false;
    }

    /** Whether the style leaves out the floating sticker entry: in simple mode (remote "simple_mode"). */
    public boolean isFloatHidden() {
        return app.core.StickerConfig.isSimpleMode();
    }

    /** Whether the style turns the floating sticker entry off; no style does in this build. */
    public boolean isFloatDisabled() {
        return false;
    }

    /** Whether the style is forced on whatever the config says; never in this build. */
    public boolean isForced() {
        return false;
    }

    /** Whether the style is the animated-sticker style; TEXT2021 is not. */
    public boolean isAnimStyle() {
        return false;
    }

    /** Whether the style sends a finished sticker to the sticker gallery (else to the pack editor); TEXT2021 does not. */
    public boolean useGallery() {
        return false;
    }

    /** Whether the style is the "sticker_show" style; TEXT2021 is not. */
    public boolean isShowStyle() {
        return false;
    }
}
