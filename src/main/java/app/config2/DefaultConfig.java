/*
 * Supplies the app's built-in configuration: a fixed map of default values for remote config keys,
 * plus a few helpers that shape some of those defaults from the device's country or from app
 * resources. getDefaultRemoteConfig builds a new map on each call. Most values are constant
 * literals. Some are computed at that moment: the entrance layout, the gesture guide flags, the
 * favorite guide switch and the resolved sticker tag list all depend on Locale.getDefault(), and
 * two session intervals come from mutable static fields. The other helpers are package or public
 * static methods that callers use directly, and each one swallows its own exceptions and returns a
 * fallback.
 */
package app.config2;

import core.AppContext;

import tags.JsonTagCatalog;
import tags.TagCatalog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import superman.config.SuperManConfig;

/**
 * Holds only static members, so it is used without creating an instance; being abstract keeps it
 * from being instantiated directly.
 */
public abstract class DefaultConfig {

    /**
     * Built once when the class is initialised, from a base JSON array of tag entries plus one
     * JSON array per locale key ("es", "pt", "hk", "ko", "ja", "ar", "de") chained through
     * withLocale. Each entry carries a "title" and a "tag" and may carry a "childTags" array, and
     * the title and tag of an entry do not have to match. The catalog is not resolved here;
     * getDefaultRemoteConfig calls resolve() each time it builds the map, so an edit to these
     * strings shows up in the "sticker_tab_tags" default.
     */
    public static final TagCatalog STICKER_TAG_CATALOG = new JsonTagCatalog(
                "[{\"title\":\"LOVE\u2764\ufe0f\",\"tag\":\"LOVE\u2764\ufe0f\"},"
                    +"{\"title\":\"Animal\ud83d\udc31\ud83d\udc36 \",\"tag\":\"animal\"},"
                    +"{\"title\":\"Emoji\ud83e\udd70\",\"tag\":\"emoji\"},"
                    +"{\"title\":\"Flork\",\"tag\":\"flork\"},"
                    +"{\"title\":\"happy birthday\",\"tag\":\"happy birthday\"},"
                    +"{\"title\":\"Amen\ud83d\ude4f\",\"tag\":\"amen\"},"
                    +"{\"title\":\"Hello\",\"tag\":\"hello\",\"childTags\":[\"good morning\",\"good afternoon\",\"good night\"]}]")
            .withLocale("es",
                    "[{\"title\":\"Flork\",\"tag\":\"flork espack\"},"
                            +"{\"title\":\"Animales\ud83d\udc31\ud83d\udc36\",\"tag\":\"\u52a8\u7269\u897f\u8bed\"},"
                            +"{\"title\":\"Personaje animado\",\"tag\":\"\u5361\u901a\u897f\u8bed\"},"
                            +"{\"title\":\"Te amo\u2764\ufe0f\",\"tag\":\"te amo\"},"
                            +"{\"title\":\"Ni\u00f1os\",\"tag\":\"Ni\u00f1os\"},"
                            +"{\"title\":\"Meme\",\"tag\":\"meme es\"},"
                            +"{\"title\":\"Saludos\",\"tag\":\"Saludos\",\"childTags\":[\"buen d\u00eda\",\"buenas tardes\",\"buenas noches\"]},"
                            +"{\"title\":\"jajajaja\",\"tag\":\"jajajaja\"}]")
            .withLocale("pt", "[{\"title\":\"BOM DIA\u2600\ufe0f\",\"tag\":\"bom dia\"},"
                    +"{\"title\":\"BOA NOITE\ud83c\udf1b\",\"tag\":\"boa noite\"},"
                    +"{\"title\":\"AMOR\ud83d\udc95\",\"tag\":\"Amor\",\"childTags\":[\"te amo\",\"cora\u00e7\u00e3o\",\"beijos\ud83d\udc8b\"]},"
                    +"{\"title\":\"AM\u00c9M\ud83c\udf3b\",\"tag\":\"Am\u00e9m\",\"childTags\":[\"Deus te proteja\ud83d\ude4f\",\"Deus aben\u00e7oe\ud83e\udd32\"]},"
                    +"{\"title\":\"FUTEBOL\u26bd\ufe0f\",\"tag\":\"futebol\",\"childTags\":[\"palmeiras\",\"flamengo\",\"corinthians\"]},"
                    +"{\"title\":\"ENGRA\u00c7ADO\ud83e\udd23\",\"tag\":\"engra\u00e7ado\"},"
                    +"{\"title\":\"EMOJI\ud83e\udd70\",\"tag\":\"emoji pt\"},"
                    +"{\"title\":\"MEME\ud83e\udd2a\",\"tag\":\"meme pt\"},"
                    +"{\"title\":\"OBRIGADO\ud83d\ude4f\",\"tag\":\"obrigado\",\"childTags\":[\"obrigado\ud83d\udc66\",\"obrigada\ud83d\udc67\"]},"
                    +"{\"title\":\"ANIMA\u00c7\u00c3O\ud83e\udd29\",\"tag\":\"desenho animado\",\"childTags\":[\"flork\",\"stich\",\"super pocoyo\"]}]")
            .withLocale("hk", "[{\"title\":\"\u6211\u611b\u4f60\u2764\ufe0f\",\"tag\":\"\u6211\u611b\u4f60\u2764\ufe0f\"},"
                    +"{\"title\":\"\u641e\u7b11\ud83d\ude06\",\"tag\":\"\u641e\u7b11\"},"
                    +"{\"title\":\"\u5361\u901a\",\"tag\":\"\u5361\u901a\",\"childTags\":[\"\u767d\u721b\u8c93\",\"\u9ea5\u515c\",\"\u67f4\u72d7\u541b\",\"\u53e3\u6c34\u4ed4\"]},"
                    +"{\"title\":\"\u660e\u661f\",\"tag\":\"\u660e\u661f\"},"
                    +"{\"title\":\"\u91d1\u53e5\",\"tag\":\"\u91d1\u53e5\"},"
                    +"{\"title\":\"\u751f\u65e5\u5feb\u4e50\",\"tag\":\"\u751f\u65e5\u5feb\u4e50\"}]")
            .withLocale("ko", "[{\"title\":\"\uc778\uc0ac\ub9d0\ud83d\ude47\",\"tag\":\"\uc778\uc0ac\ub9d0\",\"childTags\":[\"\uad7f\ubaa8\ub2dd\",\"\uad7f\ub098\uc787\",\"\uc88b\uc740 \ud558\ub8e8\",\"\uc218\uace0\ud588\uc5b4\uc694\"]},"
                    +"{\"title\":\"\uc77c\uc0c1\ud1a1\ud83e\udd70\",\"tag\":\"\uc77c\uc0c1 \ud1a1\",\"childTags\":[\"\uace0\ub9c8\uc6cc\uc694\",\"\ud654\uc774\ud305\",\"\uc0ac\uacfc\",\"\uc624\ucf00\uc774\"]},"
                    +"{\"title\":\"\ub3d9\ubb3c\ud83e\udd29\",\"tag\":\"\ub3d9\ubb3c\ub4e4\",\"childTags\":[\"\uac15\uc544\uc9c0\",\"\uacf0\",\"\ud1a0 \ub07c\",\"\uac1c\uad6c\ub9ac\",\"\uace0\uc591\uc774\"]},"
                    +"{\"title\":\"\ucd95\ud558\ud83e\udd73\",\"tag\":\"\ucd95\ud558\",\"childTags\":[\"\uc0dd\uc77c \ucd95\ud558\",\"\uba85\uc808 \ucd09\ud558\",\"\ud2b9\uc815 \ucd95\ud558\"]},"
                    +"{\"title\":\"\uc0ac\ub791\u2764\ufe0f\",\"tag\":\"\uc0ac\ub791\u2764\ufe0f\",\"childTags\":[\"\uc0ac\ub791\ud574\uc694\",\"\ud558\ud2b8\",\"\ubf40\ubf40\"]},"
                    +"{\"title\":\"\uc6b4\ub3d9\ud83d\udcaa\",\"tag\":\"\uc2a4\ud3ec\uce20/\uc6b4\ub3d9\"},"
                    +"{\"title\":\"\uaf43\ud83c\udf39\",\"tag\":\"\uaf43\"},"
                    +"{\"title\":\"\uae30\ub3c4\ud83d\ude4f\",\"tag\":\"\uae30\ub3c4\"},"
                    +"{\"title\":\"\ucee4\ud50c\ud83d\udc69\u2764\ufe0f\ud83d\udc68\",\"tag\":\"\ucee4\ud50c\"}]")
            .withLocale("ja", "[{\"title\":\"\u30c7\u30ab\u6587\u5b57\ud83d\udd25\",\"tag\":\"\u30c7\u30ab\u6587\u5b57\"},"
                    +"{\"title\":\"\u3084\u3055\u3057\u3044\u732b\ud83d\udc31\",\"tag\":\"\u3084\u3055\u3057\u3044\u732b\u65e5\u5e38\"},"
                    +"{\"title\":\"\u3076\u305f\ud83d\udc37\",\"tag\":\"\u3076\u305f\ud83d\udc37\"},"
                    +"{\"title\":\"\u52d5\u7269\ud83d\udc31\ud83d\udc36\",\"tag\":\"\u52d5\u7269\"},"
                    +"{\"title\":\"\u4eba\u9593\ud83d\udc68\ud83d\udc69\",\"tag\":\"\u4eba\u9593\"},"
                    +"{\"title\":\"\u9b3c\u6ec5\u306e\u5203\",\"tag\":\"\u9b3c\u6ec5\u306e\u5203\"},"
                    +"{\"title\":\"\u30c9\u30e9\u30b4\u30f3\u30dc\u30fc\u30eb\",\"tag\":\"\u30c9\u30e9\u30b4\u30f3\u30dc\u30fc\u30eb\"},"
                    +"{\"title\":\"\u30ef\u30f3\u30d4\u30fc\u30b9\ud83c\udff4\u200d\u2620\ufe0f\",\"tag\":\"\u30ef\u30f3\u30d4\u30fc\u30b9\ud83c\udff4\u200d\u2620\ufe0f\"},"
                    +"{\"title\":\"\u30dd\u30b1\u30e2\u30f3\",\"tag\":\"\u30dd\u30b1\u30e2\u30f3\"},"
                    +"{\"title\":\"\u3061\u3073\u307e\u308b\u5b50\u3061\u3083\u3093\",\"tag\":\"\u3061\u3073\u307e\u308b\u5b50\u3061\u3083\u3093\"},"
                    +"{\"title\":\"\u304c\u3093\u3070\u3063\u3066\u306d\ud83d\udcaa\",\"tag\":\"\u304c\u3093\u3070\u3063\u3066\u306d\"},"
                    +"{\"title\":\"\u3054\u3081\u3093\u306a\u3055\u3044\ud83e\udd7a\",\"tag\":\"\u3054\u3081\u3093\u306a\u3055\u3044\"},"
                    +"{\"title\":\"\u304a\u8a95\u751f\u65e5\u304a\u3081\u3067\u3068\u3046\ud83c\udf70\",\"tag\":\"\u304a\u8a95\u751f\u65e5\u304a\u3081\u3067\u3068\u3046\"}]")
            .withLocale("ar", "[{\"title\":\"\u0627\u0644\u062d\u0628\u2764\ufe0f\",\"tag\":\"\u0627\u0644\u062d\u0628\"},"
                    +"{\"title\":\"\u062a\u062d\u064a\u0629\",\"tag\":\"\u062a\u062d\u064a\u0629\"},"
                    +"{\"title\":\"\u0627\u0644\u062d\u0645\u062f \u0627\u0644\u0644\u0647\",\"tag\":\"\u0627\u0644\u062d\u0645\u062f \u0627\u0644\u0644\u0647\"},"
                    +"{\"title\":\"\u0648\u0631\u0648\u062f\ud83c\udf39\",\"tag\":\"\u0648\u0631\u0648\u062f\"}]")
            .withLocale("de", "[{\"title\":\"Guten Morgen\u2615\ufe0f\",\"tag\":\"Guten Morgen\"},"
                    + "{\"title\":\"Gute Nacht\ud83c\udf19\",\"tag\":\"Gute Nacht\"},"
                    + "{\"title\":\"Liebe\u2764\ufe0f\",\"tag\":\"Ich liebe dich\",\"childTags\":[\"Liebe\",\"Herz\",\"Freundschaft\"]},"
                    + "{\"title\":\"Beliebt\ud83d\udd25\",\"tag\":\"beliebt\"},"
                    + "{\"title\":\"Cartoon\",\"tag\":\"Cartoon de\",\"childTags\":[\"Bugs Bunny\",\"Olaf\",\"SpongeBob auf Deutsch\",\"Snoopy\"]},"
                    + "{\"title\":\"danke\ud83d\udc4d\",\"tag\":\"danke\"},"
                    + "{\"title\":\"Gr\u00fc\u00df\ud83c\udf39\",\"tag\":\"Wochenende\",\"childTags\":[\"Gute Besserung\",\"Guten Nachmittag\"]},"
                    + "{\"title\":\"Geburtstag\ud83c\udf82\",\"tag\":\"Geburtstag\"}]");

