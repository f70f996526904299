package app.remoteconfig;

/**
 * Remote settings of the sticker screens; without a remote config the defaults below apply.
 */
public class StickerConfig {
    /**
     * JSON array of spread rules, each with "key", "value" and "url"; empty: none.
     */
    public String sdSpreadConfig() {
        return "";
    }

    public String jumpEventName() {
        return "Sticker_Spread_Jump";
    }

    /**
     * JSON object with "position" and "percent"; empty: no DIY spread.
     */
    public String spreadDiyConfig() {
        return "";
    }

    public boolean diyEnabled() {
        return false;
    }
}
