/*
 * Pages through online tags per caller-supplied key, using three shared synchronized structures: a
 * cursor, a page counter and the set of keys with a request in flight. loadTags claims a key in
 * loadingTags and computes its cursor and page. It then either answers from bundled default tags
 * after 200 ms, when the config asks for that, or requests up to 30 tags from the server. Each
 * completion path removes the key from loadingTags before touching state, and does nothing if the
 * key was no longer held.
 */
package api.sticker;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Pair;

import analytics.EventTracker;
import core.AppContext;
import app.di.ServiceLocator;
import app.listener.ListListener;
import logging.Logger;
import app.remoteconfig.StickerConfig;

import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TagApi {

    /**
     * Maps a key to the after cursor for its next page, which is the last tag id received, or
     * "end" once nothing more remains.
     */
    private static Map tagCursors = Collections.synchronizedMap(new HashMap());
    /**
     * Maps a key to the page number of its next request, incremented after each successful network
     * page.
     */
    private static final Map tagPages = Collections.synchronizedMap(new HashMap());
    /**
     * Keys with a load in flight; add blocks a second concurrent load of the same key, and remove
     * marks completion.
     */
    private static Set loadingTags = Collections.synchronizedSet(new HashSet());

    static Map getTagPages() {
        return tagPages;
    }

    static Map getTagCursors() {
        return TagApi.tagCursors;
    }

    static Set getLoadingTags() {
        return loadingTags;
    }

    static List parseTags(String content) {
        return parseTagList(content);
    }



    static List loadDefaultTags() {
        return readDefaultTags();
    }

    /**
     * Asks for 30 tags per page, the same count loadTags uses to decide whether more remain; after
     * is omitted when the cursor is empty, as on the first page.
     */
    private static Map buildTagParams(String after) {
        final LinkedHashMap params = new LinkedHashMap();
        params.put("limit", 30);
        if (!StringUtils.isEmpty(after)) {
            params.put("after", after);
        }
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            StickerConfig config = ServiceLocator.get(StickerConfig.class);
            params.put("client_ver", config.getClientVersion());
        }
        return params;
    }

    private static List parseTagList(String content) {
        return ModelParser.createModels(content, OnlineTag.class);
    }

    // When enabled, answers from the bundled default tags after a short delay instead of the network.
    private static boolean loadTagsDelayed(final String tag, final boolean isRefresh, final ListListener listener) {
        final StickerConfig sc = ServiceLocator.get(StickerConfig.class);
        if (sc.useDefaultTags()) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only answers while loadTags still holds the key; it then sets the cursor to
                    // "end", so later non-refresh loads get an empty final page.
                    if (TagApi.getLoadingTags().remove(tag)) {
                        try {
                            List tagList = TagApi.readDefaultTags();
                            if (listener != null) {
                                listener.onResult(isRefresh, true, tagList);
                            }
                            TagApi.getTagCursors().put(tag, "end");
                        } catch (Throwable throwable) {
                            if (listener != null) {
                                listener.onError(Collections.EMPTY_LIST, throwable.getMessage());
                            }
                        }
                    }
                }
            }, 200L);
            return true;
        }
        return false;
    }

    /**
     * Starts from an empty cursor and page 1 on refresh or when either map lacks the key,
     * otherwise resumes from the stored pair; for example, after one full page ending at tag id 57
     * the next call gives ("57", 2).
     */
    private static Pair getTagPage(String tag, boolean isRefresh) {
        if (tagCursors.get(tag) == null || isRefresh || tagPages.get(tag) == null) {
            return new Pair("", 1);
        }
        return new Pair((String) tagCursors.get(tag), (Integer) tagPages.get(tag));
    }

    /**
     * Reads the bundled tag asset as one JSON string; an exception while opening, reading or
     * parsing leaves the returned list empty.
     */
    private static List readDefaultTags() {
        List readList = new ArrayList();
        try {
            Context context = AppContext.getContext();
            AssetManager assetMgr = context.getAssets();
            try (InputStream stream = assetMgr.open("default_hd_tag.json")) {
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                readList.addAll(parseTagList(new String(buffer)));
            }
        } catch (Throwable e) {
        }
        return readList;
    }

    public static void loadTags(String tag, boolean isRefresh, boolean isResult, ListListener listener) {
        // If the key is already loading, the call does nothing and the listener is not called.
        if (loadingTags.add(tag)) {
            Pair tp = getTagPage(tag, isRefresh);
            // A non-refresh call after the cursor reached "end" skips the network and reports an
            // empty final page.
            if (isRefresh || !StringUtils.equals((String) tp.first, "end")) {
                Map tagParams = buildTagParams((String) tp.first);
                Logger.debug("Api.Http.Tag", "loadTagList: /r/t/tags; param=" + tagParams);
                try {
                    EventTracker.track("Api_Tag_Request");
                    if (!loadTagsDelayed(tag, isRefresh, listener)) {
                        HttpApiHelper.getAsync("/r/t/tags", tagParams, null, true, 0L,
                                new ResultCallback() {
                                    @Override
                                    public void onSuccess(Result content) {
                                        if (loadingTags.remove(tag)) {
                                            try {
                                                List content2 = TagApi.parseTags(content.getContent());
                                                // A full page of 30 means more may remain, so the
                                                // cursor becomes the last tag's id; a shorter page
                                                // sets "end". The listener is notified before the
                                                // cursor and page are stored.
                                                boolean hasMore = CollectionUtils.size(content2) >= 30;
                                                if (listener != null) {
                                                    listener.onResult(isRefresh, hasMore, content2);
                                                }
                                                TagApi.getTagCursors().put(tag, hasMore ? String.valueOf(((OnlineTag) content2.get(CollectionUtils.size(content2) - 1)).getId()) : "end");
                                                TagApi.getTagPages().put(tag, (Integer) tp.second + 1);
                                                return;
                                            } catch (Throwable e) {
                                                Logger.error("Api.Http.Tag", "loadTagList 0: ", e);
                                                if (listener != null) {
                                                    listener.onError(Collections.EMPTY_LIST,content.getMsg());
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Result msg) {
                                        if (loadingTags.remove(tag)) {
                                            // A failed refresh falls back to the bundled default
                                            // tags as a final page and sets the cursor to "end"; a
                                            // failed follow-up page reports an error instead.
                                            if (isRefresh) {
                                                tagCursors.put(tag, "end");
                                                if (listener != null) {
                                                    listener.onResult(true, false, loadDefaultTags());
                                                    return;
                                                }
                                            } else {
                                                Logger.debug("Api.Http.Tag", "loadTagList 0: " + msg.getMsg());
                                                if (listener != null) {
                                                    listener.onError(Collections.EMPTY_LIST, msg.getMsg());
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                } catch (Throwable e5) {
                    // Releasing the key after a synchronous exception lets a later call retry.
                    Logger.warn("Api.Http.Tag", "loadTagList: ", e5);
                    loadingTags.remove(tag);
                    if (listener != null) {
                        listener.onError(Collections.EMPTY_LIST, e5.getMessage());
                    }
                }
            } else {
                if (listener != null) {
                    listener.onResult(isRefresh, false, Collections.EMPTY_LIST);
                }
                loadingTags.remove(tag);
            }
        }
    }
}
