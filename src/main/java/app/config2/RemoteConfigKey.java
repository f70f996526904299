/*
 * Names remote config entries, each constant carrying its key string. Values are read as longs
 * from the ConfigLoader singleton.
 */
package app.config2;

public enum RemoteConfigKey {
    STICKER_DETAILS_DOWNLOAD("sticker_details_download"),
    PREVIEW_DETAILS_DOWNLOAD("preview_details_download"),
    PACKDETAIL_RELATED_STYLE("PackDetail_related_style"),
    MAKE_PACK_PROCESS_TYPE("make_pack_process_type"),
    BOX_PACK_ADD_STRATEGY("box_pack_add_strategy"),
    NGALLERY_INLET("ngallery_inlet"),
    INPUT_SUGGEST_ENABLE("input_suggest_enable"),
    SEARCH_PACK_ITEM_STYLE("search_pack_item_style"),
    MAIN_SEARCH_STYLE("main_search_style"),
    SEARCH_KEYWORD_NORMALIZE("search_keyword_normalize"),
    NGALLERY_TEMPLATE_ENABLED("ngallery_template_enabled"),
    NGALLERY_SIMPLE_MAKER_ENABLE("ngallery_simple_maker_enable"),
    SIMPLE_MAKER_ENTER_WITHOUT_MEDIA("simple_maker_enter_without_media"),
    SD_SIMPLE_STYLE("sd_simple_style"),
    PD_SIMPLE_STYLE("pd_simple_style"),
    SP_SIMPLE_STYLE("sp_simple_style");


    private final String key;

    RemoteConfigKey(String str) {
        this.key = str;
    }

    /**
     * Nothing is cached here, so isDisabled and isEnabled each trigger their own read.
     */
    public final long getValue() {
        return ConfigLoader.getInstance().getLongConfig(this.key);
    }

    public final boolean isDisabled() {
        // A value such as 2 makes both isDisabled and isEnabled false; getValue gives the raw
        // number.
        return getValue() == 0;
    }

    public final boolean isEnabled() {
        return getValue() == 1;
    }
}
