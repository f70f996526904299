/*
 * Reports, at most once per install, which kinds of content a user downloaded, as a Firebase user
 * property. The single INSTANCE reads download counts for three page types from
 * DownloadCountHelper and asks it for a content-type label. The first call sets a persistent flag,
 * so every later call only logs and returns. When intent counts are all zero, the download counts
 * are also written under the intent keys.
 */
package app.brand;

import core.AppContext;
import storage.KeyValueStore;
import logging.Logger;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirstUserContentHelper {
    public static final FirstUserContentHelper INSTANCE = new FirstUserContentHelper();

    private FirstUserContentHelper() {
    }

    public final void recordFirstUserContent() {
        KeyValueStore keyValueStore = KeyValueStore.getInstance();
        // The flag is read with a default of false, so a fresh install goes on to record.
        if (keyValueStore.getBoolean("first_user_content_reported", false)) {
            Logger.info("FirstUserContentH", "has recorded!");
            return;
        }
        // The flag is written before any count is read, so the report is not retried even if a
        // later step throws.
        keyValueStore.put("first_user_content_reported", true);
        DownloadCountHelper downloadCountHelper = DownloadCountHelper.INSTANCE;
        int stickerDownloads = downloadCountHelper.getDownloadCount(DownloadCountHelper.DownloadPageType.SD);
        int pdDownloads = downloadCountHelper.getDownloadCount(DownloadCountHelper.DownloadPageType.PD);
        int spDownloads = downloadCountHelper.getDownloadCount(DownloadCountHelper.DownloadPageType.SP);
        // The logged "pack" figure is the PD plus SP download sum, for example 3 + 4 = 7.
        Logger.info("FirstUserContentH", "record counts sticker=" + stickerDownloads + ", pd=" + pdDownloads + ", sp=" + spDownloads + ", pack=" + (pdDownloads + spDownloads));
        String userContentType = downloadCountHelper.getUserContentType(stickerDownloads, pdDownloads, spDownloads);
        Logger.info("FirstUserContentH", "userContentType=" + userContentType);
        // A null label ends the method with nothing more stored or sent, but the flag set above
        // stays true.
        if (userContentType != null) {
            DownloadCountHelper.IntentPageType stickerIntentType = DownloadCountHelper.IntentPageType.SD;
            int stickerIntents = downloadCountHelper.getIntentCount(stickerIntentType);
            DownloadCountHelper.IntentPageType pdIntentType = DownloadCountHelper.IntentPageType.PD;
            int pdIntents = downloadCountHelper.getIntentCount(pdIntentType);
            DownloadCountHelper.IntentPageType spIntentType = DownloadCountHelper.IntentPageType.SP;
            int spIntents = downloadCountHelper.getIntentCount(spIntentType);
            Logger.info("FirstUserContentH", "intent counts sticker=" + stickerIntents + ", pd=" + pdIntents + ", sp=" + spIntents);
            // Seeding happens only when all three intent counts are zero. Each download count is
            // then written under the matching intent type's key; for example, downloads of 5, 0
            // and 2 are stored as 5, 0 and 2.
            if (stickerIntents == 0 && pdIntents == 0 && spIntents == 0) {
                keyValueStore.put(stickerIntentType.getKey(), stickerDownloads);
                keyValueStore.put(pdIntentType.getKey(), pdDownloads);
                keyValueStore.put(spIntentType.getKey(), spDownloads);
                Logger.info("FirstUserContentH", "migrate download intent counts from record counts sticker=" + stickerDownloads + ", pd=" + pdDownloads + ", sp=" + spDownloads);
            }
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getContext());
            firebaseAnalytics.setUserProperty("user_content_types", userContentType);
            Logger.info("FirstUserContentH", "set user property user_content_types = " + userContentType);
        }
    }
}
