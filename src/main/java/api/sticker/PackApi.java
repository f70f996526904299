/*
 * Talks to the sticker pack HTTP endpoints: paged list loading keyed by portal, pack info reads,
 * pack operations and metadata updates, pack uploads, and building a zip of a local pack for
 * upload. The three list loaders share static state per portal: an in-flight set that drops
 * overlapping calls, plus a cursor and page number that each successful page advances and that a
 * refresh resets. List replies go through the same Gson parsing and an optional filter. The
 * bundled asset lists stand in when a refresh fails or when the async-load config switch is on. A
 * few methods block on a waiter until a reply or a timeout.
 */
package api.sticker;

import analytics.EventTracker;

import app.brand.LocalStickerHelper;
import app.brand.PresetAssetsHelper;

import app.maker.ClassifyHelper;

import app.remoteconfig.StickerConfig;

import core.AppContext;
import core.PackFlags;

import events.EventBuilder;
import event.EventBuilder2;

import flags.FeatureFlags;

import files.FileAccess;
import files.StickerFile;

import app.listener.ListListener;

import logging.Logger;

import app.sticker.helper.PackRepository;

import app.di.ServiceLocator;

import storage.KeyValueStore;

import upload.PackUploadCallback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.RequestBodies;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerExt;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.CompletionUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.ImageHashUtils;
import com.bratelio.sticker.utils.StringUtils;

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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declared abstract and holds only static members, so it serves as a namespace and is never
 * instantiated.
 */
public abstract class PackApi {
    // Paging cursor per portal; "end" marks that the last page was reached.
    private static final Map<String, String> pageCursors;
    /**
     * Page number per portal, sent as "page". After each successful page it is set to the
     * requested page plus one, so it runs one ahead of the page last shown. It is stored only on
     * success, while "end" can be stored without it; the early "end" check in the loaders keeps
     * that missing value from being unboxed.
     */
    private static final Map<String, Integer> pageNumbers;
    // Portals with a list request in flight.
    private static final Set<String> loadingPacks;

    static {
        // Each collection is a synchronized wrapper, so each single call is atomic. The in-flight
        // guard depends on this: Set.add returns false for a portal already present, and
        // Set.remove returns true for exactly one caller.
        Map<String, String> map = new HashMap<>();
        pageCursors = Collections.synchronizedMap(map);
        Map<String, Integer> map2 = new HashMap<>();
        pageNumbers = Collections.synchronizedMap(map2);
        Set<String> set = new HashSet<>();
        loadingPacks = Collections.synchronizedSet(set);
    }

    /**
     * Loads one page of the tab pack list for a portal. A call made while the same portal is
     * already loading returns without calling the listener at all. enableRefresh restarts at page
     * 1 with no cursor; otherwise the stored cursor and page continue the list. preload suppresses
     * the immediate synchronous preview on a refresh. Results go to the listener through
     * onResult(refresh, hasMore, packs), through onUpdate for the preview, or through onError.
     */
    public static void loadTabPackList(final String portal, final String source, final boolean enableRefresh, final boolean preload, final String tag, final boolean anim, final ListListener listener) {
        Set<String> set = loadingPacks;
        if (set.add(portal)) {
            // Example: after one full page the portal holds the last pack's id and page 2, so a
            // load-more gets that pair. A refresh, or a portal never loaded, gets ("", 1).
            final Pair cursor = getCursorAndPage(portal, enableRefresh);
            // After a short page the cursor is "end". A load-more then answers with an empty,
            // no-more result and frees the portal instead of sending a request. A refresh skips
            // this check.
            if (!enableRefresh && StringUtils.isSame((String) cursor.first, "end")) {
                if (listener != null) {
                    listener.onResult(false, false, Collections.emptyList());
                }
                set.remove(portal);
                return;
            }
            // LinkedHashMap keeps the parameters in the order added. For a first load of an
            // animated tab with tag t, the map is limit=12, anim=1, page=1, tag=t. "after" is
            // absent because the cursor is empty.
            final Map pageMeta = new LinkedHashMap<>();
            // 12 is also the hasMore threshold in the callbacks: a page of fewer than 12 packs is
            // taken as the last one.
            pageMeta.put("limit", Integer.valueOf(12));
            pageMeta.put("anim", Integer.valueOf(anim ? 1 : 0));
            if (!StringUtils.isEmpty((String) cursor.first)) {
                pageMeta.put("after", cursor.first);
            }
            if (cursor.second != null) {
                pageMeta.put("page", cursor.second);
            }
            if (!StringUtils.isEmpty(tag)) {
                pageMeta.put("tag", tag);
            }
            // client_ver and day are sent only while HttpApiHelper.INSTANCE reports itself
            // disabled; the same switch guards client_ver in every request built here.
            if (!HttpApiHelper.INSTANCE.isEnabled()) {
                pageMeta.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
                pageMeta.put("day", ServiceLocator.get(StickerConfig.class).getDay());
            }
            Logger.info("Api.Http.Pack", "loadOnlinePackList: /r/t/tabs/packs; param=" + pageMeta);
            try {
                EventTracker.track("Api_Pack_Request");
                // Passes source, not portal. Only an "onPull" source records the time since the
                // previous pull.
                PackApi.onPullTracking(source);
                // If the async-load config is on, the bundled packs are delivered later by a
                // posted task and no network request is made. That task also clears the in-flight
                // entry.
                if (!loadCachedPackList(portal, enableRefresh, listener)) {
                    // On a user refresh, packs fetched synchronously are posted to onUpdate so
                    // something shows before the async reply. This call blocks the current thread
                    // for the length of a request.
                    if (enableRefresh && !preload) {
                        PackApi.loadPreviewPacks("/r/t/tabs/packs", pageMeta, false, listener);
                    }
                    // The fourth argument is false only when source is "onPull". The path has no
                    // placeholders, so no path parameters are passed.
                    HttpApiHelper.getAsync("/r/t/tabs/packs", pageMeta, null, !StringUtils.isSame("onPull", source), 0L, new ResultCallback() {
                        @Override
                        public void onSuccess(Result result) {
                            // Success and failure are tracked separately from the request event
                            // sent before the call.
                            EventTracker.track("Api_Pack_Request_Online_Succ");
                            // Removing the portal doubles as a once-only check. If the entry is
                            // already gone, this reply is dropped without touching the listener or
                            // the paging state.
                            if (PackApi.getLoadingPacks().remove(portal)) {
                                try {
                                    List<OnlineStickerPack> modelList = PackApi.parsePackList(result.getContent());
                                    // Example: 12 packs give hasMore true and the 12th pack's id
                                    // as the next "after"; 7 packs give hasMore false and store
                                    // "end". The cursor comes from the unfiltered list, so packs
                                    // dropped by filterPacks do not shift it.
                                    boolean hasMore = CollectionUtils.size(modelList) >= 12;
                                    String newCursor = hasMore ? modelList.get(CollectionUtils.size(modelList) - 1).getIdentifier() : "end";
                                    if (listener != null) {
                                        listener.onResult(enableRefresh, hasMore, PackApi.filterPacks(modelList));
                                    }
                                    PackApi.getPageCursors().put(portal, newCursor);
                                    // cursor.second was captured when the request was built. The
                                    // stored page is that value plus one, not the current stored
                                    // value plus one.
                                    PackApi.getPageNumbers().put(portal, (Integer) cursor.second + 1);
                                } catch (Throwable error) {
                                    Logger.error("Api.Http.Pack", "loadOnlinePackList 0: ", error);
                                    if (listener != null) {
                                        listener.onError(Collections.emptyList(), error.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            EventTracker.track("Api_Pack_Request_Online_Failed");
                            if (PackApi.getLoadingPacks().remove(portal)) {
                                // A failed refresh marks the list as ended and answers with a
                                // synchronous retry of the same request. That retry falls back to
                                // the bundled default packs when it yields nothing, and it runs on
                                // whatever thread delivers the failure.
                                if (enableRefresh) {
                                    PackApi.getPageCursors().put(portal, "end");
                                    if (listener != null) {
                                        listener.onResult(true, false, PackApi.fetchPacks("/r/t/tabs/packs", pageMeta, false));
                                        return;
                                    }
                                    return;
                                }
                                // A failed load-more keeps the old cursor and page, so the caller
                                // can retry the same page.
                                Logger.warn("Api.Http.Pack", "loadOnlinePackList 1: " + result.getMsg());
                                if (listener != null) {
                                    listener.onError(Collections.emptyList(), result.getMsg());
                                }
                            }
                        }
                    });
                }
            } catch (Throwable error) {
                // Anything thrown while starting the load, including from the synchronous preview
                // fetch, releases the portal here. Without this, later calls for the portal would
                // be dropped by the in-flight guard.
                Logger.error("Api.Http.Pack", "loadOnlinePackList: ", error);
                loadingPacks.remove(portal);
                if (listener != null) {
                    listener.onError(Collections.emptyList(), error.getMessage());
                }
            }
        }
    }

    /**
     * Fetches a page synchronously and, if it is non-empty, posts it to listener.onUpdate after 20
     * ms through ThreadUtils. With loadAllItems false, the bundled defaults fill in for an empty
     * reply. removeIpPacks is applied either way.
     */
    private static void loadPreviewPacks(String url, Map pageMeta, boolean loadAllItems, final ListListener listener) {
        final List packList = fetchPackList(url, pageMeta, loadAllItems);
        if (CollectionUtils.isEmpty(packList)) {
            return;
        }
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null listener throws here, inside the task. The catch logs it, so nothing
                    // reaches the caller.
                    listener.onUpdate(packList);
                } catch (Throwable t) {
                    Logger.error("Api.Http.Pack", "loadPreviewPacks: ", t);
                }
            }
        }, 20L);
    }

