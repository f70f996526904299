/*
 * Shared base for the analytics collectors: it decides which event names may be sent and where the
 * sending work runs. Subclasses hand each send to dispatchTask, and inside that task they call
 * isAllowedCached before talking to their SDK. isAllowedCached first looks in the static
 * allowedCache and otherwise falls back to isAllowed. isAllowed checks the remote "exclude" list
 * and then the static knownEvents entries. Both static fields are shared by every subclass and
 * instance, so a decision made for an event by one collector is reused by the others.
 */
package app.analytics2;

import android.content.Context;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.StringUtils;

import app.stats.StatsCollector;

import app.config2.ConfigLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class BaseEventCollector extends StatsCollector {
    /**
     * Leading parts of event names that isAllowed accepts. It is filled once in the static
     * initializer and only read afterwards. Each entry is passed as the second argument of
     * StringUtils.startsWith, so one entry such as "Sticker" can cover many event names, and a
     * repeated entry changes no outcome.
     */
    static final List knownEvents;
    /**
     * Process-wide map from event name to its allow/deny result, filled lazily by isAllowedCached.
     * Entries are never removed, so a later change to the remote exclude list does not affect an
     * event that has already been decided, until the process restarts.
     */
    static HashMap allowedCache;

    static {
        // Because the list is built in the static initializer, it is complete before any collector
        // can call isAllowed.
        knownEvents = new ArrayList();
        knownEvents.add("User");
        knownEvents.add("WAPack");
        knownEvents.add("StickerPop");
        knownEvents.add("Search");
        knownEvents.add("TextMaker");
        knownEvents.add("PackEdit");
        knownEvents.add("Mine");
        knownEvents.add("Main");
        knownEvents.add("Market");
        knownEvents.add("Detail");
        knownEvents.add("WhatsApp");
        knownEvents.add("Stickers");
        knownEvents.add("Ad");
        knownEvents.add("AD");
        knownEvents.add("ad");
        knownEvents.add("Packs");
        knownEvents.add("Browse");
        knownEvents.add("Install");
        knownEvents.add("Rate");
        knownEvents.add("PackDetail");
        knownEvents.add("Pack");
        knownEvents.add("GOGP");
        knownEvents.add("Flash");
        knownEvents.add("Report");
        knownEvents.add("Text");
        knownEvents.add("Scanner");
        knownEvents.add("Base");
        knownEvents.add("StickerList");
        knownEvents.add("StickerDetail");
        knownEvents.add("StickerTagList");
        knownEvents.add("Share");
        knownEvents.add("Login");
        knownEvents.add("Noti");
        knownEvents.add("StickerChoose");
        knownEvents.add("StickerMaker");
        knownEvents.add("StickerPreview");
        knownEvents.add("LB");
        knownEvents.add("PackInfoSupply");
        knownEvents.add("Subject");
        knownEvents.add("SubjectMaker");
        knownEvents.add("Preset");
        knownEvents.add("Share");
        knownEvents.add("Designer");
        knownEvents.add("StatusList");
        knownEvents.add("StatusDetail");
        knownEvents.add("SFloat");
        knownEvents.add("STag");
        knownEvents.add("StickerMixList");
        knownEvents.add("StickerTagList");
        knownEvents.add("Style");
        knownEvents.add("MainPop");
        knownEvents.add("PhotoCut");
        knownEvents.add("PhotoEdit");
        knownEvents.add("PhotoSave");
        knownEvents.add("PhotoPack");
        knownEvents.add("MemeEditor");
        knownEvents.add("MemeSave");
        knownEvents.add("Game");
        knownEvents.add("Explore");
        knownEvents.add("Api");
        knownEvents.add("MainMenu");
        knownEvents.add("PackMixList");
        knownEvents.add("Http");
        knownEvents.add("HttpApi");
        knownEvents.add("Group");
        knownEvents.add("Page");
        knownEvents.add("RemoteConfig");
        knownEvents.add("ImagePicker");
        knownEvents.add("StickerGallery");
        knownEvents.add("ChatGroup");
        knownEvents.add("RalmeLix");
        knownEvents.add("AnimTemplate");
        knownEvents.add("MainHover");
        knownEvents.add("MainShrink");
        knownEvents.add("EmotionText");
        knownEvents.add("EmotionEditor");
        knownEvents.add("EmotionTemplate");
        knownEvents.add("EditorSave");
        knownEvents.add("EmotionChoose");
        knownEvents.add("ChatMessage");
        knownEvents.add("TenorTrend");
        knownEvents.add("TenorSearch");
        knownEvents.add("TenorSugg");
        knownEvents.add("KlipySugg");
        knownEvents.add("Guide");
        knownEvents.add("Taichi");
        knownEvents.add("DownloadTips");
        knownEvents.add("JoinGroup");
        knownEvents.add("DownloadTips");
        knownEvents.add("HowfindDlg");
        knownEvents.add("HowuseDlg");
        knownEvents.add("DownloadDlg");
        knownEvents.add("AddDlg");
        knownEvents.add("Social");
        knownEvents.add("Settings");
        knownEvents.add("Notice");
        knownEvents.add("fb");
        knownEvents.add("diversion");
        knownEvents.add("PackList");
        knownEvents.add("Artist");
        knownEvents.add("Bookmarks");
        knownEvents.add("BookmarkDetail");
        knownEvents.add("Footer");
        knownEvents.add("Permission");
        knownEvents.add("MEME");
        knownEvents.add("Mask");
        knownEvents.add("NGallery");
        knownEvents.add("TextChoose");
        knownEvents.add("DIYMaker");
        knownEvents.add("MakePack");
        knownEvents.add("CMP");
        knownEvents.add("WA");
        knownEvents.add("Wa");
        knownEvents.add("App");
        knownEvents.add("Activity");
        knownEvents.add("BookmarkPicker");
        knownEvents.add("Bookmark");
        knownEvents.add("DeleteUser");
        knownEvents.add("More");
        knownEvents.add("MixSticker");
        knownEvents.add("Sticker");
        knownEvents.add("DeleteUser");
        knownEvents.add("TagStickers");
        knownEvents.add("NewUser");
        knownEvents.add("ZalroVex");
        knownEvents.add("SuggestCard");
        knownEvents.add("SearchCard");
        knownEvents.add("ToolCard");
        knownEvents.add("NGallery");
        knownEvents.add("FeedBackCard");
        knownEvents.add("PackList");
        knownEvents.add("Activity");
        knownEvents.add("Text");
        knownEvents.add("TagStickers");
        knownEvents.add("TagList");
        knownEvents.add("Tag");
        knownEvents.add("Dev");
        knownEvents.add("ToolPush");
        knownEvents.add("External");
        knownEvents.add("Sticker");
        knownEvents.add("More");
        knownEvents.add("FromGallery");
        knownEvents.add("GalleryChoose");
        knownEvents.add("Gallery");
        knownEvents.add("TagStickers");
        knownEvents.add("TagList");
        knownEvents.add("Tag");
        knownEvents.add("Dev");
        knownEvents.add("ToolPush");
        knownEvents.add("External");
        knownEvents.add("MakePack");
        knownEvents.add("Obtenia");
        knownEvents.add("Make");
        knownEvents.add("GalleryChoose");
        knownEvents.add("Gallery");
        knownEvents.add("Camera");
        knownEvents.add("Obtenia");
        knownEvents.add("Make");
        knownEvents.add("NewUser");
        knownEvents.add("ZalroVex");
        knownEvents.add("StickerPop");
        knownEvents.add("AISearch");
        knownEvents.add("Scan");
        knownEvents.add("Tool");
        knownEvents.add("SimpleMaker");
        knownEvents.add("Open");
        knownEvents.add("DeepLink");
        knownEvents.add("SmartPack");
        knownEvents.add("PI");
        // Starts empty; isAllowedCached adds one entry for each distinct event name it sees.
        allowedCache = new HashMap();
    }

    /**
     * The flags go to StatsCollector unchanged; Stats later calls isEnabled on each collector
     * before using it.
     */
    BaseEventCollector(boolean eventEnabled, boolean errorEnabled) {
        super(eventEnabled, errorEnabled);
    }

    // Events listed under "exclude" in the remote config are dropped;
    // otherwise the event must match one of the known names.
    boolean isAllowed(String event) {
        // The exclude list is reread and reparsed from ConfigLoader on every call. Any failure
        // there (no config, malformed JSON, no "exclude" array) is swallowed and the check moves
        // on to knownEvents, so a broken config alone never refuses an event.
        try {
            final JSONObject obj = new JSONObject(ConfigLoader.getInstance().getEventConf());
            final JSONArray arr = obj.getJSONArray("exclude");
            for (int i = 0; i < arr.length(); ++i) {
                // Exact equality: excluding "Search" drops only "Search", not "Search_Click".
                if (arr.getString(i).equals(event)) {
                    return false;
                }
            }
        } catch (Exception e) {}
        // Entries are tried in list order, and the first one for which
        // StringUtils.startsWith(event, entry) holds admits the event; if none does, the event is
        // refused.
        final Iterator iterator = knownEvents.iterator();
        while (iterator.hasNext()) {
            if (StringUtils.startsWith(event, (String) iterator.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the main thread, the task is posted with ThreadUtils.runInBackground and this method
     * returns at once. On any other thread, such as a Stats worker, the task runs inline before
     * this method returns.
     */
    void dispatchTask(final ThreadUtils.Task2 task) {
        if (AppUtils.isMainThread()) {
            ThreadUtils.runInBackground(task);
        } else {
            task.run();
        }
    }

    /**
     * Returns the stored decision if one exists; otherwise it computes the decision with isAllowed
     * and stores it. Example: the first "Search_Open" runs both checks and stores true if nothing
     * excludes it, and every later "Search_Open", from any collector, returns true without
     * rereading the config.
     */
    boolean isAllowedCached(String event) {
        // This local shadows the static field; this.allowedCache below still refers to the shared
        // map.
        final Boolean allowedCache = (Boolean) this.allowedCache.get(event);
        if (allowedCache != null) {
            return allowedCache.booleanValue();
        }
        final boolean allowed = this.isAllowed(event);
        this.allowedCache.put(event, allowed);
        return allowed;
    }

    /**
     * FacebookCollector, FirebaseCollector and FlurryCollector do not override this, so errors
     * passed to Stats.reportError are dropped by them.
     */
    @Override
    public void onError(Context context, Throwable throwable) {
    }
}