    /**
     * Public and non-final, so any code can change it. getDefaultRemoteConfig copies whatever
     * value it holds at call time into "wa_session_push_apps_interval", and a later change does
     * not reach a map that was already built.
     */
    public static long defaultSessionInterval = 120L;
    /**
     * Follows the same rule as defaultSessionInterval, but feeds "wa_session_push_dismiss".
     */
    public static long defaultDismissInterval = 60L;

    /**
     * Builds the "app_entrance" JSON text from the device country. The "first" and "common"
     * objects always get the same "main" value, and their "pack" and "sticker" fields are fixed at
     * "new".
     */
    private static String getAppEntranceConfig() {
        String firstScreen;
        String commonScreen;
        // An empty or unlisted country code falls to the default branch, so only JP, KR and MX get
        // the sticker variant.
        switch (Locale.getDefault().getCountry()) {
            case "JP":
            case "KR":
            case "MX":
                firstScreen = "sticker";
                commonScreen = "sticker";
                break;
            default:
                firstScreen = "pack";
                commonScreen = "pack";
                break;
        }
        // For a device in KR this yields
        // {"first":{"main":"sticker","pack":"new","sticker":"new"},"common":{"main":"sticker","pack":"new","sticker":"new"}}.
        // For a device in DE, both "main" values become "pack".
        return "{\"first\":{\"main\":\""+ firstScreen + "\",\"pack\":\"new\",\"sticker\":\"new\"},"
                + "\"common\":{\"main\":\""+ commonScreen + "\",\"pack\":\"new\",\"sticker\":\"new\"}}";
    }