    /**
     * Same paging flow as loadTabPackList, applied to a user's pack lists, but without request
     * tracking events and without the filter on the delivered list. groupType picks the endpoint
     * through userPackPath, and userId fills its {userId} placeholder. No tag, keyword or wa_count
     * is sent.
     */
    public static void loadUserPackList(final String portal, String source, String userId, final boolean enableRefresh, boolean preload, int groupType, boolean anim, final ListListener listener) {
        Set<String> set = loadingPacks;
        if (set.add(portal)) {
            final Pair cursor = getCursorAndPage(portal, enableRefresh);
            if (!enableRefresh && StringUtils.isSame((String) cursor.first, "end")) {
                if (listener != null) {
                    // enableRefresh is always false on this branch, so the result reports a
                    // load-more with no more pages.
                    listener.onResult(enableRefresh, false, Collections.emptyList());
                }
                set.remove(portal);
                return;
            }
            final String packPath = userPackPath(groupType);
            // useWaFilter false means no wa_count is added, and filterValue null means no keyword.
            final Map params = buildPackParams(false, cursor, null, anim, 0L);
            Logger.info("Api.Http.Pack", "loadUserOnlinePackList: " + packPath + "; param=" + params);
            try {
                if (!loadCachedPackList(portal, enableRefresh, listener)) {
                    if (enableRefresh && !preload) {
                        // loadAllItems is true, so an empty preview stays empty instead of being
                        // replaced by the bundled default packs.
                        PackApi.loadPreviewPacks(packPath, params, true, listener);
                    }
                    HttpApiHelper.getAsync(packPath, params, Collections.singletonMap("userId", userId), !StringUtils.isSame("onPull", source), 0L, new ResultCallback() {
                        @Override
                        public void onSuccess(Result result) {
                            if (PackApi.getLoadingPacks().remove(portal)) {
                                try {
                                    List<OnlineStickerPack> modelList = PackApi.parsePackList(result.getContent());
                                    boolean hasMore = CollectionUtils.size(modelList) >= 12;
                                    // Same cursor rule as the tab list: the last pack's id when 12
                                    // or more came back, else "end".
                                    PackApi.getPageCursors().put(portal, hasMore ? modelList.get(CollectionUtils.size(modelList) - 1).getIdentifier() : "end");
                                    if (listener != null) {
                                        // The list reaches the listener as parsed. removeIpPacks
                                        // is not applied on this path, unlike in the tab and
                                        // generic list loaders.
                                        listener.onResult(enableRefresh, hasMore, modelList);
                                    }
                                    PackApi.getPageNumbers().put(portal, (Integer) cursor.second + 1);
                                } catch (Throwable error) {
                                    Logger.error("Api.Http.Pack", "loadUserOnlinePackList 0: ", error);
                                    if (listener != null) {
                                        listener.onError(Collections.emptyList(), error.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            if (PackApi.getLoadingPacks().remove(portal)) {
                                if (enableRefresh) {
                                    PackApi.getPageCursors().put(portal, "end");
                                    if (listener != null) {
                                        // The retry passes loadAllItems true, so an empty retry
                                        // reports an empty list rather than the bundled defaults.
                                        listener.onResult(true, false, PackApi.fetchPacks(packPath, params, true));
                                        return;
                                    }
                                    return;
                                }
                                Logger.warn("Api.Http.Pack", "loadUserOnlinePackList 1: " + result.getMsg());
                                if (listener != null) {
                                    listener.onError(Collections.emptyList(), result.getMsg());
                                }
                            }
                        }
                    });
                }
            } catch (Throwable th) {
                Logger.error("Api.Http.Pack", "loadUserOnlinePackList: ", th);
                loadingPacks.remove(portal);
                if (listener != null) {
                    listener.onError(Collections.emptyList(), th.getMessage());
                }
            }
        }
    }

    /**
     * Flags each pack as a preset through its extras. Any throwable stops the loop and is
     * swallowed, so packs before the failing one keep the flag and the rest do not get it.
     */
    private static void markPresetPacks(List<OnlineStickerPack> list) {
        try {
            for (OnlineStickerPack pack : list) {
                pack.getExtras().putExtra("PRESET_PACK_KEY", true);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Shorthand with no tags, content, channel or sticker ids and a score of 0. The score is sent
     * only for STAR.
     */
    public static void operatePack(String packId, PackOperation operation) {
        operatePackWithTags(packId, operation, null, null, 0);
    }

    /**
     * Adds a channel but no tags, content or score.
     */
    public static void operatePackWithChannel(String packId, PackOperation operation, String channel) {
        operatePackWithDetails(packId, operation, null, null, 0, channel);
    }

    public static void operatePackWithTags(String packId, PackOperation operation, List<String> tags, String content, int score) {
        operatePackWithDetails(packId, operation, tags, content, score, null);
    }

    /**
     * Funnels the public operation overloads into operateOnlinePack with no sticker ids.
     */
    public static void operatePackWithDetails(String packId, PackOperation operation, List<String> tags, String content, int score, String channel) {
        operateOnlinePack(packId, operation, tags, content, score, channel, null);
    }

    /**
     * Posts one operation on a pack to the server. Nothing is reported to the caller: success and
     * failure are only logged. OTHER and an empty id send nothing. ACTIVE and DAMAGE without
     * sticker ids are first filtered by local pack state.
     */
    public static void operateOnlinePack(final String id, final PackOperation operate, List<String> tags, String content, int score, final String channel, List<String> stickerIds) {
        if (StringUtils.isEmpty(id) || operate == PackOperation.OTHER) {
            return;
        }
        // For a whole-pack ACTIVE or DAMAGE, no request goes out in two cases: AppContext holds
        // Boolean true under "pack_<id>_valid", or the repository flags show the pack as none of
        // valid, downloaded or local. Any non-empty stickerIds skips both checks.
        if ((stickerIds == null || stickerIds.isEmpty()) && (operate == PackOperation.ACTIVE || operate == PackOperation.DAMAGE)) {
            Object obj = AppContext.get("pack_" + id + "_valid");
            if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
                return;
            }
            PackFlags packFlags = PackRepository.getPackFlags(id);
            if (!packFlags.valid && !packFlags.downloaded && !packFlags.local) {
                return;
            }
        }
        // Each optional field is added only when present, so the body never carries empty content,
        // empty tags, an empty channel or an empty sticker id array.
        final Map<String, Object> bodyParams = new ArrayMap<>();
        bodyParams.put("operation", PackOperation.toApiName(operate));
        bodyParams.put("resourceId", id);
        // Both the id and the name are read from the current user at call time.
        bodyParams.put("userId", UserCenter.getInstance().getCurrentUser().getId());
        bodyParams.put("name", UserCenter.getInstance().getCurrentUser().getName());
        if (!StringUtils.isEmpty(UserCenter.getInstance().getPhotoUrl())) {
            bodyParams.put("photoUrl", UserCenter.getInstance().getPhotoUrl());
        }
        if (!StringUtils.isEmpty(content)) {
            bodyParams.put("content", content);
        }
        if (!CollectionUtils.isEmpty(tags)) {
            // Tags and sticker ids are sent as org.json arrays in the order given, with duplicates
            // kept.
            JSONArray jsonArray = new JSONArray();
            for (String tag : tags) {
                jsonArray.put(tag);
            }
            bodyParams.put("tags", jsonArray);
        }
        if (operate == PackOperation.STAR) {
            bodyParams.put("score", Integer.valueOf(score));
        }
        if (!StringUtils.isEmpty(channel)) {
            bodyParams.put("channel", channel);
        }
        if (!CollectionUtils.isEmpty(stickerIds)) {
            JSONArray jsonArray2 = new JSONArray();
            for (String stickerId : stickerIds) {
                jsonArray2.put(stickerId);
            }
            bodyParams.put("stickerIds", jsonArray2);
        }
        Logger.info("Api.Http.Pack", "operateOnlinePack: id=" + id + " operate=" + PackOperation.toApiName(operate) + " bodyParams=" + bodyParams);
        Map<String, Object> queryParams = new LinkedHashMap<>();
        // Only the query carries client_ver; the body is built separately above.
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            queryParams.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
        }
        // The resourceId path parameter fills {resourceId} with the same id as the body field. As
        // in the other write calls, the fifth argument is false.
        HttpApiHelper.postAsync("/r/p/packs/{resourceId}/operation", queryParams, bodyParams, Collections.singletonMap("resourceId", id), false, 0L, new ResultCallback() {
            @Override
            public void onFailure(Result result) {
                Logger.info("Api.Http.Pack", "fail operateOnlinePack msg=" + result.getMsg() + " id=" + id + " operate=" + PackOperation.toApiName(operate) + " bodyParams=" + String.valueOf(bodyParams));
            }

            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.Pack", "success operateOnlinePack: id=" + id + " operate=" + PackOperation.toApiName(operate) + " bodyParams=" + String.valueOf(bodyParams));
            }
        });
    }

    /**
     * Sends allowSearch 0 with the user id through updatePackInfo. resultCallback must be
     * non-null, because updatePackInfo calls it without a check.
     */
    public static void hidePackFromSearch(String packId, ResultCallback resultCallback) {
        HashMap hashMap = new HashMap();
        hashMap.put("allowSearch", 0);
        hashMap.put("userId", UserCenter.getInstance().getUserId());
        updatePackInfo(packId, hashMap, resultCallback);
    }

    /**
     * Counterpart of hidePackFromSearch that sends allowSearch 1. changePackAllowSearch builds the
     * same body but waits for the reply.
     */
    public static void showPackInSearch(String packId, ResultCallback resultCallback) {
        HashMap hashMap = new HashMap();
        hashMap.put("allowSearch", 1);
        hashMap.put("userId", UserCenter.getInstance().getUserId());
        updatePackInfo(packId, hashMap, resultCallback);
    }

    /**
     * Renames the pack locally, then sends the name, the SNS info from User.addSnsInfoToMap and
     * any tags to the server. Nothing happens when the pack, its id or the name is empty. The
     * local rename stays even if the server update fails, and the outcome is only logged.
     */
    public static void supplyPackInfo(OnlineStickerPack onlineStickerPack, String name, List<String> tags, User.SNSInfo snsInfo) {
        if (onlineStickerPack == null || TextUtils.isEmpty(onlineStickerPack.getIdentifier()) || StringUtils.isEmpty(name)) {
            return;
        }
        // A pack not stored locally is skipped here; the server update still goes out.
        StickerPack stickerPack = StickerPackLoader.getStickerPack(AppContext.getContext(), onlineStickerPack.getIdentifier());
        if (stickerPack != null) {
            stickerPack.setName(name);
            StickerPackLoader.updateStickerPack(AppContext.getContext(), stickerPack);
        }
        final Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("name", name);
        User.addSnsInfoToMap(hashMap, snsInfo);
        ArrayList<String> tagList = new ArrayList<>();
        // Copies the tags into a new list. The tags field is sent only if that list ends up
        // non-empty.
        CollectionUtils.copyInto(tags, tagList);
        if (!tagList.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String tag : tagList) {
                jsonArray.put(tag);
            }
            hashMap.put("tags", jsonArray);
        }
        Logger.info("Api.Http.Pack", "supplyPackInfo: params=" + hashMap);
        updatePackInfo(onlineStickerPack.getIdentifier(), hashMap, new ResultCallback() {
            @Override
            public void onFailure(Result result) {
                Logger.info("Api.Http.Pack", "fail supplyPackInfo: msg=" + result.getMsg());
            }

            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.Pack", "success supplyPackInfo: params=" + String.valueOf(hashMap));
            }
        });
    }

    /**
     * Sends the pack's share link to the server and only logs the result. A null pack, an empty
     * link, or a link longer than 100 characters is skipped: a 100-character link is sent, a
     * 101-character link is not.
     */
    public static void updateShareLink(final OnlineStickerPack pack) {
        if (pack == null || TextUtils.isEmpty(pack.getShareLink()) || pack.getShareLink().length() > 100) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("shareLink", pack.getShareLink());
        Logger.info("Api.Http.Pack", "updateOnlinePackShareLink: shareLink=" + pack.getShareLink());

        updatePackInfo(pack.getIdentifier(), map, new ResultCallback() {
            @Override
            public void onFailure(Result result) {
                Logger.info("Api.Http.Pack", "fail updateOnlinePackShareLink: msg=" + result.getMsg() + " shareLink=" + pack.getShareLink());
            }

            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.Pack", "success updateOnlinePackShareLink: shareLink=" + pack.getShareLink());
            }
        });
    }

    /**
     * PUTs the given fields to the pack resource. {packId} is filled from packId, and client_ver
     * goes in the query when the helper is disabled. The map is passed through as the body.
     * resultCallback must be non-null, because it is invoked without a check for both outcomes.
     */
    public static void updatePackInfo(String packId, Map<String, Object> map, final ResultCallback resultCallback) {
        Map<String, Object> queryParams = new LinkedHashMap<>();
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            queryParams.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
        }
        HttpApiHelper.putAsync("/r/p/packs/{packId}", queryParams, map, Collections.singletonMap("packId", packId), false, 0L, new ResultCallback() {
            @Override
            public void onFailure(Result result) {
                resultCallback.onFailure(result);
            }

            @Override
            public void onSuccess(Result result) {
                resultCallback.onSuccess(result);
            }
        });
    }

