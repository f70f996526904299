/*
 * Wraps the sticker HTTP endpoints and parses the results into OnlineSticker models: paged list
 * loading, single-sticker lookup, create, update, delete, operation reporting and multipart
 * uploads, all sent through HttpApiHelper. The two paged loaders share three static synchronized
 * collections, each keyed by a caller-chosen cache key. loadingKeys stops overlapping loads for
 * one key, cursors holds the next "after" value or "end", and pages holds the next page number. A
 * load claims its key and builds query parameters from the stored cursor. It may deliver a
 * synchronous preview or bundled local stickers, and then the async callback releases the key,
 * advances cursor and page, and calls the ListListener. Bundled JSON assets stand in when a list
 * comes back empty or a refresh fails.
 */
package api.sticker;

import app.listener.ListListener;

import util.AdTracker;
import logging.Logger;

import app.listener.ListListenerAdapter;
import analytics.EventTracker;
import app.sticker.helper.StickerShareRequest;
import app.sticker.maker.StickerTemplateHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import core.AppContext;
import storage.KeyValueStore;
import app.di.ServiceLocator;

import app.remoteconfig.RemoteConfigHelper;
import app.remoteconfig.StickerConfig;

import app.brand.PresetAssetsHelper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.ChannelClassifier;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.CompletionUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.UriUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public abstract class StickerApi {
    /**
     * Next page number per cache key. It is written only after a successful page and is read by
     * getCursorPair together with the cursor.
     */
    private static final Map pages;
    /**
     * Per cache key, this holds the id of the last sticker of the previous page, or "score,count"
     * for keyword searches. It holds "end" once no further page is expected.
     */
    private static final Map cursors;
    /**
     * Cache keys with a load in flight. A key is added when a load starts and removed by whichever
     * path finishes it, so the result of remove() decides which completion may report.
     */
    private static final Set loadingKeys;

    static {
        pages = Collections.synchronizedMap(new HashMap());
        cursors = Collections.synchronizedMap(new HashMap());
        loadingKeys = Collections.synchronizedSet(new HashSet<>());
    }

    /**
     * Package-level accessors used by the anonymous callbacks below, which all read and write
     * these same shared collections.
     */
    static Map getPages() {
        return pages;
    }

    static Map getCursors() {
        return cursors;
    }

    static Set getLoadingKeys() {
        return loadingKeys;
    }

    /**
     * Thin package-level entry points that let the anonymous callbacks reach the private parser
     * and fetcher.
     */
    static OnlineSticker parseSticker(String data) {
        return parseStickerModel(data);
    }

    /**
     * filterAllow is passed on as fetchStickerList's includeAll, so false allows the
     * bundled-sticker fallback on an empty result.
     */
    static List requestStickerList(String url, Map params, boolean filterAllow, boolean useAnim, boolean append) {
        return fetchStickerList(url, params, filterAllow, useAnim, append);
    }

    /**
     * Copies every entry of source into target. A key present in both ends with the source value,
     * so caller-supplied extras override built parameters such as "limit".
     */
    private static void copyParams(Map target, Map source) {
        Set keys = source.keySet();
        if (!keys.isEmpty()) {
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                target.put(key, source.get(key));
            }
        }
    }

    /**
     * Builds the query map for the id-based list endpoints. With the first-page cursor ("",1), no
     * animation and type 2 it yields {limit=18, anim=0, page=1}. A stored cursor ("abc",3) adds
     * after=abc and page=3. The LinkedHashMap keeps insertion order.
     */
    private static Map buildPageParams(int type, Pair cursor, boolean useAnim, int waCount) {
        Map params = new LinkedHashMap();
        // The page size of 18 is also the threshold the callbacks use to decide whether another
        // page exists.
        params.put("limit", 18);
        params.put("anim", useAnim ? 1 : 0);
        if (!StringUtils.isEmpty((String) cursor.first)) {
            params.put("after", cursor.first);
        }
        if (cursor.second != null) {
            params.put("page", cursor.second);
        }
        // Only type 4, the related-stickers path in getListPath, sends wa_count.
        if (type == 4) {
            params.put("wa_count", Integer.valueOf(waCount));
        }
        // client_ver and day are added only while HttpApiHelper reports itself not enabled. The
        // same check guards client_ver in every request below.
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            params.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
            params.put("day", ServiceLocator.get(StickerConfig.class).getDay());
        }
        return params;
    }

    /**
     * Loads one page of an id-scoped list; getListPath decides which list each listType selects. A
     * second call for the same cacheKey while one is in flight returns at once without touching
     * the listener. On success the key's cursor and page move forward, and a refresh always
     * restarts from the first page.
     */
    public static void loadStickerListById(String cacheKey, String refreshReason, int listType, String targetId, boolean useAnim, int waCount, long timeoutMs, boolean isRefresh, boolean forceNoCache, ListListener listener) {
        if (loadingKeys.add(cacheKey)) {
            Pair cursor = getCursorPair(cacheKey, isRefresh);
            // A non-refresh call on a key whose cursor is "end" skips the network. The else branch
            // below then reports an empty, final result.
            if (isRefresh || !StringUtils.equals((String) cursor.first, "end")) {
                String path = getListPath(listType);
                Map params = buildPageParams(listType, cursor, useAnim, waCount);
                Logger.debug("Api.Http.Sticker", "loadOnlineStickerListById: " + path + "; param=" + params);
                try {
                    // The preview runs a blocking fetch on the calling thread and posts its list
                    // later via onUpdate. This happens before the real async request is even
                    // started.
                    if (isRefresh && !forceNoCache) {
                        deliverPreview(path, params, true, useAnim, listener);
                    }
                    // When local stickers are configured, deliverCachedList answers the listener
                    // and the network request is skipped entirely.
                    if (!deliverCachedList(cacheKey, isRefresh, listener)) {
                        // The same id is placed under all three placeholder names, so whichever
                        // one the chosen path template contains gets resolved.
                        Map pathParams = new HashMap();
                        pathParams.put("stickerId", targetId);
                        pathParams.put("userId", targetId);
                        pathParams.put("groupsId", targetId);
                        final Pair pair = cursor;
                        // The boolean after pathParams is false only for an "onPull" refresh.
                        // fetchStickerInfoSync passes its cache flag in this same position.
                        HttpApiHelper.getAsync(path, params, pathParams, !StringUtils.equals("onPull", refreshReason), timeoutMs, new ResultCallback() {
                            @Override
                            public void onSuccess(Result result) {
                                EventTracker.track("Api_Sticker_Request_Succ");
                                // Only the completion that actually removes the key reports. If
                                // the key was already released, for instance by the local-sticker
                                // path, this response is dropped.
                                if (StickerApi.getLoadingKeys().remove(cacheKey)) {
                                    try {
                                        List list = StickerApi.parseStickerList(result.getContent());
                                        // A full page of 18 or more means more may follow. For
                                        // example, 18 items whose last id is "x9" store cursor
                                        // "x9", while 7 items store "end" and the listener gets
                                        // hasMore=false.
                                        boolean hasMore = CollectionUtils.size(list) >= 18;
                                        Map cursorMap = StickerApi.getCursors();
                                        String value = hasMore ? ((OnlineSticker) list.get(CollectionUtils.size(list) - 1)).getId() : "end";
                                        cursorMap.put(cacheKey, value);
                                        if (listener != null) {
                                            listener.onResult(isRefresh, hasMore, list);
                                        }
                                        // The key's page becomes the requested page plus one, e.g.
                                        // 1 becomes 2 after the first successful page. This runs
                                        // after onResult, so an exception here still reaches the
                                        // catch below.
                                        StickerApi.getPages().put(cacheKey, Integer.valueOf(((Integer) pair.second).intValue() + 1));
                                    } catch (Throwable th) {
                                        Logger.error("Api.Http.Sticker", "loadOnlineStickerListById 0: ", th);
                                        if (listener != null) {
                                            listener.onError(Collections.EMPTY_LIST, result.getMsg());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Result result) {
                                EventTracker.track("Api_Sticker_Request_Fail");
                                if (StickerApi.getLoadingKeys().remove(cacheKey)) {
                                    // A failed refresh marks the key finished and delivers a
                                    // blocking re-fetch of the same path and parameters instead.
                                    // includeAll is true here, so an empty re-fetch yields an
                                    // empty list rather than local stickers.
                                    if (isRefresh) {
                                        StickerApi.getCursors().put(cacheKey, "end");
                                        if (listener != null) {
                                            // This re-fetch runs on whatever thread invokes the
                                            // failure callback.
                                            listener.onResult(true, false, requestStickerList(path, params, true, useAnim, false));
                                            return;
                                        }
                                        return;
                                    }
                                    Logger.debug("Api.Http.Sticker", "loadOnlineStickerListById 0: " + result.getMsg());
                                    if (listener != null) {
                                        listener.onError(Collections.EMPTY_LIST, result.getMsg());
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable e2) {
                    Logger.error("Api.Http.Sticker", "loadOnlineStickerListById: ", e2);
                    loadingKeys.remove(cacheKey);
                    if (listener != null) {
                        listener.onError(Collections.EMPTY_LIST, e2.getMessage());
                    }
                }
            } else {
                // Nothing more to load: report an empty final page and free the key.
                if (listener != null) {
                    listener.onResult(isRefresh, false, Collections.EMPTY_LIST);
                }
                loadingKeys.remove(cacheKey);
            }
        }
    }

    /**
     * Convenience overload with animation off, wa_count 0 and a timeout of 0.
     */
    public static void loadStickerListByIdWithCache(String cacheKey, String refreshSource, int listType, String id, boolean refresh, boolean noCache, ListListener listener) {
        loadStickerListById(cacheKey, refreshSource, listType, id, false, 0, 0L, refresh, noCache, listener);
    }

    /**
     * Builds the query map for path-based lists. It uses the same paging fields as
     * buildPageParams, plus tag with its sort order, keyword and the include list when present.
     * For example, tag "cat" with sort 2 on the first page gives {limit=18, anim=0, page=1,
     * tag=cat, order=2}.
     */
    private static Map buildListParams(String tag, String query, Pair cursor, int tagSort, boolean useAnim, List include) {
        Map params = new LinkedHashMap();
        params.put("limit", 18);
        params.put("anim", useAnim ? 1 : 0);
        if (!StringUtils.isEmpty((String) cursor.first)) {
            params.put("after", cursor.first);
        }
        if (cursor.second != null) {
            params.put("page", cursor.second);
        }
        if (!StringUtils.isEmpty(tag)) {
            params.put("tag", tag);
            params.put("order", Integer.valueOf(tagSort));
        }
        if (!StringUtils.isEmpty(query)) {
            params.put("keyword", query);
        }
        if (!CollectionUtils.isEmpty(include)) {
            params.put("include", include);
        }
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            params.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
            params.put("day", ServiceLocator.get(StickerConfig.class).getDay());
        }
        return params;
    }

    /**
     * One-shot blocking query for the first page. When includeAll is false and the server returns
     * nothing, bundled stickers are returned instead.
     */
    public static List queryStickers(String url, String tag, String query, int sortOrder, boolean useAnim, boolean includeAll) {
        return fetchStickerList(url, buildListParams(tag, query, new Pair("", 1), sortOrder, useAnim, null), includeAll, useAnim, false);
    }

    /**
     * Blocks on a synchronous request. Only if stickers came back does it post them to
     * listener.onUpdate through ThreadUtils after 100 ms. Exceptions thrown inside the posted
     * runnable are swallowed, so a preview cannot break the main load.
     */
    private static void deliverPreview(String url, Map params, boolean includeAll, boolean useAnim, ListListener listener) {
        final List preview = fetchStickerList(url, params, includeAll, useAnim, false);
        if (!CollectionUtils.isEmpty(preview)) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventTracker.track("Api_Sticker_Request_Preview_Succ");
                        listener.onUpdate(preview);
                    } catch (Throwable th) {
                    }
                }
            }, 100L);
        }
    }

    /**
     * Both search toggles send a PUT through updateSticker, carrying allowSearch 0 or 1 and the
     * current user's id.
     */
    public static void disallowSearch(String name, ResultCallback callback) {
        HashMap params = new HashMap();
        params.put("allowSearch", 0);
        params.put("userId", UserCenter.getInstance().getUserId());
        updateSticker(name, params, callback);
    }

    public static void allowSearch(String name, ResultCallback callback) {
        HashMap params = new HashMap();
        params.put("allowSearch", 1);
        params.put("userId", UserCenter.getInstance().getUserId());
        updateSticker(name, params, callback);
    }

    public static void recordOperation(OnlineSticker sticker, StickerOperation op) {
        recordOperationWithTags(sticker, op, null, null);
    }

    public static void recordOperationWithTags(OnlineSticker sticker, StickerOperation op, List tags, String reason) {
        recordOperationFull(sticker, op, tags, reason, 0);
    }

    /**
     * Posts a user action on a sticker to its operation endpoint. Nothing is sent when the sticker
     * is null, its id is empty, or op is OTHER. The result is only logged and never returned to
     * the caller.
     */
    public static void recordOperationFull(OnlineSticker sticker, final StickerOperation op, List tags, String reason, int source) {
        String sourceStr = null;
        if (sticker != null && op != StickerOperation.OTHER && !TextUtils.isEmpty(sticker.getId())) {
            final Map params = new HashMap();
            params.put("operation", StickerOperation.keyOf(op));
            params.put("resourceId", sticker.getId());
            params.put("userId", UserCenter.getInstance().getCurrentUser().getId());
            params.put("name", UserCenter.getInstance().getCurrentUser().getName());
            // The source subtype is attached only for LIKE and DAMAGE.
            if (op == StickerOperation.LIKE || op == StickerOperation.DAMAGE) {
                params.put("subtype", Integer.valueOf(source));
            }
            if (!StringUtils.isEmpty(UserCenter.getInstance().getPhotoUrl())) {
                params.put("photoUrl", UserCenter.getInstance().getPhotoUrl());
            }
            if (!StringUtils.isEmpty(reason)) {
                params.put("content", reason);
            }
            // Tags go into the body as a JSON array of strings, e.g. ["cute","cat"].
            if (!CollectionUtils.isEmpty(tags)) {
                JSONArray tagArray = new JSONArray();
                Iterator iter = tags.iterator();
                while (iter.hasNext()) {
                    tagArray.put((String) iter.next());
                }
                params.put("tags", tagArray);
            }
            // The channel comes from the sticker's "source" extra. Any failure while reading or
            // classifying it just leaves the field out.
            try {
                sourceStr = ChannelClassifier.classifyChannel(sticker.getExtras().getStringExtra("source"));
            } catch (Throwable th) {
            }
            if (!StringUtils.isEmpty(sourceStr)) {
                params.put("channel", sourceStr);
            }
            String path = "/r/s/stickers/{stickerId}/operation";
            Map query = new LinkedHashMap();
            if (!HttpApiHelper.INSTANCE.isEnabled()) {
                query.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
            }
            // Fills the {stickerId} placeholder in the path with the sticker's id.
            Map pathParams = Collections.singletonMap("stickerId", sticker.getId());
            HttpApiHelper.postAsync(path, query, params, pathParams, false, 0L, new ResultCallback() {
                @Override
                public void onSuccess(Result result) {
                    Logger.debug("Api.Http.Sticker", "recordOperation success: operate=" + StickerOperation.keyOf(op) + " bodyParams=" + params);
                }

                @Override
                public void onFailure(Result result) {
                    Logger.debug("Api.Http.Sticker", "recordOperation fail:" + result.getMsg());
                }
            });
        }
    }

    /**
     * Sends the share link only when it is non-empty and at most 100 characters long. Longer links
     * are dropped silently.
     */
    public static void updateShareLink(OnlineSticker onlineSticker) {
        if (onlineSticker != null && !TextUtils.isEmpty(onlineSticker.getShareLink()) && onlineSticker.getShareLink().length() <= 100) {
            Map fields = new ArrayMap();
            fields.put("shareLink", onlineSticker.getShareLink());
            Logger.debug("Api.Http.Sticker", "updateOnlineStickerShareLink: id=" + onlineSticker.getId() + " shareLink=" + onlineSticker.getShareLink());
            updateStickerFields(onlineSticker.getId(), fields);
        }
    }

    /**
     * Variant of updateSticker with no callback, so the outcome is only logged.
     */
    public static void updateStickerFields(String name, Map fields) {
        updateSticker(name, fields, null);
    }

    /**
     * PUTs the given fields to the sticker resource, logs the outcome, and forwards it to listener
     * when one is given.
     */
    public static void updateSticker(String stickerId, final Map bodyParams, final ResultCallback listener) {
        Logger.debug("Api.Http.Sticker", "updateSticker: id=" + stickerId + "bodyParams=" + bodyParams);
        String path = "/r/s/stickers/{stickerId}";
        Map query = new LinkedHashMap();
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            query.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
        }
        Map pathParams = Collections.singletonMap("stickerId", stickerId);
        final String str = stickerId;
        HttpApiHelper.putAsync(path, query, bodyParams, pathParams, false, 0L, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Logger.debug("Api.Http.Sticker", "updateSticker success: id=" + str + "bodyParams=" + bodyParams);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Result result) {
                Logger.debug("Api.Http.Sticker", "updateSticker fail:" + result.getMsg());
                if (listener != null) {
                    listener.onFailure(result);
                }
            }
        });
    }

    /**
     * Builds a multipart form for creating a background and posts it, forwarding the result to
     * callback. The image goes either as a "url" field or as a "photoFile" part. That part is
     * taken from a file: URI, a bundled asset, or the image loader's cache, and the form carries
     * no photo when no file is found. Any exception while building the request is logged, and
     * callback is never called.
     */
    public static void uploadBackground(StickerShareRequest shareRequest, long waitMs, String templateJson, ResultCallback callback) {
        try {
            String path = "/r/s/stickers/create/background";
            Map query = new LinkedHashMap();
            if (!HttpApiHelper.INSTANCE.isEnabled()) {
                query.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
            }
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            body.addFormDataPart("contentLang", String.valueOf(ServiceLocator.get(StickerConfig.class).getContentLang()));
            int enoughStyle = 0;
            StickerTemplate model = null;
            try {
                // The template is reduced to its no-text form. The pair's first value is sent as
                // styleCount and the second, if present, as JSON in styleContent. A parse failure
                // leaves styleCount at 0 and sends no styleContent.
                kotlin.Pair parsed = StickerTemplateHelper.generateStickerTemplateWithoutText(ModelParser.createModel(templateJson, StickerTemplate.class));
                enoughStyle = ((Integer) parsed.getFirst()).intValue();
                model = (StickerTemplate) parsed.getSecond();
                Logger.debug("Api.Http.Sticker", " upload bg params no text styleTemplate = " + model);
                if (model != null) {
                    String json = new Gson().toJson(model);
                    body.addFormDataPart("styleContent", json);
                }
            } catch (Throwable th) {
            }
            body.addFormDataPart("styleCount", String.valueOf(enoughStyle));
            String remoteId = shareRequest.getStickerId();
            // An absent remote id is still sent, as an empty stickerId field.
            if (TextUtils.isEmpty(remoteId)) {
                body.addFormDataPart("stickerId", "");
            } else {
                body.addFormDataPart("stickerId", remoteId);
            }
            // A non-empty remote url takes priority; the local path is consulted only when the url
            // is empty.
            if (!StringUtils.isEmpty(shareRequest.getUrl())) {
                body.addFormDataPart("url", shareRequest.getUrl());
            } else if (shareRequest.getLocalPath() != null) {
                String localPath = shareRequest.getLocalPath();
                // Paths starting with "file" are parsed as URIs, and the file at their path
                // component is sent directly.
                if (StringUtils.startsWith(localPath, "file")) {
                    Uri uri = UriUtils.parseUri(localPath);
                    File file = new File(uri.getPath());
                    Logger.debug("Api.Http.Sticker", "uploadBg localPath = file exist =" + file.exists());
                    if (file.exists()) {
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                        body.addFormDataPart("photoFile", file.getName(), requestBody);
                    }
                } else if (StringUtils.startsWith(localPath, "asset:///")) {
                    // Copy the bundled asset into files so it can be sent as a file part
                    String photo = localPath.replace("asset:///", "");
                    String dir = AppContext.getContext().getFilesDir() + "/diyResult/";
                    File diyDir = new File(dir);
                    String target = dir + photo;
                    if (!diyDir.exists()) {
                        diyDir.mkdirs();
                    }
                    Logger.debug("Api.Http.Sticker", "targetPath = " + target);
                    if (FileUtils.copyAsset(photo, target)) {
                        File targetFile = new File(target);
                        Logger.debug("Api.Http.Sticker", "targetPath file exist = " + targetFile.exists());
                        if (targetFile.exists()) {
                            RequestBody imageBody = RequestBody.create(MediaType.parse("application/octet-stream"), targetFile);
                            body.addFormDataPart("photoFile", targetFile.getName(), imageBody);
                        }
                    }
                } else {
                    // Any other path is treated as an image-loader key, and its cached file, if
                    // one exists, is uploaded.
                    File cached = ImageLoader.getCachedFile(AppContext.getContext(), localPath);
                    Logger.debug("Api.Http.Sticker", "uploadBg localPath = cacheFile ==null " + (cached == null));
                    if (cached != null) {
                        Logger.debug("Api.Http.Sticker", "uploadBg localPath = cacheFile exist " + cached.exists());
                        if (cached.exists()) {
                            RequestBody imageBody2 = RequestBody.create(MediaType.parse("application/octet-stream"), cached);
                            body.addFormDataPart("photoFile", cached.getName(), imageBody2);
                        }
                    }
                }
                Logger.debug("Api.Http.Sticker", "uploadBg localPath = " + localPath);
            }
            Logger.debug("Api.Http.Sticker", " upload bg params styleCount  = " + enoughStyle + " original styleTemplate = " + templateJson);
            // waitMs is passed after the 0L timeout slot; that extra argument is the only
            // difference from the plain postAsync calls.
            HttpApiHelper.postAsyncBody(path, query, body.build(), null, false, 0L, waitMs, new ResultCallback() {
                @Override
                public void onFailure(Result result) {
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                }

                @Override
                public void onSuccess(Result result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (Throwable th2) {
            Logger.warn("Api.Http.Sticker", "error = " + th2);
        }
    }

    /**
     * Publishes a sticker record with author, search flag, md5, template, background, group,
     * bucket and stored text data. It then reports to listenerAdapter according to action. A null
     * sticker or the "fake_id" author fails at once with an error and no request.
     */
    public static void uploadSticker(OnlineSticker setSticker, String tag, String templateId, String bgId, String packId, boolean allowSearch, String uploadMsg, String action, ListListenerAdapter listenerAdapter) {
        // Tracking runs before the null check, so it also receives null.
        AdTracker.track(setSticker);
        if (setSticker == null) {
            if (listenerAdapter != null) {
                listenerAdapter.onError(Collections.EMPTY_LIST, "online sticker null");
            }
            // The returned value is discarded; the same call is made on both early-exit paths.
            UserCenter.getInstance().getApiAuthorization();
            return;
        }
        if (StringUtils.equals(setSticker.getAuthorId(), "fake_id")) {
            if (listenerAdapter != null) {
                listenerAdapter.onError(Collections.EMPTY_LIST, "fake user id");
            }
            UserCenter.getInstance().getApiAuthorization();
            return;
        }
        String path = "/r/s/stickers";
        Map params = new HashMap();
        params.put("id", setSticker.getId());
        params.put("authorId", setSticker.getAuthorId());
        params.put("authorName", setSticker.getAuthorName());
        params.put("authorAvatar", setSticker.getAuthorAvatar());
        params.put("allowSearch", allowSearch ? 1 : 0);
        params.put("md5", uploadMsg);
        if (!StringUtils.isEmpty(templateId)) {
            params.put("templateId", templateId);
            // Any non-empty templateId also marks the body with isTemplate 3.
            params.put("isTemplate", 3);
        }
        if (!StringUtils.isEmpty(bgId)) {
            params.put("bgId", bgId);
        }
        params.put("templateStyleId", packId == null ? "" : packId);
        params.put("groupId", UserCenter.getInstance().getRemoteUserGroupId());
        params.put("clientVer", ServiceLocator.get(StickerConfig.class).getClientVersion());
        params.put("bucket", ServiceLocator.get(StickerConfig.class).getBucket());
        params.put("anim", setSticker.getAnim());
        // Without a tag, one is taken from the id. For example, "sticker_cat_42" loses every
        // "sticker_" to become "cat_42", and then keeps the part before the first underscore,
        // "cat". An id with no underscore is used whole.
        if (TextUtils.isEmpty(tag)) {
            tag = setSticker.getId().replaceAll("sticker_", "").split("_")[0];
        }
        if (!StringUtils.isEmpty(tag)) {
            params.put("classification", tag);
        }
        params.put("contentLang", ServiceLocator.get(StickerConfig.class).getContentLang());
        // The user's typed text and the info blob are read from the key-value store under keys
        // built from "info_<id>.webp". info is put into the body even when the store returns
        // nothing.
        String textField = KeyValueStore.getInstance().getString("info_" + setSticker.getId() + ".webp:input_text");
        if (!TextUtils.isEmpty(textField)) {
            params.put("textField", textField);
        }
        String extra = KeyValueStore.getInstance().getString("info_" + setSticker.getId() + ".webp");
        params.put("info", extra);
        // The template JSON, with null material tids repaired, is added only when not null.
        String json = fixStickerTemplate(setSticker);
        if (json != null) {
            params.put("styleTemplate", json);
        }
        Logger.debug("Api.Http.Sticker", "uploadSticker: bodyParams=" + params);
        Map query = new LinkedHashMap();
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            query.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
        }
        HttpApiHelper.postAsync(path, query, params, null, false, 0L, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                if (result != null && !StringUtils.isEmpty(result.getContent())) {
                    Logger.debug("Api.Http.Sticker", "upload success content = " + result.getContent());
                }
                // "download" delivers the parsed sticker, or nothing at all if parsing yields
                // null. "share" delivers it only when it has a short id and otherwise sends an
                // empty list. Any other action gets an empty list. hasMore is always false.
                if (StringUtils.equals(action, "download")) {
                    OnlineSticker sticker = StickerApi.parseSticker(result.getContent());
                    if (listenerAdapter != null && sticker != null) {
                        listenerAdapter.onResult(false, false, Collections.singletonList(sticker));
                    }
                } else if (!StringUtils.equals(action, "share")) {
                    if (listenerAdapter != null) {
                        listenerAdapter.onResult(false, false, Collections.EMPTY_LIST);
                    }
                } else {
                    OnlineSticker shared = StickerApi.parseSticker(result.getContent());
                    if (shared == null || StringUtils.isEmpty(shared.getShortId())) {
                        if (listenerAdapter != null) {
                            listenerAdapter.onResult(false, false, Collections.EMPTY_LIST);
                        }
                    } else if (listenerAdapter != null) {
                        listenerAdapter.onResult(false, false, Collections.singletonList(shared));
                    }
                }
            }

            @Override
            public void onFailure(Result result) {
                if (listenerAdapter != null) {
                    listenerAdapter.onError(Collections.EMPTY_LIST, result.getMsg());
                }
            }
        });
    }

    /**
     * Gson skips the fields updateTime, author and area while parsing, so they keep their default
     * values in the model.
     */
    private static OnlineSticker parseStickerModel(String data) {
        GsonBuilder factory = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> cls) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes g) {
                return StringUtils.equalsAny(g.getName(), "updateTime", "author", "area");
            }
        });
        Gson gson = factory.create();
        return ModelParser.createModel(data, OnlineSticker.class, gson);
    }

    /**
     * Applies the same exclusions as parseStickerModel to a JSON array. Null entries are removed
     * before the size is logged and the list returned, which the size and last-element checks in
     * the callbacks depend on.
     */
    public static List parseStickerList(String data) {
        GsonBuilder factory = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> cls) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes g) {
                return StringUtils.equalsAny(g.getName(), "updateTime", "author", "area");
            }
        });
        Gson gson = factory.create();
        List stickers = ModelParser.createModels(data, OnlineSticker.class, gson);
        // Removing nulls keeps list.get(size - 1) in the paging callbacks from landing on a null
        // entry.
        CollectionUtils.removeNulls(stickers);
        Logger.debug("Api.Http.Sticker", "buildResults: " + stickers.size());
        return stickers;
    }

    /**
     * Multipart upload of a single file with its id and content language, with the result
     * forwarded to callback. Exceptions while building the request are swallowed without calling
     * callback.
     */
    public static void uploadStickerFile(File file, String id, long waitMs, ResultCallback callback) {
        try {
            String path = "/r/s/stickers/create/fromFile";
            Map query = new LinkedHashMap();
            if (!HttpApiHelper.INSTANCE.isEnabled()) {
                query.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("photoFile", file.getName(), requestBody).addFormDataPart("id", id).addFormDataPart("contentLang", String.valueOf(ServiceLocator.get(StickerConfig.class).getContentLang())).build();
            HttpApiHelper.postAsyncBody(path, query, body, null, false, 0L, waitMs, new ResultCallback() {
                @Override
                public void onFailure(Result result) {
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                }

                @Override
                public void onSuccess(Result result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (Throwable e2) {
        }
    }

    // When enabled by config, answers with the bundled stickers instead of the network
    private static boolean deliverCachedList(final String cacheKey, final boolean isRefresh, final ListListener listener) {
        // Returning false tells the caller to go on with the network request.
        if (!ServiceLocator.get(StickerConfig.class).useLocalStickers()) {
            return false;
        }
        // After 200 ms the bundled list is delivered with hasMore true, yet the cursor becomes
        // "end", so the next non-refresh load for this key returns empty. A listener exception is
        // caught and reported through onError.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reports only if the key is still held. The key is released here, not by the
                    // caller.
                    if (loadingKeys.remove(cacheKey)) {
                        List list = loadLocalStickers(false, false);
                        listener.onResult(isRefresh, true, list);
                        cursors.put(cacheKey, "end");
                    }
                } catch (Throwable e2) {
                    listener.onError(Collections.EMPTY_LIST, e2.getMessage());
                }
            }
        }, 200L);
        return true;
    }

    /**
     * DELETE on the sticker resource. The outcome is logged by id and forwarded to callback when
     * one is given.
     */
    public static void deleteSticker(String stickerId, final ResultCallback callback) {
        Logger.debug("Api.Http.Sticker", "deleteSticker: id=" + stickerId);
        String path = "/r/s/stickers/{stickerId}";
        Map query = new LinkedHashMap();
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            query.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
        }
        HttpApiHelper.deleteAsync(path, query, null, Collections.singletonMap("stickerId", stickerId), false, 0L, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Logger.debug("Api.Http.Sticker", "deleteSticker success: id=" + stickerId);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Result result) {
                Logger.debug("Api.Http.Sticker", "deleteSticker fail: id=" + stickerId);
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        });
    }

    /**
     * Blocking GET whose body is parsed when non-empty. When includeAll is false and nothing was
     * parsed, bundled stickers chosen by useAnim and append are returned in its place.
     */
    private static List fetchStickerList(String url, Map params, boolean includeAll, boolean useAnim, boolean append) {
        String data = HttpApiHelper.getSync(url, params, null, true);
        List results = new ArrayList();
        if (!StringUtils.isEmpty(data)) {
            results.addAll(parseStickerList(data));
        }
        if (!includeAll && CollectionUtils.isEmpty(results)) {
            results.addAll(loadLocalStickers(useAnim, append));
        }
        return results;
    }

    /**
     * Reads the stored template JSON for the sticker under "s_tmpl:<id>", sets every material
     * whose tid is null to "", and returns the re-serialized JSON. If parsing or serializing
     * throws, the stored string is returned unchanged. The same happens when nothing non-empty is
     * stored.
     */
    private static String fixStickerTemplate(OnlineSticker sticker) {
        String template = "s_tmpl:" + sticker.getId();
        String templateJson = KeyValueStore.getInstance().getString(template);
        try {
            if (!StringUtils.isEmpty(templateJson)) {
                Logger.debug("Api.Http.Sticker", "Material fixed before = " + templateJson);
                StickerTemplate templateModel = ModelParser.createModel(templateJson, StickerTemplate.class);
                List materials = templateModel.getMaterials();
                if (materials != null) {
                    Iterator iter = materials.iterator();
                    while (iter.hasNext()) {
                        Material material = (Material) iter.next();
                        if (material.getTid() == null) {
                            material.setTid("");
                        }
                    }
                }
                String repaired = new Gson().toJson(templateModel);
                Logger.debug("Api.Http.Sticker", "Material fixed after = " + repaired);
                return repaired;
            }
        } catch (Throwable th) {
            Logger.error("Api.Http.Sticker", "upload sticker getFixedStickerTemplate error ", th);
        }
        return templateJson;
    }

    /**
     * Maps a list type to an endpoint template: 1 gives template DIYs, 2 published stickers, 4
     * related stickers, 5 downloaded stickers and 6 the user's stickers. 44 gives a path from
     * remote config, and any other value, including 3, gives the group list.
     */
    private static String getListPath(int listType) {
        String path = "/r/s/stickers/{stickerId}/relateds";
        switch (listType) {
            case 1:
                return "/r/s/templates/{stickerId}/diys";
            case 2:
                return "/r/u/users/{userId}/published/stickers";
            case 4:
                return path;
            case 5:
                return "/r/u/users/{userId}/downloaded/stickers";
            case 6:
                return "/r/u/users/{userId}/stickers";
            case 44:
                return RemoteConfigHelper.INSTANCE.getPushRelatedPath();
            default:
                return "/r/g/groups/{groupsId}/stickers";
        }
    }

    // Stored cursor and page for a key, or the first page on refresh or first load
    private static Pair getCursorPair(String key, boolean isRefresh) {
        // The returned page may be null when a cursor exists without a stored page. The builders
        // then leave the page parameter out.
        if (cursors.get(key) != null && !isRefresh) {
            return new Pair(cursors.get(key), pages.get(key));
        }
        return new Pair("", 1);
    }

    public static List loadDefaultStickers() {
        return loadLocalStickers(true, false);
    }

    /**
     * Picks a bundled JSON asset: append selects the show list; otherwise useAnim selects the
     * animated list; otherwise the preset helper resolves the default list. The stream is read
     * into one buffer sized by available() and parsed. Any error yields an empty list.
     */
    public static List loadLocalStickers(boolean useAnim, boolean append) {
        List results = new ArrayList();
        try {
            String path = append ? "default_show_stickers.json" : useAnim ? "default_anim_stickers.json" : PresetAssetsHelper.getAssetPath("default_stickers.json");
            try (InputStream is = AppContext.getContext().getAssets().open(path)) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                results.addAll(parseStickerList(new String(buffer)));
            }
        } catch (Throwable th) {
        }
        return results;
    }

    /**
     * Lookup with the cache flag set to true.
     */
    public static OnlineSticker fetchStickerInfo(String stickerId, String source, long timeoutMs) {
        return fetchStickerInfoSync(stickerId, source, true, timeoutMs);
    }

    /**
     * Blocking single-sticker lookup. Ids containing "/" or "storage" are rejected with null.
     * Otherwise it issues the async GET and waits on a one-count waiter for at most timeoutMs.
     * With timeoutMs 0 or less there is no wait, so the result is whatever the callback has stored
     * by then. On failure the holder is never set.
     */
    public static OnlineSticker fetchStickerInfoSync(String stickerId, String source, boolean cache, long timeoutMs) {
        if (StringUtils.containsAny(stickerId, "/", "storage")) {
            EventTracker.track("Api_Sticker_Request_Id_Wrong");
            return null;
        }
        CompletionUtils.CompletionWaiter waiter = CompletionUtils.createWaiter(1);
        final CompletionUtils.ResultHolder holder = new CompletionUtils.ResultHolder();
        EventTracker.track("Api_Sticker_Request");
        String path = "/r/s/stickers/{stickerId}";
        Map query = new LinkedHashMap();
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            query.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
        }
        if (!StringUtils.isEmpty(source)) {
            query.put("portal", source);
        }
        Map pathParams = Collections.singletonMap("stickerId", stickerId);
        // Both callbacks count down, so a failure ends the wait early instead of running to the
        // timeout.
        HttpApiHelper.getAsync(path, query, pathParams, cache, 0L, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                OnlineSticker sticker = StickerApi.parseSticker(result.getContent());
                holder.set(sticker);
                waiter.countDown();
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn("Api.Http.Sticker", "loadOnlineStickerInfo: " + result.getMsg());
                waiter.countDown();
            }
        });
        if (timeoutMs > 0) {
            waiter.await(timeoutMs);
        }
        return (OnlineSticker) holder.get();
    }

    /**
     * Overloads that pass no include list and no extra parameters.
     */
    public static void loadStickerList(String cacheKey, String refreshSource, String path, boolean filterAllow, String tag, String query, int tagSort, boolean useAnim, boolean isRefresh, boolean forceNoCache, ListListener listener) {
        loadStickerListWithItems(cacheKey, refreshSource, path, filterAllow, tag, query, null, tagSort, useAnim, isRefresh, forceNoCache, listener);
    }

    public static void loadStickerListWithItems(String cacheKey, String refreshSource, String path, boolean filterAllow, String tag, String query, List include, int tagSort, boolean useAnim, boolean isRefresh, boolean forceNoCache, ListListener listener) {
        loadStickerListPaged(cacheKey, refreshSource, path, filterAllow, tag, query, include, tagSort, useAnim, isRefresh, forceNoCache, null, listener);
    }

    /**
     * Path-based counterpart of loadStickerListById, with the same key locking, cursor, preview,
     * local-sticker and fallback rules. Caller extras are also merged into the query. An empty
     * path starts no request and never calls the listener.
     */
    public static void loadStickerListPaged(String cacheKey, String refreshSource, String path, boolean filterAllow, String tag, String query, List include, int tagSort, boolean useAnim, boolean isRefresh, boolean forceNoCache, Map extraParams, ListListener listener) {
        if (loadingKeys.add(cacheKey)) {
            Pair cursor = getCursorPair(cacheKey, isRefresh);
            if (isRefresh || !StringUtils.equals((String) cursor.first, "end")) {
                if (!TextUtils.isEmpty(path)) {
                    Map params = buildListParams(tag, query, cursor, tagSort, useAnim, include);
                    if (extraParams != null) {
                        copyParams(params, extraParams);
                    }
                    Logger.debug("Api.Http.Sticker", "loadOnlineStickerList: " + path + "; param=" + params);
                    try {
                        if (isRefresh && !forceNoCache) {
                            deliverPreview(path, params, filterAllow, useAnim, listener);
                        }
                        if (!deliverCachedList(cacheKey, isRefresh, listener)) {
                            String followingPath = "/r/u/users/{userId}/following/stickers";
                            final Map mapParams = params;
                            final Pair pair = cursor;
                            // Only the following-stickers path gets a path parameter, the current
                            // user's id; other paths are sent without path parameters.
                            HttpApiHelper.getAsync(path, params, TextUtils.equals(path, followingPath) ? Collections.singletonMap("userId", UserCenter.getInstance().getUserId()) : null, !StringUtils.equals("onPull", refreshSource), 0L, new ResultCallback() {
                                @Override
                                public void onSuccess(Result result) {
                                    if (StickerApi.getLoadingKeys().remove(cacheKey)) {
                                        try {
                                            List list = StickerApi.parseStickerList(result.getContent());
                                            boolean hasMore = CollectionUtils.size(list) >= 18;
                                            String value = "end";
                                            if (hasMore) {
                                                OnlineSticker last = (OnlineSticker) list.get(CollectionUtils.size(list) - 1);
                                                // Keyword searches page by score and download count.
                                                // For example, a last item with score 87 and count
                                                // 120 stores cursor "87,120". Other lists page by
                                                // the last item's id.
                                                if (!TextUtils.isEmpty(query)) {
                                                    value = last.getScore() + "," + last.getdCount();
                                                } else {
                                                    value = last.getId();
                                                }
                                            }
                                            StickerApi.getCursors().put(cacheKey, value);
                                            if (listener != null) {
                                                listener.onResult(isRefresh, hasMore, list);
                                            }
                                            StickerApi.getPages().put(cacheKey, Integer.valueOf(((Integer) pair.second).intValue() + 1));
                                        } catch (Throwable th) {
                                            Logger.error("Api.Http.Sticker", "loadOnlineStickerList 0: ", th);
                                            if (listener != null) {
                                                listener.onError(Collections.EMPTY_LIST, result.getMsg());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Result result) {
                                    if (StickerApi.getLoadingKeys().remove(cacheKey)) {
                                        // A failed refresh re-fetches synchronously with
                                        // includeAll false, so an empty answer is replaced by
                                        // bundled stickers.
                                        if (isRefresh) {
                                            StickerApi.getCursors().put(cacheKey, "end");
                                            if (listener != null) {
                                                listener.onResult(true, false, requestStickerList(path, mapParams, false, useAnim, false));
                                                return;
                                            }
                                            return;
                                        }
                                        Logger.debug("Api.Http.Sticker", "loadOnlineStickerList 0: " + result.getMsg());
                                        if (listener != null) {
                                            listener.onError(Collections.EMPTY_LIST, result.getMsg());
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Throwable e2) {
                        Logger.error("Api.Http.Sticker", "loadOnlineStickerList: ", e2);
                        loadingKeys.remove(cacheKey);
                        if (listener != null) {
                            listener.onError(Collections.EMPTY_LIST, e2.getMessage());
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onResult(isRefresh, false, Collections.EMPTY_LIST);
                }
                loadingKeys.remove(cacheKey);
            }
        }
    }

    /**
     * Operations reported by recordOperationFull; each one carries the key that is sent as the
     * "operation" field.
     */
    public static enum StickerOperation {
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),
        UPVOTE("upvote"),
        DOWNVOTE("downvote"),
        LIKEVOTE("likevote"),
        THUMBUP("thumbup"),
        FAVOR("favor"),
        BOOKMARK("bookmark"),
        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright"),
        DAMAGE("damage");

        private final String key;

        private StickerOperation(String key) {
            this.key = key;
        }

        /**
         * Returns the same value as getKey, in static form for use within the package.
         */
        static String keyOf(StickerOperation op) {
            return op.key;
        }

        /**
         * Reverse lookup from a key. Both "reportCopyRight" and "reportCopyright" map to
         * REPORT_COPYRIGHT. "other", any unknown key and null give OTHER, which
         * recordOperationFull refuses to send.
         */
        public static StickerOperation fromKey(String key) {
            if (TextUtils.equals(key, "download")) {
                return DOWNLOAD;
            }
            if (TextUtils.equals(key, "like")) {
                return LIKE;
            }
            if (TextUtils.equals(key, "report")) {
                return REPORT;
            }
            if (TextUtils.equals(key, "reportCopyRight") || TextUtils.equals(key, "reportCopyright")) {
                return REPORT_COPYRIGHT;
            }
            if (TextUtils.equals(key, "share")) {
                return SHARE;
            }
            if (TextUtils.equals(key, "upvote")) {
                return UPVOTE;
            }
            if (TextUtils.equals(key, "downvote")) {
                return DOWNVOTE;
            }
            if (TextUtils.equals(key, "likevote")) {
                return LIKEVOTE;
            }
            if (TextUtils.equals(key, "thumbup")) {
                return THUMBUP;
            }
            if (TextUtils.equals(key, "favor")) {
                return FAVOR;
            }
            if (TextUtils.equals(key, "bookmark")) {
                return BOOKMARK;
            }
            if (TextUtils.equals(key, "damage")) {
                return DAMAGE;
            }
            return OTHER;
        }

        public String getKey() {
            return this.key;
        }
    }
}