    /**
     * Returns the string array resource that matches the emotion as a new ArrayList. Any emotion
     * other than the four named ones gets the "other" array. If anything fails, the result is an
     * empty list, never null.
     */
    static List getEmotionTexts(String emotion) {
        List<String> texts = new ArrayList<>();
        try {
            int id;
            // A switch on a null String throws NullPointerException. The catch below absorbs it,
            // so a null emotion returns an empty list rather than the "other" texts.
            switch (emotion) {
                case "angry":
                    id = R.array.text_sticker_emotion_angry;
                    break;
                case "happy":
                    id = R.array.text_sticker_emotion_happy;
                    break;
                case "sad":
                    id = R.array.text_sticker_emotion_sad;
                    break;
                case "love":
                    id = R.array.text_sticker_emotion_love;
                    break;
                default:
                    id = R.array.text_sticker_emotion_other;
                    break;
            }
            // Copies the resource array into the mutable list, so callers may add to or remove
            // from the result without touching the resources. If the resource lookup throws,
            // nothing has been added yet and the list stays empty.
            texts.addAll(Arrays.asList(AppContext.get().getResources().getStringArray(id)));
        } catch (Throwable ignored) {}
        return texts;
    }

    /**
     * Gives the "gesture_guide_config" default. Only JP and KR devices get a JSON object with all
     * six guide flags set to 1.
     */
    private static String getGestureGuideConfig() {
        switch (Locale.getDefault().getCountry()) {
            case "JP":
            case "KR":
                return "{\"sd_click_here_guide\":1,\"pd_click_here_guide\":1,\"swipe_up_guide\":1,\"see_detail_guide\":1,\"pl_click_here_guide\":1,\"sl_click_here_guide\":1}";
            default:
                // Every other country, including an empty country code, gets an empty string
                // rather than an empty JSON object, so a reader of this key must handle "" before
                // it parses.
                return "";
        }
    }