    /**
     * Uploads a pack zip as a multipart PUT with parts zipFile, id, contentLang and author.
     * callback may be null. If building or sending the request throws, the callback gets a locally
     * made Result with code 400, so callers see one failure path either way.
     */
    public static void uploadPackZip(File file, String packId, final ResultCallback callback) {
        try {
            LinkedHashMap query = new LinkedHashMap();
            if (!HttpApiHelper.INSTANCE.isEnabled()) {
                query.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
            }
            // 10000L sits where most other async calls here pass 0L. The {resourceId} placeholder
            // is filled with packId, the same value as the id form part.
            HttpApiHelper.putAsyncBody("/r/p/packs/{resourceId}/resource", query, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("zipFile", file.getName(), RequestBodies.fromFile(file)).addFormDataPart("id", packId).addFormDataPart("contentLang", String.valueOf(ServiceLocator.get(StickerConfig.class).getContentLang())).addFormDataPart("author", UserCenter.getInstance().getUserId()).build(), Collections.singletonMap("resourceId", packId), 10000L, new ResultCallback() {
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
        } catch (Throwable unused) {
            if (callback != null) {
                Result result = new Result();
                result.setCode(400);
                callback.onFailure(result);
            }
        }
    }

    /**
     * Registers a pack on the server with its metadata and a downloadUrl for its files. A null
     * pack fails at once with "pack null". On success the parsed pack goes to onResult; if the
     * reply does not parse, neither onResult nor onFailed is called. hidden controls allowSearch
     * and, on success, whether the pack is marked uploaded in the repository.
     */
    public static void uploadPack(final String downloadUrl, final StickerPack stickerPack, final boolean hidden, String zipMd5, final PackUploadCallback packUploadCallback) {
        if (stickerPack == null) {
            if (packUploadCallback != null) {
                packUploadCallback.onFailed("pack null");
                return;
            }
            return;
        }
        Map bodyParams = new HashMap();
        bodyParams.put("identifier", stickerPack.getIdentifier());
        bodyParams.put("name", stickerPack.getName());
        bodyParams.put("privacyPolicyWebsite", stickerPack.getPrivacyPolicyWebsite());
        bodyParams.put("licenseAgreementWebsite", stickerPack.getLicenseAgreementWebsite());
        bodyParams.put("totalSize", stickerPack.getTotalSize());
        // The configured format receives three arguments in order: current user id, pack
        // identifier and tray image file name. A format with fewer placeholders ignores the extra
        // values, and one with more throws.
        String format = String.format(ServiceLocator.get(StickerConfig.class).getTrayImageFormat(), UserCenter.getInstance().getCurrentUser().getId(), stickerPack.getIdentifier(), stickerPack.getTrayImageFile());
        bodyParams.put("trayImageFile", format);
        try {
            // preview carries the author id, photo URL and name. A JSONException while building it
            // is swallowed, and the body then goes out without preview.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("authorId", UserCenter.getInstance().getUserId());
            jsonObject.put("authorAvartar", UserCenter.getInstance().getPhotoUrl());
            jsonObject.put("author", UserCenter.getInstance().getCurrentUser().getName());
            bodyParams.put("preview", jsonObject);
        } catch (Exception e) {
        }
        bodyParams.put("groupId", UserCenter.getInstance().getRemoteUserGroupId());
        bodyParams.put("downloadUrl", downloadUrl);
        bodyParams.put("contentLang", ServiceLocator.get(StickerConfig.class).getContentLang());
        bodyParams.put("zipMd5", zipMd5);
        bodyParams.put("clientVer", ServiceLocator.get(StickerConfig.class).getClientVersion());
        bodyParams.put("bucket", ServiceLocator.get(StickerConfig.class).getBucket());
        // allowSearch is the inverse of hidden: hidden true sends 0, hidden false sends 1.
        bodyParams.put("allowSearch", Integer.valueOf(hidden ? 0 : 1));
        // Identifiers starting with "wa_" go to portal "wa"; every other pack goes to "ugc".
        bodyParams.put("portal", StringUtils.startsWith(stickerPack.getIdentifier(), "wa_") ? "wa" : "ugc");
        bodyParams.put("anim", Integer.valueOf(stickerPack.isAnimatedStickerPack() ? 1 : 0));
        // A non-empty value stored under "pack_recreate_id_<identifier>" is sent as templateId;
        // otherwise the field is left out.
        String templateId = KeyValueStore.getDefault().getString("pack_recreate_id_" + stickerPack.getIdentifier());
        if (!StringUtils.isEmpty(templateId)) {
            bodyParams.put("templateId", templateId);
        }
        Logger.info("Api.Http.Pack", "uploadPack: bodyParams=" + bodyParams);
        Map<String, Object> queryParams = new LinkedHashMap();
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            queryParams.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
        }
        HttpApiHelper.postAsync("/r/p/packs", queryParams, bodyParams, null, false, 0L, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.Pack", "uploadPack added with ID: " + stickerPack.getIdentifier());
                // The server's pack is parsed with the shared exclusion rules, so its stickers,
                // author, updateTime and timestamp fields stay unset.
                OnlineStickerPack parsePack = PackApi.parsePack(result.getContent());
                if (parsePack != null) {
                    // Only hidden uploads are marked uploaded here, using the identifier returned
                    // by the server.
                    if (hidden) {
                        PackRepository.markUploaded(parsePack.getIdentifier());
                    }
                    if (packUploadCallback != null) {
                        packUploadCallback.onResult(false, false, Collections.singletonList(parsePack));
                    }
                }
            }

            @Override
            public void onFailure(Result result) {
                if (packUploadCallback != null) {
                    packUploadCallback.onFailed(result.getMsg());
                }
            }
        });
    }

    /**
     * Package-level accessors let the anonymous callbacks reach the shared paging state. Each
     * returns the live synchronized collection, so writes through it change the shared state.
     */
    static Map getPageNumbers() {
        return pageNumbers;
    }

    static Map getPageCursors() {
        return pageCursors;
    }

    static Set getLoadingPacks() {
        return loadingPacks;
    }

    /**
     * Thin forwarders to private helpers, used from the callbacks: parsePack goes to
     * parseOnlinePack, filterPacks to removeIpPacks and fetchPacks to fetchPackList.
     */
    static OnlineStickerPack parsePack(String json) {
        return PackApi.parseOnlinePack(json);
    }

    static List filterPacks(List list) {
        return PackApi.removeIpPacks(list);
    }

    static List fetchPacks(String url, Map pageMeta, boolean loadAllItems) {
        return PackApi.fetchPackList(url, pageMeta, loadAllItems);
    }

    /**
     * Builds a zip of a local pack and uploads it through uploadPackZip. The pack object is
     * changed in place: duplicate and preset stickers are removed, a missing tray file may be
     * filled in, and the animated flag is set. Each validation failure inside the try is thrown as
     * an Exception and only logged at the end, so the caller gets no result. An upload success is
     * tracked with source.
     */
    public static void exportPackZip(StickerPack stickerPack, final String source) {
        boolean isWaPack;
        if (stickerPack.getIdentifier().startsWith("wa_")) {
            // Drop visually duplicated stickers, compared by their dHash.
            HashSet<String> hashSet = new HashSet<>();
            // For a "wa_" pack, the first sticker with a given dHash is kept and later ones are
            // collected for removal. Stickers whose file cannot be decoded, or whose hash is
            // empty, are always kept.
            ArrayList<Sticker> duplicates = new ArrayList<>();
            for (Sticker sticker : stickerPack.getStickers()) {
                String imageFileName = sticker.getImageFileName();
                Bitmap decodeFile;
                // A file name containing "sdcard" or the external storage path is treated as a
                // full path; any other name is resolved under the app's files directory. The
                // animation check below uses the same rule.
                if (!StringUtils.containsAny(imageFileName, "sdcard", Environment.getExternalStorageDirectory().toString())) {
                    decodeFile = BitmapFactory.decodeFile(new File(AppContext.getContext().getFilesDir(), imageFileName).getAbsolutePath());
                } else {
                    decodeFile = BitmapFactory.decodeFile(new File(imageFileName).getAbsolutePath());
                }
                if (decodeFile != null) {
                    String dHash = ImageHashUtils.dHash(decodeFile);
                    Logger.info("Api.Http.Pack", "dHash -> " + dHash);
                    if (!TextUtils.isEmpty(dHash)) {
                        if (!hashSet.contains(dHash)) {
                            hashSet.add(dHash);
                        } else {
                            duplicates.add(sticker);
                        }
                    }
                }
            }

            Logger.info("Api.Http.Pack", "remove -> " + duplicates.size());
            // Removing after the loop avoids changing the list while iterating over it.
            stickerPack.getStickers().removeAll(duplicates);
            isWaPack = true;
        } else {
            isWaPack = false;
        }

        Logger.info("Api.Http.Pack", "size -> " + stickerPack.getStickers().size());
        String identifier = stickerPack.getIdentifier();
        Logger.info("Api.Http.Pack", "id   -> " + identifier);
        // Work happens in <root>/stickers/export/<identifier>. That folder is zipped to the same
        // path with ".zip" appended and then deleted.
        String rootDir = FileUtils.rootDir + File.separator;
        String exportDir = rootDir + "stickers/export/" + identifier;
        String zipPath = rootDir + "stickers/export/" + identifier + ".zip";
        FileUtils.mkdirs(exportDir);
        JSONArray jsonArray = new JSONArray();
        ArrayList stickerExts = new ArrayList();
        try {
            // Packs whose identifier starts with "box_mix_" are refused before any file is copied.
            if (StringUtils.startsWith(stickerPack.getIdentifier(), "box_mix_")) {
                throw new Exception("save error pack=" + stickerPack.getName() + "; try to upload smart pack");
            }
            // With no tray image, the first sticker's id from LocalStickerHelper becomes the tray
            // file. An empty id, or one equal to the whole file name, aborts the export. An empty
            // sticker list fails on get(0), which is caught the same way.
            if (StringUtils.isEmpty(stickerPack.getTrayImageFile())) {
                Sticker firstSticker = stickerPack.getStickers().get(0);
                String imageFileName = firstSticker.getImageFileName();
                String stickerIdFromUrl = LocalStickerHelper.getStickerIdFromUrl(imageFileName);
                if (StringUtils.isEmpty(stickerIdFromUrl) || StringUtils.isSame(imageFileName, stickerIdFromUrl)) {
                    throw new Exception("save error pack=" + stickerPack.getName() + "; tray image file error");
                }
                stickerPack.setTrayImageFile(stickerIdFromUrl);
            }
            // This pass counts animated and static images over all stickers, preset ones included.
            // It also collects the stickers whose file name contains "brand_preset".
            ArrayList presetStickers = new ArrayList();
            Iterator it = stickerPack.getStickers().iterator();
            int animCount = 0;
            int staticCount = 0;
            while (it.hasNext()) {
                Sticker sticker = (Sticker) it.next();
                String imageFileName = sticker.getImageFileName();
                if (StringUtils.containsAny(sticker.getImageFileName(), "brand_preset")) {
                    presetStickers.add(sticker);
                }
                if (BitmapUtils.isAnimated(StringUtils.containsAny(imageFileName, "sdcard", Environment.getExternalStorageDirectory().toString()) ? new File(imageFileName) : new File(AppContext.getContext().getFilesDir(), imageFileName))) {
                    animCount++;
                } else {
                    staticCount++;
                }
            }
            // Presets are dropped from the export, but a non-"wa_" pack must keep at least 3 other
            // stickers. With 4 stickers of which 2 are presets, 2 remain and the export aborts.
            if (!CollectionUtils.isEmpty(presetStickers)) {
                if (stickerPack.getStickers().size() - presetStickers.size() < 3 && !isWaPack) {
                    throw new Exception("save error pack=" + stickerPack.getName() + "; stickers count <3");
                }
                stickerPack.getStickers().removeAll(presetStickers);
            }
            JsonArray classifications = new JsonArray();
            for (Sticker sticker : stickerPack.getStickers()) {
                String imageFileName = sticker.getImageFileName();
                // The counts are fixed before this loop, so every iteration reaches the same
                // decision: mixed counts abort, all animated marks the pack animated, all static
                // marks it static. If no stickers remain after preset removal, the loop never runs
                // and the flag keeps its old value.
                if (animCount > 0 && staticCount > 0) {
                    throw new Exception("save error pack=" + stickerPack.getName() + " can not mix anim sticker with static sticker");
                }
                if (animCount > 0 && staticCount == 0) {
                    stickerPack.setAnimatedStickerPack(true);
                } else {
                    if (staticCount <= 0 || animCount != 0) {
                        throw new Exception("save error pack=" + stickerPack.getName());
                    }
                    stickerPack.setAnimatedStickerPack(false);
                }

                // The copy result is checked at the end of the iteration. A false result aborts
                // the export after this sticker's classification was attempted.
                boolean copied = FileUtils.copyFile(imageFileName, exportDir + "/" + sticker.getImageFileName());
                // The sticker id is the file name with ".webp" removed, so "abc.webp" becomes
                // "abc". It keys both the classification entry and the StickerExt.
                String stickerId = imageFileName.replace(".webp", "");
                String info = KeyValueStore.getDefault().getString("info_" + sticker.getImageFileName());
                try {
                    // Classification errors are printed and ignored. Only a non-empty label adds
                    // an {id, classification} entry.
                    String classify = ClassifyHelper.classify(stickerId, Boolean.FALSE);
                    if (!TextUtils.isEmpty(classify)) {
                        JsonObject classification = new JsonObject();
                        classification.addProperty("id", stickerId);
                        classification.addProperty("classification", classify);
                        classifications.add(classification);
                    }
                    Logger.info("Api.Http.Pack", "id = " + stickerId + " classification = " + classify);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                StickerExt stickerExt = new StickerExt(stickerId, sticker.getImageFileName(), info);
                if (!TextUtils.isEmpty(info)) {
                    stickerExts.add(stickerExt);
                }
                if (!copied) {
                    throw new Exception("save error pack=" + stickerPack.getName() + "; image=" + sticker.getImageFileName());
                }
            }
            Logger.info("Api.Http.Pack", "classifications = " + classifications);
            // The tray copy result is not checked, unlike the sticker copies.
            FileUtils.copyFile(stickerPack.getTrayImageFile(), exportDir + "/" + stickerPack.getTrayImageFile());
            // contents.json holds a one-element array with the pack's JSON. classifications.json
            // is written only when at least one label was produced, while stickers_ext is always
            // written.
            jsonArray.put(stickerPack.toJson());
            if (!classifications.isEmpty()) {
                FileAccess.writeString(classifications.toString(), StickerFile.fromPath(exportDir + "/classifications.json"));
            }
            FileAccess.writeString(jsonArray.toString(), StickerFile.fromPath(exportDir + "/contents.json"));
            FileAccess.writeString(ModelParser.models2Json(stickerExts), StickerFile.fromPath(exportDir + "/stickers_ext"));
            // The folder is zipped and removed before the upload starts, so only the zip remains
            // on disk.
            FileUtils.zip(new File[]{new File(exportDir)}, zipPath);
            FileUtils.delete(exportDir);
            Logger.info("Api.Http.Pack", "export json=" + jsonArray);
            Logger.info("Api.Http.Pack", "export stickers info=" + ModelParser.models2Json(stickerExts));
            Logger.info("Api.Http.Pack", "CreatePackZip: " + zipPath);
            uploadPackZip(new File(zipPath), stickerPack.getIdentifier(), new ResultCallback() {
                @Override
                public void onFailure(Result result) {
                    Logger.info("Api.Http.Pack", "update Fail: " + result.toString());
                }

                @Override
                public void onSuccess(Result result) {
                    Logger.info("Api.Http.Pack", "update onSuccess: " + result.toString());
                    EventTracker.sendMap("Pack_Update_Succ", new EventBuilder().withSource(source));
                }
            });
        } catch (Exception e) {
            Logger.error("Api.Http.Pack", e);
        }
    }

    /**
     * Builds the list query shared by the user and generic loaders. Example: cursor ("", 1), anim
     * false, no filter and no keyword give limit=12, anim=0, page=1, plus client_ver and day when
     * the helper is disabled. wa_count is added only when useWaFilter is true, and keyword only
     * when filterValue is non-empty.
     */
    private static Map buildPackParams(boolean useWaFilter, Pair cursorAndPage, String filterValue, boolean anim, long waCount) {
        LinkedHashMap params = new LinkedHashMap();
        params.put("limit", Integer.valueOf(12));
        params.put("anim", Integer.valueOf(anim ? 1 : 0));
        if (!StringUtils.isEmpty((String) cursorAndPage.first)) {
            params.put("after", cursorAndPage.first);
        }
        if (cursorAndPage.second != null) {
            params.put("page", cursorAndPage.second);
        }
        if (useWaFilter) {
            params.put("wa_count", waCount);
        }
        if (!StringUtils.isEmpty(filterValue)) {
            params.put("keyword", filterValue);
        }
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            params.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
            params.put("day", ServiceLocator.get(StickerConfig.class).getDay());
        }
        return params;
    }

    /**
     * Gson skips any field named updateTime, author, timestamp or stickers, in any class it meets.
     * Parsed packs therefore never carry those values from the JSON. parsePackList applies the
     * same rule to a list.
     */
    private static OnlineStickerPack parseOnlinePack(String json) {
        return ModelParser.createModel(json, OnlineStickerPack.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return StringUtils.isOneOf(fieldAttributes.getName(), "updateTime", "author", "timestamp", "stickers");
            }

            @Override
            public boolean shouldSkipClass(Class cls) {
                return false;
            }
        }).create());
    }

    /**
     * List counterpart of parseOnlinePack with the same skipped field names. It parses network
     * replies, the synchronous fetch and the bundled asset files.
     */
    public static List parsePackList(String json) {
        return ModelParser.createModels(json, OnlineStickerPack.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return StringUtils.isOneOf(fieldAttributes.getName(), "updateTime", "author", "timestamp", "stickers");
            }

            @Override
            public boolean shouldSkipClass(Class cls) {
                return false;
            }
        }).create());
    }

    /**
     * Changes a pack's search visibility and blocks the calling thread until the reply arrives or
     * 10 seconds pass. It returns the parsed pack, or null on an empty id, a failure, a timeout or
     * a reply that does not parse. When the parsed pack has an id, that id is written under
     * "upload_packs", replacing the previous value, and the repository is told to refresh.
     */
    public static OnlineStickerPack changePackAllowSearch(String packId, boolean allowSearch) {
        if (StringUtils.isEmpty(packId)) {
            return null;
        }
        Logger.info("Api.Http.Pack", "changePackAllowSearch: loadOnlinePackInfo");
        final CompletionUtils.CompletionWaiter waiter = CompletionUtils.createWaiter(1);
        final CompletionUtils.ResultHolder resultHolder = new CompletionUtils.ResultHolder();
        Map<String, Object> bodyParams = new ArrayMap<>();
        bodyParams.put("allowSearch", Integer.valueOf(allowSearch ? 1 : 0));
        bodyParams.put("userId", UserCenter.getInstance().getUserId());
        Logger.info("Api.Http.Pack", "changePackAllowSearch");
        updatePackInfo(packId, bodyParams, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                OnlineStickerPack onlineStickerPack = PackApi.parsePack(result.getContent());
                resultHolder.set(onlineStickerPack);
                if (onlineStickerPack != null && !StringUtils.isEmpty(onlineStickerPack.getIdentifier())) {
                    KeyValueStore.getDefault().putString("upload_packs", onlineStickerPack.getIdentifier());
                    PackRepository.setNeedRefresh(true);
                }
                waiter.countDown();
            }

            @Override
            public void onFailure(Result result) {
                waiter.countDown();
            }
        });
        // A reply arriving after the timeout still runs the callback and its store writes. By then
        // this method has already returned whatever the holder held.
        waiter.await(10000L);
        return (OnlineStickerPack) resultHolder.get();
    }

    /**
     * Sends a zip as a multipart POST with an application/octet-stream zipFile part plus id,
     * contentLang and author. duration is passed to the helper as the final numeric argument.
     * callback may be null. A throw while building or sending leads to a local Result with code
     * 400.
     */
    public static void createPackFromFile(File file, String id, long duration, final ResultCallback callback) {
        try {
            LinkedHashMap queryParams = new LinkedHashMap();
            if (!HttpApiHelper.INSTANCE.isEnabled()) {
                queryParams.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
            }
            HttpApiHelper.postAsyncBody("/r/p/packs/create/fromFile", queryParams, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("zipFile", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file)).addFormDataPart("id", id).addFormDataPart("contentLang", String.valueOf(ServiceLocator.get(StickerConfig.class).getContentLang())).addFormDataPart("author", UserCenter.getInstance().getUserId()).build(), null, false, 0L, duration, new ResultCallback() {
                @Override
                public void onFailure(Result result) {
                    ResultCallback resultCallback = callback;
                    if (resultCallback != null) {
                        resultCallback.onFailure(result);
                    }
                }

                @Override
                public void onSuccess(Result result) {
                    ResultCallback resultCallback = callback;
                    if (resultCallback != null) {
                        resultCallback.onSuccess(result);
                    }
                }
            });
        } catch (Throwable unused) {
            if (callback != null) {
                Result result = new Result();
                result.setCode(400);
                callback.onFailure(result);
            }
        }
    }

    // When enabled, serves the bundled default packs instead of the network list.
    private static boolean loadCachedPackList(final String portal, final boolean isInitialRequest, final ListListener listener) {
        // Returning false lets the caller go on to the network request. Returning true means the
        // caller's in-flight entry is cleared only by the posted task.
        if (!ServiceLocator.get(StickerConfig.class).isAsyncLoadEnabled()) {
            return false;
        }
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task delivers only if the portal is still marked in flight. It reports
                // hasMore true yet stores "end", so the next load-more answers with an empty list
                // and sends no request.
                if (PackApi.loadingPacks.remove(portal)) {
                    try {
                        if (listener != null) {
                            // A null path selects the general default_packs.json asset.
                            listener.onResult(isInitialRequest, true, PackApi.loadDefaultPacks(null));
                        }
                        PackApi.pageCursors.put(portal, "end");
                    } catch (Throwable error) {
                        if (listener != null) {
                            listener.onError(Collections.emptyList(), error.getMessage());
                        }
                    }
                }
            }
        }, 200L);
        return true;
    }

    /**
     * DELETEs the pack resource, with {packId} filled from id. callback may be null, and the
     * outcome is also logged.
     */
    public static void deletePack(final String id, final ResultCallback callback) {
        Logger.info("Api.Http.Pack", "deleteSticker: id=" + id);
        Map<String, Object> queryParams = new LinkedHashMap<>();
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            queryParams.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
        }
        HttpApiHelper.deleteAsyncPath("/r/p/packs/{packId}", queryParams, Collections.singletonMap("packId", id), new ResultCallback() {
            @Override
            public void onFailure(Result result) {
                Logger.info("Api.Http.Pack", "deletePack fail: id=" + id);
                ResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onFailure(result);
                }
            }

            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.Pack", "deletePack success: id=" + id);
                ResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }
        });
    }

    /**
     * When the config filter is off, the same list is returned. Otherwise the method copies the
     * list and removes from the copy every pack with a non-empty getRalreLin value, leaving the
     * input list untouched.
     */
    private static List removeIpPacks(List packs) {
        if (!ServiceLocator.get(StickerConfig.class).isIpFilterEnabled()) {
            return packs;
        }
        ArrayList<OnlineStickerPack> filteredPacks = new ArrayList<>(packs);
        Iterator<OnlineStickerPack> iterator = filteredPacks.iterator();
        while (iterator.hasNext()) {
            OnlineStickerPack pack = iterator.next();
            String ralreLinInfo = pack.getRalreLin();
            if (!TextUtils.isEmpty(ralreLinInfo)) {
                iterator.remove();
            }
        }
        return filteredPacks;
    }

    /**
     * Synchronous counterpart of the list requests: it blocks for the reply and parses it. An
     * empty reply parses to nothing, and with loadAllItems false the bundled defaults for url then
     * take its place. The result always passes through removeIpPacks.
     */
    private static List fetchPackList(String url, Map pageMeta, boolean loadAllItems) {
        String response = HttpApiHelper.getSync(url, pageMeta, null, true);
        ArrayList<OnlineStickerPack> packList = new ArrayList<>();
        if (!StringUtils.isEmpty(response)) {
            packList.addAll(parsePackList(response));
        }
        if (!loadAllItems && CollectionUtils.isEmpty(packList)) {
            packList.addAll(loadDefaultPacks(url));
        }
        return removeIpPacks(packList);
    }

    /**
     * Returns the stored cursor and page only for a load-more on a portal that has a cursor;
     * otherwise it returns ("", 1). The page can be null when "end" was stored without one, and
     * the callers' "end" check returns before that value is used.
     */
    private static Pair getCursorAndPage(String portal, boolean isInitialRequest) {
        if (pageCursors.get(portal) != null && !isInitialRequest) {
            return new Pair(pageCursors.get(portal), pageNumbers.get(portal));
        }
        return new Pair("", 1);
    }

    /**
     * Maps groupType to a user list endpoint: 0 to published, 1 to downloaded, 2 to the plain
     * packs path. Any other value falls back to downloaded. Every path contains {userId}.
     */
    private static String userPackPath(int groupType) {
        switch (groupType) {
            case 0:
                return "/r/u/users/{userId}/published/packs";
            case 1:
                return "/r/u/users/{userId}/downloaded/packs";
            case 2:
                return "/r/u/users/{userId}/packs";
            default:
                return "/r/u/users/{userId}/downloaded/packs";
        }
    }

    /**
     * Reads a bundled pack list from assets and parses it. The path "/r/p/tabs/hds/best" selects
     * default_featured_packs.json; any other value, null included, selects default_packs.json
     * through PresetAssetsHelper. On any error it logs, records a load failure through
     * FeatureFlags and returns an empty list. The stream is closed in every case.
     */
    public static List loadDefaultPacks(String path) {
        ArrayList<OnlineStickerPack> defaultPacks = new ArrayList<>();
        InputStream inputStream = null;
        try {
            if ("/r/p/tabs/hds/best".equals(path)) {
                String assetPath = "default_featured_packs.json";
                Logger.info("Api.Http.Pack", "function hds best filename = " + assetPath);
                inputStream = AppContext.getContext().getAssets().open(assetPath);
            } else {
                String assetPath = PresetAssetsHelper.getAssetPath("default_packs.json");
                Logger.info("Api.Http.Pack", "function loadDefaultPacks filename = " + assetPath);
                inputStream = AppContext.getContext().getAssets().open(assetPath);
            }
            // The asset is read with one call into a buffer sized by available(). The bytes are
            // decoded with the platform default charset, which is UTF-8 on Android.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            List packList = parsePackList(new String(buffer));
            // Packs are flagged as presets only when the feature flag is on. They are added to the
            // result after the marking.
            if (FeatureFlags.isPresetPackEnabled()) {
                markPresetPacks(packList);
            }
            defaultPacks.addAll(packList);
        } catch (Throwable error) {
            Logger.error("Api.Http.Pack", error);
            FeatureFlags.recordLoadFailure();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return defaultPacks;
    }

    /**
     * Records a list request event. Only the source "onPull" takes the timed branch, which stores
     * the current time under "last_pull_time" and sends the gap since the previous pull. Example:
     * a stored 1000 and a current 61000 give 60000 ms, formatted by EventBuilder2. The first pull
     * ever sends "0".
     */
    private static void onPullTracking(String portal) {
        long lastPullTime;
        if (!StringUtils.isSame(portal, "onPull")) {
            EventTracker.track("Api_List_OnLoad_Request");
            return;
        }
        long previousValue = KeyValueStore.getDefault().getLong("last_pull_time", 0L);
        long currentTime = System.currentTimeMillis();
        KeyValueStore.getDefault().putLong("last_pull_time", currentTime);
        if (previousValue == 0) {
            lastPullTime = 0L;
        } else {
            lastPullTime = currentTime - previousValue;
        }
        String durationStr = lastPullTime == 0L ? "0" : EventBuilder2.formatDuration(lastPullTime);
        EventTracker.sendMap("Api_List_OnPull_Request", EventBuilder2.create().put("duration", durationStr).build());
    }

    /**
     * Blocking shorthand that waits up to timeout ms for the pack.
     */
    public static OnlineStickerPack loadPackInfo(String packId, String portal, long timeout) {
        return loadOnlinePackInfo(packId, portal, true, timeout);
    }

    /**
     * Fetches one pack by id. An empty id, or one containing "/", returns null at once, which
     * keeps the id to a single path segment. With timeout above zero the call blocks until the
     * reply or the timeout. With 0 or less it returns right away, normally null, and the late
     * reply is dropped.
     */
    public static OnlineStickerPack loadOnlinePackInfo(final String packId, String portal, boolean waitForResponse, long timeout) {
        if (StringUtils.isEmpty(packId) || StringUtils.containsAny(packId, "/")) {
            return null;
        }
        final CompletionUtils.CompletionWaiter waiter = CompletionUtils.createWaiter(1);
        final CompletionUtils.ResultHolder resultHolder = new CompletionUtils.ResultHolder();
        Map<String, Object> queryParams = new LinkedHashMap<>();
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            queryParams.put("client_ver", ServiceLocator.get(StickerConfig.class).getClientVersion());
        }
        if (!StringUtils.isEmpty(portal)) {
            // portal is sent as a query parameter only when non-empty.
            queryParams.put("portal", portal);
        }
        HttpApiHelper.getAsync("/r/p/packs/{packId}", queryParams, Collections.singletonMap("packId", packId), true, 0L, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                OnlineStickerPack pack = PackApi.parsePack(result.getContent());
                resultHolder.set(pack);
                waiter.countDown();
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn("Api.Http.Pack", "loadOnlinePackInfo: " + result.getMsg());
                waiter.countDown();
            }
        });
        if (timeout > 0) {
            waiter.await(timeout);
        }
        return (OnlineStickerPack) resultHolder.get();
    }

    /**
     * Generic paged list loader for any url. It follows the same in-flight, cursor and fallback
     * rules as loadTabPackList, but sends no request tracking. A keyword switches the cursor
     * format, and a non-empty pathId both fills the path placeholder and adds wa_count.
     */
    public static void loadOnlinePackList(final String portal, String source, final boolean enableRefresh, boolean preload, final String url, final String keyword, String pathId, long waCount, boolean anim, final ListListener listener) {
        Logger.info("Api.Http.Pack", "portal = " + portal + " url = " + url);
        Set<String> set = loadingPacks;
        if (set.add(portal)) {
            final Pair cursor = getCursorAndPage(portal, enableRefresh);
            if (!enableRefresh && StringUtils.isSame((String) cursor.first, "end")) {
                if (listener != null) {
                    listener.onResult(enableRefresh, false, Collections.emptyList());
                }
                set.remove(portal);
                return;
            }
            // Example: pathId "p1" with keyword "cat" on a first page gives limit=12, anim,
            // page=1, wa_count=waCount and keyword=cat.
            final Map params = buildPackParams(!TextUtils.isEmpty(pathId), cursor, keyword, anim, waCount);
            Logger.info("Api.Http.Pack", "loadOnlinePackList: " + url + "; param=" + params);
            try {
                if (!loadCachedPackList(portal, enableRefresh, listener)) {
                    if (enableRefresh && !preload) {
                        PackApi.loadPreviewPacks(url, params, false, listener);
                    }
                    // pathId is bound to both {userId} and {packId}, so whichever placeholder the
                    // url uses is filled.
                    HashMap pathParams = new HashMap<>();
                    pathParams.put("userId", pathId);
                    pathParams.put("packId", pathId);
                    HttpApiHelper.getAsync(url, params, pathParams, !StringUtils.isSame("onPull", source), 0L, new ResultCallback() {
                        @Override
                        public void onSuccess(Result result) {
                            if (PackApi.getLoadingPacks().remove(portal)) {
                                try {
                                    List<OnlineStickerPack> modelList = PackApi.parsePackList(result.getContent());
                                    boolean hasMore = CollectionUtils.size(modelList) >= 12;
                                    String newCursor = "end";
                                    if (hasMore) {
                                        OnlineStickerPack lastPack = modelList.get(CollectionUtils.size(modelList) - 1);
                                        // Keyword searches page by "score,dCount" instead of the pack id.
                                        newCursor = !TextUtils.isEmpty(keyword) ? lastPack.getScore() + "," + lastPack.getdCount() : lastPack.getIdentifier();
                                    }
                                    // The listener gets the filtered list, while the cursor was
                                    // taken from the last unfiltered pack.
                                    if (listener != null) {
                                        listener.onResult(enableRefresh, hasMore, PackApi.filterPacks(modelList));
                                    }
                                    PackApi.getPageCursors().put(portal, newCursor);
                                    // The page is stored as one past the requested page even when
                                    // the list just ended and the cursor is "end".
                                    PackApi.getPageNumbers().put(portal, (Integer) cursor.second + 1);
                                } catch (Throwable error) {
                                    Logger.error("Api.Http.Pack", "loadOnlinePackList 0: ", error);
                                    if (listener != null) {
                                        listener.onError(Collections.emptyList(), error.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            if (PackApi.getLoadingPacks().remove(portal)) {
                                if (enableRefresh) {
                                    PackApi.getPageCursors().put(portal, "end");
                                    if (listener != null) {
                                        // Same fallback as the tab list: the retry may return the
                                        // bundled defaults for this url.
                                        listener.onResult(true, false, PackApi.fetchPacks(url, params, false));
                                        return;
                                    }
                                    return;
                                }
                                Logger.warn("Api.Http.Pack", "loadOnlinePackList 1: " + result.getMsg());
                                if (listener != null) {
                                    listener.onError(Collections.emptyList(), result.getMsg());
                                }
                            }
                        }
                    });
                }
            } catch (Throwable error) {
                Logger.error("Api.Http.Pack", "loadOnlinePackList: ", error);
                loadingPacks.remove(portal);
                if (listener != null) {
                    listener.onError(Collections.emptyList(), error.getMessage());
                }
            }
        }
    }

    /**
     * Fetches the first page synchronously for a preview. It reads and writes no paging state and
     * skips the in-flight guard. It blocks until the reply and falls back to the bundled defaults
     * when the reply is empty.
     */
    public static List loadPackPreviewData(String url, String keyword, String pathId, long waCount, boolean anim) {
        Pair cursor = new Pair("", 1);
        Map params = buildPackParams(!TextUtils.isEmpty(pathId), cursor, keyword, anim, waCount);
        Logger.info("Api.Http.Pack", "loadOnlinePackListPreviewData: " + url + "; param=" + params);
        return fetchPackList(url, params, false);
    }

    /**
     * Operations sent to the pack operation endpoint; apiName holds the string sent as
     * "operation".
     */
    public static enum PackOperation {
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),
        ACTIVE("active"),
        DAMAGE("damage"),
        STAR("star"),
        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright"),
        VIEW("view");

        private final String apiName;

        PackOperation(String apiName) {
            this.apiName = apiName;
        }

        /**
         * Static form of getApiName, used when building and logging the operation body.
         */
        static String toApiName(PackOperation packOperation) {
            return packOperation.apiName;
        }

        /**
         * Maps numeric codes to operations. Codes 1 to 5 and 7 to 11 map directly; 6, 0 and every
         * other value give OTHER, which operateOnlinePack ignores. Example: 7 gives DAMAGE, while
         * 6 gives OTHER and sends nothing.
         */
        public static PackOperation fromCode(int code) {
            if (code == 1) {
                return DOWNLOAD;
            }
            if (code == 2) {
                return LIKE;
            }
            if (code == 3) {
                return REPORT;
            }
            if (code == 4) {
                return SHARE;
            }
            if (code == 5) {
                return ACTIVE;
            }
            if (code == 7) {
                return DAMAGE;
            }
            if (code == 8) {
                return STAR;
            }
            if (code == 9) {
                return OTHER;
            }
            if (code == 10) {
                return REPORT_COPYRIGHT;
            }
            if (code == 11) {
                return VIEW;
            }
            return OTHER;
        }

        public String getApiName() {
            return this.apiName;
        }
    }

}
