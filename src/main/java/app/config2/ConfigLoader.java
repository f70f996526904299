package app.config2;

import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.rate.RateShowConfig;
import com.calrolin.common.data.ModelParser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratelio.sticker.moudle.tag.data.OptionsTags;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.data.config.PushRecallConfig;
import com.bratelio.sticker.moudle.maker.ToolsMakerAdConfig;
import com.bratelio.sticker.moudle.maker.anim.entity.MakerEmojiMemeTab;
import com.bratelio.sticker.moudle.maker.kit.KitCenterContentConfig;

import org.json.JSONException;
import org.json.JSONObject;

import superman.config.SuperManConfig;

/**
 * Remote settings, read from Remote Config (which holds DefaultConfig's defaults). A getter's own
 * value below applies while its key is unset; a getter whose key nothing names always gives it (the
 * feature stays off).
 */
public final class ConfigLoader {
    public static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    private static String country() {
        return Locale.getDefault().getCountry();
    }

    /** gesture_guide_config: every guide once in JP and KR, none elsewhere. */
    private static int gestureGuideTimes() {
        return "JP".equals(country()) || "KR".equals(country()) ? 1 : 0;
    }

    /** How often a gesture guide shows, its member of gesture_guide_config. */
    private static int guide(String name) {
        return Integer.parseInt(member(text("gesture_guide_config", "{}"), name, String.valueOf(gestureGuideTimes())));
    }

