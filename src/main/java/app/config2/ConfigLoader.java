package app.config2;

import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.rate.RateShowConfig;
import com.bratelio.sticker.moudle.tag.data.OptionsTags;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.data.config.PushRecallConfig;
import com.bratelio.sticker.moudle.maker.ToolsMakerAdConfig;
import com.bratelio.sticker.moudle.maker.anim.entity.MakerEmojiMemeTab;
import com.bratelio.sticker.moudle.maker.kit.KitCenterContentConfig;

/**
 * Remote settings; without a remote config the local defaults below apply (the values of
 * DefaultConfig where it names the key; otherwise the feature stays off).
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

    /**
     * JSON of the event filter, e.g. {"exclude": [...]}; empty: nothing excluded.
     */
    public String getEventConf() {
        return "{\"exclude\":[]}";
    }

    public boolean isAfConversionMessageEvent() {
        return false;
    }

    /** A long setting by its remote config name; unset: 0. */
    public long getLongConfig(String key) {
        return 0L;
    }

    /** The raw text of a remote setting; unset: null. */
    public String getRawConfig(String key) {
        return null;
    }

    // Content language and versions.

    public int getContentLang() {
        return 0;
    }

    public long getContentLang2() {
        return getContentLang();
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
        return "example-bucket-us-west2";
    }

    public String getApiVersion() {
        return getHttpApisConf().getVersion();
    }

    public HttpApisConf getHttpApisConf() {
        return new HttpApisConf();
    }

    // Links and texts.

    public String getShareLink() {
        return "https://share.example";
    }

    public String getGpaUrl() {
        return "https://play.google.com/store/apps/details?id=com.style.personal";
    }

    public String getArtistBannerLink() {
        return "https://docs.google.com/forms/d/e/FORM_ID/viewform";
    }

    public String getFeedbackEmail() {
        return "feedback@mail.example";
    }

    public String getFacebookContact() {
        return "example_page";
    }

    public String getInstagramContact() {
        return "example_profile";
    }

    public String getMemeIconUrl() {
        return "";
    }

    public String getMemeTextList() {
        return "[\"Hello Guys\",\"YOU ARE THE BEST\",\"Correct!\",\"I HEAR U\",\"MUCH LOVE\",\"I LOVE YOU\"]";
    }

    public String getMakerResultSendQueue(String classification) {
        return "";
    }

    public String getPmbConfig() {
        return "";
    }

    public String getPlayIntegrityConfig() {
        return "{\"enable\":false,\"cloud_project_number\":\"CLOUD_PROJECT_NUMBER\",\"rollout\":0.3}";
    }

    public String getEditorChoiceHeaderConfig() {
        return "";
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

    public String getPlTag() {
        return "";
    }

    public String getSlTag() {
        return "";
    }

    public String getZalroVexRecommendType() {
        return "";
    }

    /** gallery_editor_empty: unset, so the gallery's empty state keeps its own image and texts. */
    public com.bratelio.sticker.moudle.maker.gallery.GalleryEditorEmptyConfig getGalleryEditorEmptyConfig() {
        return null;
    }

    /** zalrovex_recommend_style: unset, so the old style (enable false). */
    public com.bratelio.sticker.moudle.recommend.ZalroVexRecommendStyle getZalroVexRecommendStyle() {
        return new com.bratelio.sticker.moudle.recommend.ZalroVexRecommendStyle();
    }

    /** app_entrance: the screen that opens for a page, by country; pack and sticker are "new". */
    public String getPageEntrance(String page, String defaultValue) {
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
        return "{\"pack_online\":{\"start\":2,\"interval\":4},\"sticker_online\":{\"start\":1,\"interval\":3},"
                + "\"group_online\":{\"start\":2,\"interval\":3},\"sticker_preview\":{\"start\":3,\"interval\":4},"
                + "\"finder_online\":{\"start\":2,\"interval\":2},\"sticker_related\":{\"start\":3,\"interval\":20},"
                + "\"sticker_featured\":{\"start\":1,\"interval\":3},\"pack_featured\":{\"start\":1,\"interval\":3}}";
    }

    public String getFeedAdConfig() {
        return getAdFeedConf();
    }

    public int getAdStb1Pos() {
        return 0;
    }

    public int getIsAdQd1Style() {
        return 0;
    }

    public int getMainQuitConfig() {
        return 0;
    }

    public long getPageChangeBegin() {
        return 0L;
    }

    public long getPageChangeRate() {
        return 0L;
    }

    public long getFlashAdWaitTime() {
        return 0L;
    }

    public long getFlashTime() {
        return 8000L;
    }

    public boolean isAdPdn2Enabled() {
        return false;
    }

    public boolean isAdMainQuitReverse() {
        return false;
    }

    public boolean isAllowReward() {
        return false;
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
        return 3L;
    }

    public int getPdColumnCount() {
        return 3;
    }

    public long getPackDetailsSwitch() {
        return 2L;
    }

    /** Which sticker preview opens: 1 is StickerPreviewStyle1Activity, the one in use. */
    public int getPreviewStyle() {
        return 1;
    }

    public long getPackDetailHeaderStyle() {
        return 0L;
    }

    public int getPrRelatedHeadPic() {
        return 0;
    }

    public long getSdOpenTimes() {
        return 0L;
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
        return 60L;
    }

    public int getStickerFilterType() {
        return 0;
    }

    public int getFlashNotiRequestLimit() {
        return 1;
    }

    /** The flash screen's notification request: as many as getFlashNotiRequestLimit, style 0 (the system dialog). */
    public com.bratelio.sticker.moudle.flash.FlashNotiRequestConfig getFlashNotiRequestConfig() {
        return new com.bratelio.sticker.moudle.flash.FlashNotiRequestConfig(getFlashNotiRequestLimit(), 0);
    }

    public int getGroupHoverStyle() {
        return 0;
    }

    public int getResidentNotificationStyle() {
        return 0;
    }

    public int getPlClickHereGuide() {
        return gestureGuideTimes();
    }

    public int getSlClickHereGuide() {
        return gestureGuideTimes();
    }

    public int getSdClickHereGuide() {
        return gestureGuideTimes();
    }

    public int getPdClickHereGuide() {
        return gestureGuideTimes();
    }

    public int getSeeDetailGuide() {
        return gestureGuideTimes();
    }

    public int getSwipeUpGuideStyle() {
        return gestureGuideTimes();
    }

    /** join_toast: ask again after 7 days once joined, after 1 day once cancelled. */
    public Pair<Long, Long> getJoinToastInterval() {
        return new Pair<>(604800000L, 86400000L);
    }

    public boolean isJoinToastCancelable() {
        return true;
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

    /** The extra tag tabs of the Stickers tab; none configured. */
    public List<TabTag> getStickerTabTags() {
        return Collections.emptyList();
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
        return false;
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
        return false;
    }

    public boolean isSdPgcInfoEnabled() {
        return false;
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
        return false;
    }

    public boolean isWaStickerEnabled() {
        return false;
    }

    public boolean isUserEraseEnabled() {
        return true;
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
        return false;
    }

    public boolean isOpenShareFromOther() {
        return false;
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
        return Arrays.asList("MX", "IT").contains(country());
    }

    public boolean isFixLangFirstTimeShow() {
        return false;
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

    /** long_press_guide: the hint under a sticker of the pack editor; off without a remote config. */
    public LongPressGuide longPressGuide() {
        return new LongPressGuide(false, 0L);
    }

    /** pack_edit_tabs: the tabs above the pack editor; none without a remote config. */
    public PackEditTabs packEditTabs() {
        return new PackEditTabs(Collections.<String>emptyList());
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