    /**
     * Looks up the device country in a fixed country-to-number table and returns the boxed value.
     * For example, "BR" gives 3, "US" gives 9 and "CH" gives 46. The return type is the boxed Long
     * so that null can mean the country is not listed.
     */
    static Long getCountryRank() {
        try {
            // The table is parsed again on every call. Ranks are not unique: many codes share 7,
            // and "BY" and "RU" both map to 22. The mapping is many-to-one, not an ordering.
            JSONObject o = new JSONObject("{\"BR\": 3, \"ID\": 4, \"IN\": 5, \"PK\": 6, \"AE\": 7, \"SA\": 7, \"UZ\": 7, \"EG\": 7, \"IC\": 7, \"CF\": 7, \"DJ\": 7, \"DZ\": 7, \"ER\": 7, \"ET\": 7, \"KE\": 7, \"LY\": 7, \"MA\": 7, \"SC\": 7, \"SO\": 7, \"SS\": 7, \"TZ\": 7, \"TN\": 7, \"UG\": 7, \"US\": 9, \"ZA\": 10, \"TH\": 11, \"MX\": 12, \"NG\": 13, \"TW\": 14, \"SG\": 15, \"MY\": 16, \"CO\": 17, \"HK\": 18, \"TR\": 19, \"JP\": 20, \"AR\": 21, \"BY\": 22, \"RU\": 22, \"PT\": 23, \"ES\": 24, \"FR\": 25, \"DE\": 26, \"GB\": 27, \"SN\": 28, \"GH\": 29, \"IT\": 30, \"CL\": 31, \"PH\": 32, \"CA\": 33, \"KR\": 34, \"AU\": 35, \"NZ\": 36, \"UY\": 37, \"HR\": 38, \"PL\": 39, \"AT\": 40, \"NL\": 41, \"BE\": 42, \"IE\": 43, \"FI\": 44, \"IL\": 45, \"CH\": 46}");
            // JSONObject.getLong throws JSONException for a key that is not present. The catch
            // turns that, and an empty country code, into the null below.
            return o.getLong(Locale.getDefault().getCountry());
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Reads the "join_to_whatsapp_group" remote value through SuperManConfig as JSON text and
     * returns its entries as strings, in order.
     */
    public static List getWhatsappGroupLinks(FirebaseRemoteConfig firebaseRemoteConfig) {
        String valueIs = "https://chat.whatsapp.com/GROUP_INVITE_CODE";
        List<String> whatsappGroupLinks = new ArrayList<>();
        try {
            String jsonList = SuperManConfig.getString(firebaseRemoteConfig, "join_to_whatsapp_group");
            // A remote value of "[]" parses fine and produces an empty list. The fallback below is
            // added only when parsing or reading throws, not when the array is simply empty.
            JSONArray jsonArray = new JSONArray(jsonList);
            for (int i = 0; i < jsonArray.length(); i++) {
                whatsappGroupLinks.add(jsonArray.getString(i));
            }
        } catch (Exception ignored) {
            // On any parse failure, such as a malformed or non-array string, the result falls back
            // to the single built-in link. That link is the same one the map default for this key
            // holds.
            whatsappGroupLinks.add(valueIs);
        }
        return whatsappGroupLinks;
    }

    /**
     * Turns the favorite guide on only for devices whose country code is exactly "MX" or "IT". The
     * comparison is case-sensitive and goes through List.contains.
     */
    static boolean isFavoriteGuideEnabled() {
        try {
            String countryCode = Locale.getDefault().getCountry();
            // An empty country code skips the lookup and reaches the false return below, the same
            // as any unlisted country.
            if (!StringUtils.isEmpty(countryCode)) {
                return Arrays.asList(new String[] {"MX", "IT"}).contains(countryCode);
            }
        } catch (Throwable ignored) {}
        return false;
    }

    // Local default values for the remote config keys.
    public static Map getDefaultRemoteConfig() {
        // Values are boxed by their literal type: 3 becomes an Integer, 8000L a Long, true a
        // Boolean, and JSON blobs stay as String. Code that reads this map back has to cast to the
        // type that was stored here.
        Map<String, Object> defaults = new HashMap<>();
        // Taken from the application context when the map is built, so this method needs
        // AppContext to be ready before it is called.
        defaults.put("android_package", AppContext.get().getPackageName());
        // Stored as JSON array text, not as a List. getWhatsappGroupLinks parses this same key and
        // falls back to an equal single-entry list when parsing fails.
        defaults.put("join_to_whatsapp_group", "[\"https://chat.whatsapp.com/GROUP_INVITE_CODE\"]");
        defaults.put("join_to_whatsapp_group_pro", "[\"https://chat.whatsapp.com/PRO_GROUP_INVITE_CODE\"]");
        defaults.put("gpa_url", "https://play.google.com/store/apps/details?id=com.style.personal");
        // Nested JSON is kept as one string. The numbers inside it are only parsed by whatever
        // code reads the "join_toast" key.
        defaults.put("join_toast", "{\"interval\":{\"join\":604800000,\"cancel\":86400000},\"cancelable\":true}");
        defaults.put("share_link", "https://share.example");
        defaults.put("share_conf", "{\"link\":\"https://share.example\",\"desc\":\"Make your own stickers for WhatsApp\"," +
                "\"android_id\":\"com.style.sticker\",\"ios_id\":\"com.calrolin.avatarmaker\",\"img\":\"https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/stickers%2FTextSticker.png?alt=media&token=DOWNLOAD_TOKEN\"}");
        // The tab list is a JSON array in a string, not an int array, so the reader must parse it
        // to get the five numbers.
        defaults.put("pack_list_tabs", "[2,107,4,110,7]");
        // Stored as an Integer. Changing this to a Long literal would change the boxed type that
        // readers cast to.
        defaults.put("sticker_choose_index", 1);
        defaults.put("pack_share_min", true);
        defaults.put("the_little_boy", "{\"rate\":1,\"self\":true,\"installed\":true,\"version\":0}");
        defaults.put("sticker_style_family",
                "{\"android\":{\"com.stickerstudio.text\":1,\"com.style.sticker\":4,\"com.memeandsticker.textsticker\":3,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1},\"ios\":{\"IOS_APP_ID\":1}}");
        defaults.put("app_family",
                "[\"com.dratetia.textsticker\",\"com.style.sticker\",\"com.stickerstudio.text\",\"com.style.personal\",\"com.stickerstudio.sticktok\",\"com.stickermobi.avatarmaker\"]");
        defaults.put("content_lang", 0);
        // The only timing value here given a Long literal, apart from api_expire_time. Readers of
        // "flash_time" get a Long, while sibling numeric keys come back as Integer.
        defaults.put("flash_time", 8000L);
        // A single JSON object that groups the cache time, the skip window (min and max), the
        // timeout and several enable flags. A bad edit to any part of it affects the whole key,
        // because the object is parsed as one unit.
        defaults.put("ad_common_conf",
                "{\"cache_time\":3600000,\"flash_skip\":{\"min\":4000,\"max\":7000},\"timeout\":10000,\"pdd1\":{\"enable\":true,\"style\":0},\"sdd1\":{\"enable\":true,\"style\":0},\"open_ad_interval\":0,\"refresh_interval\":12000,\"sl_chain_preload_enable\":false,\"pl_chain_preload_enable\":false}");
        defaults.put("max_pack_download_count", 3);
        defaults.put("combine_main_quit_ad_pos", false);
        // Maps each position key to an array of unit entries, each with "id", "preload" and
        // "timeout". An empty array, as for "mi1" or "pl3", lists no units for that key.
        defaults.put("ad_pos_conf",
                "{\"fn1\":[{\"id\":\"A:O:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"mi1\":[],\"pdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pdr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pl1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pl2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pl3\":[],\"sl1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000},{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000},{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sl2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sl3\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"spb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"mmb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"mdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pmb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"qdlg\":[],\"stb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pci1\":[{\"id\":\"A:I:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pac1\":[],\"pdd1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"bdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sac1\":[],\"spac1\":[],\"sdd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000},{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000},{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"spd1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":8000}],\"udb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pcbi1\":[{\"id\":\"A:I:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pdhr1\":[],\"spdhr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000000\",\"preload\":false,\"timeout\":20000}],\"sdhr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000000\",\"preload\":false,\"timeout\":20000}],\"srrb1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"edd1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}]}");
        // A separate literal from "ad_pos_conf", so an edit to one string does not carry over to
        // the other.
        defaults.put("ad_pos_conf_old",
                "{\"fn1\":[{\"id\":\"A:O:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"mi1\":[],\"pdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pdr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pl1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pl2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pl3\":[],\"sl1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000},{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000},{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sl2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sl3\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"spb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"mmb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"mdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pmb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"qdlg\":[],\"stb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pci1\":[{\"id\":\"A:I:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pac1\":[],\"pdd1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"bdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sac1\":[],\"spac1\":[],\"sdd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000},{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000},{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"sb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"spd1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":8000}],\"udb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pcbi1\":[{\"id\":\"A:I:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"pdhr1\":[],\"spdhr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000000\",\"preload\":false,\"timeout\":20000}],\"sdhr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000000\",\"preload\":false,\"timeout\":20000}],\"srrb1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}],\"edd1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000000\",\"preload\":true,\"timeout\":20000}]}");
        // Each feed key gives a "start" and an "interval" pair. For example, "sticker_related" has
        // start 3 and interval 20.
        defaults.put("ad_feed_conf",
                "{\"pack_online\":{\"start\":2,\"interval\":4},\"sticker_online\":{\"start\":1,\"interval\":3},\"group_online\":{\"start\":2,\"interval\":3},\"sticker_preview\":{\"start\":3,\"interval\":4},\"finder_online\":{\"start\":2,\"interval\":2},\"sticker_related\":{\"start\":3,\"interval\":20},\"sticker_featured\":{\"start\":1,\"interval\":3},\"pack_featured\":{\"start\":1,\"interval\":3}}");
        // The threshold fields are JSON numbers inside a string and are kept in the order top50 to
        // top10, with values rising from 0.1 to 0.8.
        defaults.put("ad_ltv_threshold",
                "{\"top50Threshold\":0.1,\"top40Threshold\":0.2,\"top30Threshold\":0.5,\"top20Threshold\":0.6,\"top10Threshold\":0.8}");
        // An empty JSON object rather than an empty string, so readers can parse it without a
        // special case.
        defaults.put("ad_user_group_conf", "{}");

        defaults.put("page_change_ad_rate", 0);
        // The "rollout" fraction and the "enable" flag are stored together in one JSON string, so
        // they are changed together.
        defaults.put("play_integrity_api_config",
                "{\"enable\":false,\"cloud_project_number\":\"CLOUD_PROJECT_NUMBER\",\"rollout\":0.3}");
        defaults.put("office_contact",
                "{\"email\":\"info@contact.example\",\"whatsapp\":\"10000000000\",\"facebook\":\"example_page\",\"instagram\":\"example_profile\"}");
        defaults.put("ad_pdn2_enable", false);
        defaults.put("ad_main_quit_reverse", false);
        defaults.put("ad_qd1_style", 0);
        // Resolved fresh on each call from the catalog. Which locale list it returns depends on
        // JsonTagCatalog.resolve(), whose code is not part of this class.
        defaults.put("sticker_tab_tags", STICKER_TAG_CATALOG.resolve());
        defaults.put("pd_column_count", 3);
        defaults.put("sticker_with_bg", false);
        defaults.put("tos_checked", true);
        // An Integer switch value rather than a Boolean, so readers compare it as a number.
        defaults.put("pack_details_switch", 2);
        defaults.put("api_bucket", "example-bucket-us-west2");

        // Written as a Long literal, like flash_time, so readers get a Long for this key.
        defaults.put("api_expire_time", 300000L);
        defaults.put("meme_text",
                "[\"Hello Guys\",\"YOU ARE THE BEST\",\"Correct!\",\"I HEAR U\",\"MUCH LOVE\",\"I LOVE YOU\",\"Excuse ME?\",\"LET ME SEE\",\"WHO IS TALKING\",\"I WON'T SAY ANYTHING!\",\"EXCELENTE\",\"THANK YOU\",\"LAST WARNING\",\"PLESS YOU\",\"HOAX!!\",\"PLEASE\",\"PAUSE\",\"GIVE ME FIVE!\",\"Good Morning everyone\",\"Sorry\",\"NO\",\"ONE LOVE!\",\"FOR REAL\uff1f\",\"be careful\",\"YOU ARE MY BROTHER\",\"YOU'RE SWEET!\"]");
        // Holds the host, version, audit flag, timeout and retry count as one JSON string, so a
        // reader must parse the whole object to get any single field.
        defaults.put("http_apis",
                "{\"host\":\"https://api.service.example\",\"version\":\"v1\",\"audit\":1,\"timeout\":20000,\"retry\":2}");
        defaults.put("wss_apis",
                "{\"host\":\"https://chat.service.example\",\"reconnection_attempts\":0,\"reconnection_delay\":1000,\"reconnection_delay_max\":5000}");

        // Depends on the device country at the time of this call. See getAppEntranceConfig for the
        // JP, KR and MX split.
        defaults.put("app_entrance", getAppEntranceConfig());

        defaults.put("group", "{\"id\":\"0gjDNlwTwzca7oAt2s71\",\"waLink\":\"https://chat.whatsapp.com/GROUP_INVITE_CODE\",\"fbLink\":\"https://www.facebook.com/groups/FACEBOOK_GROUP_ID\"}");
        defaults.put("hd_tab_show_enable", false);
        defaults.put("allow_reward", false);
        defaults.put("support_anim", false);
        defaults.put("pop_banner_enable", false);
        // Feature flags are bundled in one JSON string. All the boolean switches are false and
        // "wa_load_flag" is the number 1.
        defaults.put("feature_switch",
                "{\"wa_pack\":false,\"wa_sticker\":false,\"show\":false,\"group\":false,\"search\":false,\"pop_banner\":false,\"wa_load_flag\":1}");
        defaults.put("brand_type", 0);
        // Maps package names to short labels as JSON text, and the key order inside the string
        // carries no meaning for a JSON object.
        defaults.put("pkg_install_detect",
                "{\"com.whatsapp\":\"Official\",\"com.gbwhatsapp\":\"GB\",\"com.whatsapp.w4b\":\"W4b\"}");
        defaults.put("wa_to_download", true);
        // Stored as an Integer.
        defaults.put("user_lifetime_dimension", 24);
        defaults.put("app_rate_control", 0);
        defaults.put("branch_support", false);
        // Taken from Defaults when this map is built, so changes made there after this
        // call are not picked up.
        defaults.put("pd_open_times", Defaults.DEFAULT_VALUE);
        // Follows the same build-time copy rule as the line above, but takes its value from
        // Defaults.DEFAULT_VALUE_COPY.
        defaults.put("sd_open_times", Defaults.DEFAULT_VALUE_COPY);
        defaults.put("feedback_email", "feedback@mail.example");
        defaults.put("artist_banner_link", "https://docs.google.com/forms/d/e/FORM_ID/viewform");

        defaults.put("af_conversion_message_event", false);
        defaults.put("event_conf", "{\"exclude\":[]}");
        defaults.put("sd_pgc_info", false);

        defaults.put("pd_pgc_info", false);

        // Computed from the device country when the map is built, so the default is true only on
        // MX and IT devices.
        defaults.put("guide_favorite_enable", isFavoriteGuideEnabled());

        defaults.put("mine_vuser_register_entrance", false);
        defaults.put("sd_jump_others", "");
        // Becomes an empty string outside JP and KR. See getGestureGuideConfig.
        defaults.put("gesture_guide_config",  getGestureGuideConfig());
        defaults.put("search_tab_index", 0);
        // Three top-level groups ("Pack", "Sticker", "LB") each carry a per-platform map of
        // package weights and a "skip_install_app" flag, all inside one JSON string.
        defaults.put("app_derivative_v4",
                "{\"Pack\":{\"android\":{\"com.dratetia.personal\":1,\"com.dratetia.textsticker\":2,\"com.style.sticker\":2,\"com.lokiai.facetoon\":1,\"com.style.personal\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1,\"com.telegramsticker.tgsticker\":1},\"skip_install_app\":true},\"Sticker\":{\"android\":{\"com.dratetia.personal\":1,\"com.dratetia.textsticker\":2,\"com.style.sticker\":2,\"com.lokiai.facetoon\":1,\"com.style.personal\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1,\"com.wastickerkit.stickerkit\":1},\"skip_install_app\":true},\"LB\":{\"android\":{\"com.dratetia.personal\":1,\"com.dratetia.textsticker\":1,\"com.style.sticker\":1,\"com.lokiai.facetoon\":1,\"com.style.personal\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1,\"com.telegramsticker.tgsticker\":1,\"com.wastickerkit.stickerkit\":1},\"ios\":{\"IOS_APP_ID\":1},\"skip_install_app\":true}}");
        // These send-queue and spread keys default to an empty string, which a reader must tell
        // apart from a JSON value before it parses.
        defaults.put("sd_spread", "");
        defaults.put("sd_spread_diy", "");
        defaults.put("sp_ui_config", "");
        defaults.put("sd_send_queue", "");
        defaults.put("spd_send_queue", "");
        defaults.put("key_pd_sd_swipe_refresh_is_open", false);
        defaults.put("maker_result_send_queue", "");

        defaults.put("new_pack_allow_search", true);
        defaults.put("key_pd_header_style", 0);
        defaults.put("fix_lang_first_time_show", false);
        defaults.put("pr_related_headPic", 0);
        // The two scan percentages are JSON strings, not numbers, so readers must convert them.
        // The min value is larger than the max as given.
        defaults.put("ngallery_config", "{\"sticker_scan_percent_min\":\"1.3\",\"sticker_scan_percent_max\":\"0.7\"}");
        defaults.put("maker_tool_config", "{\"text_tool_auto\":false}");
        defaults.put("key_resident_notification_style", 0);
        defaults.put("cmp", "{}");
        defaults.put("wa_session_push", "{\"enable\":false,\"interval\":60}");
        defaults.put("wa_session_push_apps",
                "[\"com.dratetia.textsticker\",\"com.style.sticker\",\"com.stickerstudio.text\",\"com.dratetia.personal\",\"com.style.personal\",\"com.telegramsticker.tgsticker\",\"com.stickerstudio.sticktok\",\"com.wastickerkit.stickerkit\"]");
        // Reads the static field at call time, so assign defaultSessionInterval before calling
        // this method if a different value is needed.
        defaults.put("wa_session_push_apps_interval",DefaultConfig.defaultSessionInterval);
        // Reads defaultDismissInterval at call time, in the same way as the line above.
        defaults.put("wa_session_push_dismiss",DefaultConfig.defaultDismissInterval);
        defaults.put("user_eraseuser_config", true);

        defaults.put("open_share_from_other", false);
        // Stored as the String "1" rather than an Integer, unlike most other numeric defaults
        // here.
        defaults.put("flash_noti_request_count", "1");
        // A comma-separated list, not JSON, so a reader splits it on commas instead of parsing it.
        defaults.put("app_share_config", "WA,LINE,KAKAO,INS,FB,MORE");
        // Each tab entry has a "select" flag. Here only "EMOJI" starts selected.
        defaults.put("maker_emoji_meme_list", "[{\"tab\":\"EMOJI\",\"select\":true},{\"tab\":\"MEME\",\"select\":false}]");
        defaults.put("main_quit_config", 0);
        defaults.put("zalrovex_recommend_enable", false);
        defaults.put("event_conf", "{\"exclude\":[]}");
        // Maps event names to the number 1 inside one JSON string.
        defaults.put("event_reach_conf",
                "{\"StickerDetail_Open\":1,\"StickerDetail_Download_Click\":1,\"PackDetail_Open\":1,\"PackDetail_Download_Click\":1,\"StickerPreview_Open\":1,\"StickerPreview_Download_Click\":1}");

        defaults.put("sticker_float_view_new",  false);
        // Three entrance slots, each set to 0, kept together in one JSON object.
        defaults.put("sfloat_entrance_config",  "{\"main\":0,\"sd\":0,\"sp\":0}");
        defaults.put("ucrop_text_editor_style",  0);
        defaults.put("zalrovex_recommend_type", "");
        // Returns a new map on every call, so changes a caller makes to it do not affect later
        // calls, and each call recomputes the locale-dependent entries.
        return defaults;
    }
}