    /** The text of a remote setting; fallback while it is unset. */
    private static String text(String key, String fallback) {
        String value = SuperManConfig.getString(FirebaseRemoteConfig.getInstance(), key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static long number(String key, long fallback) {
        return text(key, null) == null ? fallback : SuperManConfig.getLong(FirebaseRemoteConfig.getInstance(), key);
    }

    private static boolean flag(String key, boolean fallback) {
        return text(key, null) == null ? fallback : SuperManConfig.getBoolean(FirebaseRemoteConfig.getInstance(), key);
    }

    /** A member of a JSON object, as text; fallback when it has none (or is no JSON object). */
    private static String member(String json, String name, String fallback) {
        try {
            JSONObject object = new JSONObject(json);
            return object.has(name) ? object.getString(name) : fallback;
        } catch (JSONException e) {
            return fallback;
        }
    }

    /**
     * JSON of the event filter, e.g. {"exclude": [...]}; empty: nothing excluded.
     */
    public String getEventConf() {
        return text("event_conf", "{\"exclude\":[]}");
    }

    public boolean isAfConversionMessageEvent() {
        return flag("af_conversion_message_event", false);
    }

    /** A long setting by its remote config name; unset: 0. */
    public long getLongConfig(String key) {
        return number(key, 0L);
    }

    /** The raw text of a remote setting; unset: null. */
    public String getRawConfig(String key) {
        return text(key, null);
    }

    // Content language and versions.

    public int getContentLang() {
        return (int) number("content_lang", 0);
    }

    public int getLanguage() {
        return getContentLang();
    }

    public long getContentLangOrDefault() {
        return getContentLang();
    }

    public long getAppInstallTime() {
        return 0L;
    }

    public long getClientVersion() {
        return 0L;
    }

    public long getSuperVersionCode() {
        return 0L;
    }

    public String getBucket() {
        return text("api_bucket", "example-bucket-us-west2");
    }

    public String getApiVersion() {
        return getHttpApisConf().getVersion();
    }

    public HttpApisConf getHttpApisConf() {
        HttpApisConf conf = ModelParser.createModel(text("http_apis", null), HttpApisConf.class);
        return conf != null ? conf : new HttpApisConf();
    }

    // Links and texts.

    public String getShareLink() {
        return text("share_link", "https://share.example");
    }

    public String getGpaUrl() {
        return text("gpa_url", "https://play.google.com/store/apps/details?id=com.style.personal");
    }

    public String getArtistBannerLink() {
        return text("artist_banner_link", "https://docs.google.com/forms/d/e/FORM_ID/viewform");
    }

    public String getFeedbackEmail() {
        return text("feedback_email", "feedback@mail.example");
    }

    public String getFacebookContact() {
        return member(text("office_contact", "{}"), "facebook", "example_page");
    }

    public String getInstagramContact() {
        return member(text("office_contact", "{}"), "instagram", "example_profile");
    }

    public String getMemeIconUrl() {
        return "";
    }

    public String getMemeTextList() {
        return text("meme_text", "[\"Hello Guys\",\"YOU ARE THE BEST\",\"Correct!\",\"I HEAR U\",\"MUCH LOVE\",\"I LOVE YOU\"]");
    }

    public String getMakerResultSendQueue(String classification) {
        return text("maker_result_send_queue", "");
    }

    public String getPmbConfig() {
        return "";
    }

    public String getPlayIntegrityConfig() {
        return text("play_integrity_api_config", "{\"enable\":false,\"cloud_project_number\":\"CLOUD_PROJECT_NUMBER\",\"rollout\":0.3}");
    }

    public String getEditorChoiceHeaderConfig() {
        return text("editor_choice_header_config", "");
    }

    public String getMainTabConf() {
        return "";
    }

    public String getMainTabConfDay1() {
        return "";
    }

    public String getMainSearchSuggestStyle() {
        return null;
    }

    /** pl_tag; empty: none. */
    public String getPlTag() {
        return text("pl_tag", "");
    }

    /** sl_tag; empty: none. */
    public String getSlTag() {
        return text("sl_tag", "");
    }

    public String getZalroVexRecommendType() {
        return text("zalrovex_recommend_type", "");
    }

    /** gallery_editor_empty; unset: null, the gallery's empty state keeps its own image and texts. */
    public com.bratelio.sticker.moudle.maker.gallery.GalleryEditorEmptyConfig getGalleryEditorEmptyConfig() {
        return ModelParser.createModel(text("gallery_editor_empty", null), com.bratelio.sticker.moudle.maker.gallery.GalleryEditorEmptyConfig.class);
    }

    /** zalrovex_recommend_style; unset: the old style (enable false). */
    public com.bratelio.sticker.moudle.recommend.ZalroVexRecommendStyle getZalroVexRecommendStyle() {
        com.bratelio.sticker.moudle.recommend.ZalroVexRecommendStyle style = ModelParser.createModel(
                text("zalrovex_recommend_style", null), com.bratelio.sticker.moudle.recommend.ZalroVexRecommendStyle.class);
        return style != null ? style : new com.bratelio.sticker.moudle.recommend.ZalroVexRecommendStyle();
    }

    /** app_entrance (its "common" entry): the screen that opens for a page; unset: by country, pack and sticker "new". */
    public String getPageEntrance(String page, String defaultValue) {
        String entrance = member(member(text("app_entrance", "{}"), "common", "{}"), page, null);
        if (entrance != null) {
            return entrance;
        }
        if ("main".equals(page)) {
            return Arrays.asList("JP", "KR", "MX").contains(country()) ? "sticker" : "pack";
        }
        if ("pack".equals(page) || "sticker".equals(page)) {
            return "new";
        }
        return defaultValue;
    }

    // Ads.

    public String getAdFeedConf() {
        return text("ad_feed_conf", "{\"pack_online\":{\"start\":2,\"interval\":4},\"sticker_online\":{\"start\":1,\"interval\":3},"
                + "\"group_online\":{\"start\":2,\"interval\":3},\"sticker_preview\":{\"start\":3,\"interval\":4},"
                + "\"finder_online\":{\"start\":2,\"interval\":2},\"sticker_related\":{\"start\":3,\"interval\":20},"
                + "\"sticker_featured\":{\"start\":1,\"interval\":3},\"pack_featured\":{\"start\":1,\"interval\":3}}");
    }

    public String getFeedAdConfig() {
        return getAdFeedConf();
    }

    public int getAdStb1Pos() {
        return 0;
    }

    public int getIsAdQd1Style() {
        return (int) number("ad_qd1_style", 0);
    }

    public int getMainQuitConfig() {
        return (int) number("main_quit_config", 0);
    }

    public long getPageChangeBegin() {
        return 0L;
    }

    public long getPageChangeRate() {
        return number("page_change_ad_rate", 0L);
    }

    public long getFlashAdWaitTime() {
        return 0L;
    }

    public long getFlashTime() {
        return number("flash_time", 8000L);
    }

    public boolean isAdPdn2Enabled() {
        return flag("ad_pdn2_enable", false);
    }

    public boolean isAdMainQuitReverse() {
        return flag("ad_main_quit_reverse", false);
    }

    public boolean isAllowReward() {
        return flag("allow_reward", false);
    }

    public boolean isStyleAdEnabled() {
        return false;
    }

    public boolean isFlashAdCallbackEnabled() {
        return false;
    }

    public boolean isZalroVexRewardEnabled() {
        return false;
    }

    /** maker_emoji_meme_tabs: the emoji tab (opened first), then the memes of every tag. */
    public java.util.List<MakerEmojiMemeTab> getMakerEmojiMemeTabs() {
        return Arrays.asList(new MakerEmojiMemeTab("EMOJI", "Emoji", null, null, true),
                new MakerEmojiMemeTab("MEME", "Meme", null, null, false));
    }

    public ToolsMakerAdConfig getToolsMakerAdConfig() {
        return new ToolsMakerAdConfig();
    }

    // Counts, times and styles.

    public long getMaxPackDownloadCount() {
        return number("max_pack_download_count", 3L);
    }

    public int getPdColumnCount() {
        return (int) number("pd_column_count", 3);
    }

    public long getPackDetailsSwitch() {
        return number("pack_details_switch", 2L);
    }

    /** Which sticker preview opens: 1 is StickerPreviewStyle1Activity, the one in use. */
    public int getPreviewStyle() {
        return 1;
    }

    public long getPackDetailHeaderStyle() {
        return number("key_pd_header_style", 0L);
    }

    public int getPrRelatedHeadPic() {
        return (int) number("pr_related_headPic", 0);
    }

    public long getSdOpenTimes() {
        return number("sd_open_times", 0L);
    }

    public long getMinSimulateDownloadTime() {
        return 0L;
    }

    public long getPackLoadingDuration() {
        return 0L;
    }

    public long getSimulatePackTime() {
        return 0L;
    }

    public long getSimulatePackTimeFromSwitch() {
        return 0L;
    }

    public long getSimulateStickerTime() {
        return 0L;
    }

    public long getStickerSimulateTime() {
        return getSimulateStickerTime();
    }

    public long getRateDialogMode() {
        return 0L;
    }

    public long getTopWordStyle() {
        return 0L;
    }

    public long getPushCompeteTime() {
        return 0L;
    }

    public long getPushListSendInterval() {
        return 0L;
    }

    public long getWaSessionPushDismiss() {
        return number("wa_session_push_dismiss", 60L);
    }

    public int getStickerFilterType() {
        return 0;
    }

    public int getFlashNotiRequestLimit() {
        return (int) number("flash_noti_request_count", 1);
    }

    /** The flash screen's notification request: as many as getFlashNotiRequestLimit, style 0 (the system dialog). */
    public com.bratelio.sticker.moudle.flash.FlashNotiRequestConfig getFlashNotiRequestConfig() {
        return new com.bratelio.sticker.moudle.flash.FlashNotiRequestConfig(getFlashNotiRequestLimit(), 0);
    }

    public int getGroupHoverStyle() {
        return 0;
    }

    public int getResidentNotificationStyle() {
        return (int) number("key_resident_notification_style", 0);
    }

    public int getPlClickHereGuide() {
        return guide("pl_click_here_guide");
    }

    public int getSlClickHereGuide() {
        return guide("sl_click_here_guide");
    }

    public int getSdClickHereGuide() {
        return guide("sd_click_here_guide");
    }

    public int getPdClickHereGuide() {
        return guide("pd_click_here_guide");
    }

    public int getSeeDetailGuide() {
        return guide("see_detail_guide");
    }

    public int getSwipeUpGuideStyle() {
        return guide("swipe_up_guide");
    }

    /** join_toast: ask again after 7 days once joined, after 1 day once cancelled. */
    public Pair<Long, Long> getJoinToastInterval() {
        String interval = member(text("join_toast", "{}"), "interval", "{}");
        return new Pair<>(Long.parseLong(member(interval, "join", "604800000")), Long.parseLong(member(interval, "cancel", "86400000")));
    }

    public boolean isJoinToastCancelable() {
        return Boolean.parseBoolean(member(text("join_toast", "{}"), "cancelable", "true"));
    }

    public RateShowConfig getRateShowConfig() {
        return new RateShowConfig();
    }

    public PushRecallConfig getRecallConfig() {
        return new PushRecallConfig();
    }

    /** The tags offered when choosing tags; none configured. */
    public OptionsTags getOptionsTags() {
        return new OptionsTags(Collections.emptyList());
    }

    /** The caption texts offered for an emotion (sad, happy, angry, love, else other): the defaults, as no remote value arrives. */
    @SuppressWarnings("unchecked")
    public List<String> getCombinedTabTags(String emotion) {
        return DefaultConfig.getEmotionTexts(emotion);
    }

    /** The extra tag tabs of the Stickers tab (sticker_tab_tags); unset: none. */
    public List<TabTag> getStickerTabTags() {
        List<TabTag> tags = ModelParser.createModels(text("sticker_tab_tags", null), TabTag.class);
        return tags != null ? tags : Collections.<TabTag>emptyList();
    }

    public KitCenterContentConfig getKitCenterContentConfig() {
        return new KitCenterContentConfig();
    }

    public com.bratelio.sticker.helper.ui.Smooth2Recommend getSmoothToRecommend() {
        return new com.bratelio.sticker.helper.ui.Smooth2Recommend();
    }

    // Switches.

    public boolean isAuditMode() {
        return false;
    }

    public boolean isAlwaysEnabled() {
        return false;
    }

    public boolean isAutoPlayAnimations() {
        return true;
    }

    public boolean isAnimSupported() {
        return flag("support_anim", false);
    }

    public boolean isFlashUiStyle() {
        return false;
    }

    public boolean isUcropSegmentEnabled() {
        return false;
    }

    public boolean isSearchTagEnabled() {
        return false;
    }

    public boolean isSearchEnabled() {
        return Boolean.parseBoolean(member(text("feature_switch", "{}"), "search", "false"));
    }

    public boolean isSdPgcInfoEnabled() {
        return flag("sd_pgc_info", false);
    }

    public boolean isOpenPushSdReceive() {
        return false;
    }

    public boolean isHoverNewStyle() {
        return false;
    }

    public boolean isGestureGuideClosable() {
        return true;
    }

    public boolean isZalroVexRecommendEnabled() {
        return flag("zalrovex_recommend_enable", false);
    }

    public boolean isWaStickerEnabled() {
        return Boolean.parseBoolean(member(text("feature_switch", "{}"), "wa_sticker", "false"));
    }

    public boolean isUserEraseEnabled() {
        return flag("user_eraseuser_config", true);
    }

    public boolean isStickerDetailTagSearchEnabled() {
        return false;
    }

    public boolean isSfloatEntranceEnabled(String packUrl) {
        return false;
    }

    public boolean isSddAiSearchOpen() {
        return false;
    }

    public boolean isAiSearchEnabled() {
        return false;
    }

    public boolean isAiTagsEnabled() {
        return false;
    }

    public boolean isScopedConnect() {
        return false;
    }

    public boolean isScopedConnectV2() {
        return false;
    }

    public boolean isScopedConnectEnabled() {
        return false;
    }

    public boolean isScopedConnectForced() {
        return false;
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    public boolean isPdSdSwipeRefreshOpen() {
        return flag("key_pd_sd_swipe_refresh_is_open", false);
    }

    public boolean isOpenShareFromOther() {
        return flag("open_share_from_other", false);
    }

    public boolean isNgalleryAicropSwitch() {
        return false;
    }

    public boolean isNgalleryTenorEnabled() {
        return false;
    }

    public boolean isMineNotiBannerEnabled() {
        return false;
    }

    public boolean isHidePeopleText() {
        return false;
    }

    public boolean isHdLimitEnabled() {
        return false;
    }

    /** guide_favorite_enable: on in MX and IT only. */
    public boolean isGuideFavoriteEnabled() {
        return flag("guide_favorite_enable", Arrays.asList("MX", "IT").contains(country()));
    }

    public boolean isFixLangFirstTimeShow() {
        return flag("fix_lang_first_time_show", false);
    }

    public boolean isFeaturedStickerNoPadding() {
        return false;
    }

    public boolean isConnectWaEnabled() {
        return false;
    }

    public boolean isBookmarkSelectEnabled() {
        return false;
    }

    public boolean isBookmarkPackEnabled() {
        return false;
    }

    // The pack editor (app.data.PackEditFragment).

    /** long_press_guide ({"enabled", "hideDelay"}): the hint under a sticker of the pack editor; off without a remote config. */
    public LongPressGuide longPressGuide() {
        LongPressGuide guide = ModelParser.createModel(text("long_press_guide", null), LongPressGuide.class);
        return guide != null ? guide : new LongPressGuide(false, 0L);
    }

    /** pack_edit_tabs ({"items": [titles]}): the tabs above the pack editor; none without a remote config. */
    public PackEditTabs packEditTabs() {
        PackEditTabs tabs = ModelParser.createModel(text("pack_edit_tabs", null), PackEditTabs.class);
        return tabs != null ? tabs : new PackEditTabs(Collections.<String>emptyList());
    }

    public static final class LongPressGuide {
        private final boolean enabled;
        private final long hideDelay;

        LongPressGuide(boolean enabled, long hideDelay) {
            this.enabled = enabled;
            this.hideDelay = hideDelay;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /** Milliseconds the guide stays shown. */
        public long hideDelay() {
            return hideDelay;
        }
    }

    public static final class PackEditTabs {
        private final List<String> items;

        PackEditTabs(List<String> items) {
            this.items = items;
        }

        /** The tab titles. */
        public List<String> items() {
            return items;
        }
    }
}
