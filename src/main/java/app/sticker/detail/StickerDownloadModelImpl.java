/*
 * Keeps one sticker for a detail screen and answers questions about it. The sticker is held in one
 * of several forms: online, a WhatsApp file, virtual (GIF), mix or simple. Most queries test the
 * form fields in a fixed priority order and use the first one that is set. reload picks an id from
 * the current form and requests related stickers. Responses for an id that reload has since moved
 * away from are dropped, and results are wrapped and passed to the registered listener.
 * isCollected saves the sticker for its form, sends analytics and pads the call to a configured
 * minimum duration. It then posts a bus event. getData and getWaSticker resolve a sticker lazily
 * from the id given to setName, and getPackName produces a share link.
 */
package app.sticker.detail;

import analytics.EventTracker;
import app.brand.BrandHelper;
import app.brand.GifProvider;
import app.brand.GifStickerHelper;
import app.brand.LocalStickerHelper;
import app.brand.MineRedDotHelper;
import app.brand.OnlineStickerFilter;
import app.brand.PackBoxHelper;
import app.brand.StickerFeatureGate;
import app.brand.WhitelistCheck;
import app.config2.ConfigLoader;
import app.feed.OnlineStickerItem;
import app.feed.WaStickerItem;
import app.listener.ListListenerAdapter;
import app.media2.WaStickerManager;
import app.mine.MineStickerUtils;
import app.sticker.helper.DateUtils;
import app.sticker.helper.StickerHelper;

import api.sticker.StickerApi;

import android.util.Pair;

import com.google.gson.Gson;
import com.calrolin.common.utils.AppUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.ImageHashUtils;
import com.bratelio.sticker.utils.StringUtils;

import sharelink.ShareLinkHelper;

import event.EventBuilder2;

import events.EventBus;
import events.StickerEvent;

import logging.Logger;
import files.StickerFile;
import core.AppContext;
import storage.KeyValueStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StickerDownloadModelImpl implements StickerDetailView {
    private static final String TAG = "SDMdlImpl";
    /**
     * Id given through setName. isOnline, isPremium, getData and getWaSticker use it to locate a
     * StickerFile.
     */
    private String stickerId;
    private String source;
    private OpenStickerDetailParams detailParams;
    private ListListenerAdapter listener;
    private WASticker waSticker;
    private OnlineSticker onlineSticker;
    /**
     * Id of the latest reload request. Both async callbacks compare against it so a late response
     * for an earlier sticker cannot overwrite the current list.
     */
    private String relatedStickerId;
    /**
     * OnlineStickerItem wrappers from the latest related or fallback list, replaced as a whole on
     * each delivered response. isVip reports whether it is non-empty.
     */
    private final List onlineStickers = new ArrayList();
    /**
     * WaStickerItem wrappers filled by loadLocalStickers. When it is empty, an empty related
     * response triggers the fallback request in refreshOnResume.
     */
    private final List waStickers = new ArrayList();
    private final List cachedStickers = new ArrayList();
    private VirtualSticker virtualSticker;
    private SimpleSticker simpleSticker;
    private MixSticker mixSticker;
    /**
     * Set through removeSticker and copied into each WASticker that getWaSticker builds.
     */
    private String templateId;
    private String shareLink;

    /**
     * Short id cached by ensureShareLink. getTitle and getKeyword fall back to it when no online
     * sticker is set.
     */
    private String shortId;

    @Override
    public boolean isAdded() {
        // True only for an online sticker whose HD flag is 1 or 2, or whose VIP level is 1. It is
        // broader than isLocked, which accepts HD flag 1 alone.
        return onlineSticker != null && (onlineSticker.getIsHD() == 1 || onlineSticker.getIsHD() == 2 || onlineSticker.getVipLevel() == 1);
    }

    @Override
    public boolean isVip() {
        return !CollectionUtils.isEmpty(onlineStickers);
    }

    @Override
    public boolean isOnline() {

        // When the file for stickerId exists, this rebuilds waSticker through getWaSticker as a
        // side effect and checks that rebuilt sticker's internal file. Otherwise the virtual
        // sticker takes priority over the online one here. The final fallback checks stickerId
        // plus ".webp".
        if (StickerFile.of(stickerId).exists()) {
            return FileUtils.getStickerFile(getWaSticker().getInternalFileName()).exists();
        } else if (virtualSticker != null) {
            return FileUtils.getStickerFile(virtualSticker.getId() + ".webp").exists();
        } else if (onlineSticker != null) {
            return FileUtils.getStickerFile(onlineSticker.getId() + ".webp").exists();
        }
        return FileUtils.getStickerFile(stickerId + ".webp").exists();


    }

    @Override
    public boolean isPreviewing() {
        // Builds the same file name that getSource would use for a WA, online or virtual sticker,
        // then asks PackBoxHelper whether that name is boxed. Mix and simple stickers leave the
        // key null, so the result is false.
        String key = null;
        if (waSticker != null) {
            key = waSticker.getInternalFileName();
        } else if (onlineSticker != null) {
            key = onlineSticker.getId() + ".webp";
        } else if (virtualSticker != null) {
            key = virtualSticker.getId() + ".webp";
        }

        return !StringUtils.isEmpty(key) && PackBoxHelper.isStickerBoxed(key);
    }

    @Override
    public void reload() {
        // Chooses the id to find related stickers for. For a WA sticker that is not a template, a
        // fingerprint "abc" gives "sticker_local_abc". A WA template uses its templateId. An empty
        // result stops reload before any request is made.
        final String stickerId;
        if (onlineSticker != null && !StringUtils.isEmpty(onlineSticker.getId())) {
            stickerId = onlineSticker.getId();
        } else if (waSticker != null) {
            if (!isSelected()) {
                if (StringUtils.isEmpty(waSticker.getFingerPrint())) {
                    stickerId = null;
                } else {
                    stickerId = "sticker_local_" + waSticker.getFingerPrint();
                }
            } else {
                if (!StringUtils.isEmpty(waSticker.getTemplateId())) {
                    stickerId = waSticker.getTemplateId();
                } else {
                    stickerId = null;
                }
            }
        } else if (virtualSticker != null) {
            stickerId = virtualSticker.getId();
        } else if (mixSticker != null) {
            stickerId = mixSticker.getOnlineId();
        } else if (simpleSticker != null) {
            stickerId = simpleSticker.getId();
        } else {
            stickerId = null;
        }

        if (StringUtils.isEmpty(stickerId)) {
            return;
        }
        Logger.debug(TAG, "loadRelatedStickers: stickerId=" + stickerId);

        // Recorded before the request so the callbacks below can tell whether reload has been
        // called again for a different sticker.
        relatedStickerId = stickerId;
        int unSendCount;
        // The pending-send count is sent only when the feature gate is on; otherwise the request
        // carries 0.
        if (StickerFeatureGate.isEnabled()) {
            unSendCount = WaStickerManager.getPendingCount();
        } else {
            unSendCount = 0;
        }
        // The request is tagged with this object's hash code. The anonymous listener captures the
        // local stickerId so it can be compared with relatedStickerId when the response arrives.
        StickerApi.loadStickerListById(String.valueOf(this.hashCode()), "onLoadMore",
                4, stickerId, false, unSendCount, 0L, true, false, new ListListenerAdapter() {
                    @Override
                    public void onResult(boolean result, boolean loadMore, List list) {
                        if (StringUtils.equals(relatedStickerId, stickerId)) {
                            if (!CollectionUtils.isEmpty(list)) {

                                // Removes only the first entry whose id equals the current
                                // sticker, so the sticker does not appear among its own related
                                // results.
                                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                                    if (StringUtils.equals(((OnlineSticker) iterator.next()).getId(), stickerId)) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            } else {
                                // An empty related list may start the general fallback request.
                                // Processing below still runs, so the listener first receives an
                                // empty list.
                                refreshOnResume();
                            }

                            OnlineStickerFilter.removeAlreadyOwnedStickers(list);

                            List resultList = new ArrayList();
                            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                                OnlineSticker onlineSticker = (OnlineSticker) iterator.next();
                                resultList.add(new OnlineStickerItem(onlineSticker));
                            }
                            // Replaces the stored list rather than appending to it. The listener
                            // is always told loadMore is false, whatever flag the server response
                            // carried.
                            onlineStickers.clear();
                            onlineStickers.addAll(resultList);

                            if (listener != null) {
                                listener.onResult(result, false, resultList);
                            }
                        }
                    }

                    @Override
                    public void onError(List errors, String msg) {
                        Logger.debug(TAG, msg);
                        if (listener != null) {
                            listener.onError(new ArrayList(), "Get Related Stickers Failed");
                        }
                    }
                });
    }

    private void refreshOnResume() {
        if (CollectionUtils.isEmpty(waStickers)) {
            // When the related list comes back empty, the outer callback still clears
            // onlineStickers and hands the listener an empty list. If no local stickers are
            // loaded, this request later replaces onlineStickers again and calls the listener a
            // second time, unless reload has since moved on to another sticker.
            final String requestId = relatedStickerId;
            StickerApi.loadStickerList(String.valueOf(this.hashCode()), "OnResume",
                    "/r/s/tabs/diys", false, "", "", 1, false, true, false, new ListListenerAdapter() {
                        @Override
                        public void onResult(boolean result, boolean loadMore, List oList) {
                            if (!StringUtils.equals(relatedStickerId, requestId)) {
                                return;
                            }
                            // Filters and wraps the fallback list the same way as the related-list
                            // path, so the listener receives the same item type from either
                            // source.
                            OnlineStickerFilter.removeAlreadyOwnedStickers(oList);

                            List items = new ArrayList();
                            for (Iterator it = oList.iterator(); it.hasNext(); ) {
                                OnlineSticker sticker = (OnlineSticker) it.next();
                                items.add(new OnlineStickerItem(sticker));
                            }

                            onlineStickers.clear();
                            onlineStickers.addAll(items);
                            if (listener != null) {
                                listener.onResult(result, false, items);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean hasLocalStickers() {
        // True only after loadLocalStickers has stored at least one item. refreshOnResume checks
        // the same list.
        return !CollectionUtils.isEmpty(waStickers);
    }

    @Override
    public boolean isBoxPackWhitelisted() {
        // The box pack is chosen by the animation flag from isExpired. There is nothing to
        // whitelist when no pack exists for that flag, so the result is false.
        StickerPack pack = PackBoxHelper.getBoxPack(isExpired());
        if (pack != null) {
            return WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier());
        }
        return false;
    }

    @Override
    public List loadLocalStickers() {
        List list = new ArrayList();
        try {
            for (WASticker sticker : WaStickerManager.getStickersAround(waSticker, 8)) {
                list.add(new WaStickerItem(sticker));
            }
        } catch (Exception e) {
            // keep whatever was collected before the failure
        }
        waStickers.clear();
        waStickers.addAll(list);
        return list;
    }

    @Override
    public boolean isCollected() {
        // The start time feeds both the durations sent to analytics and waitMinDownloadTime. The
        // branch order matches the form priority used elsewhere, with WA handling last.
        long start = System.currentTimeMillis();
        if (onlineSticker != null) {
            // The source is attached to the sticker's extras before the download call.
            onlineSticker.getExtras().putExtra("source", source);
            // On success the sticker's ".webp" name is registered as local and as new, and the red
            // dots are set. The id is queued for sync, analytics run, the minimum time is waited
            // and event 400001 is posted.
            if (StickerHelper.downloadSticker(onlineSticker)) {
                LocalStickerHelper.addToLocalStickers(onlineSticker.getId() + ".webp");
                LocalStickerHelper.addNewSticker(onlineSticker.getId() + ".webp");

                MineRedDotHelper.INSTANCE.setTabRedDot();
                MineRedDotHelper.INSTANCE.setNavRedDot();
                LocalStickerHelper.addSyncDownloadSticker(onlineSticker.getId());
                recordDownloadEvent(true, start, "OnlineSticker", onlineSticker.getAnim());
                waitMinDownloadTime(start);
                EventBus.getDefault().post(new StickerEvent(400001, "new online wa sticker"));
                return true;
            } else {
                recordDownloadEvent(false, start, "OnlineSticker", onlineSticker.getAnim());
                return false;
            }
        } else if (virtualSticker != null) {
            String fileName = virtualSticker.getId() + ".webp";
            // The GIF is downloaded into a webp named after the virtual id. The upload through
            // fromWhatsAppFile is only logged. Its outcome does not change the result, which is
            // true once the download succeeds.
            if (GifStickerHelper.downloadGifAsSticker(virtualSticker.getPath(), fileName)) {
                File file = FileUtils.getStickerFile(fileName);
                if (file != null && file.exists()) {
                    OnlineSticker uploaded = StickerHelper.fromWhatsAppFile(file.getPath(), GifProvider.getProviderQueryTag(), "download");
                    if (uploaded != null) {
                        Logger.debug(TAG, "tenor upload id : " + uploaded.getId() + " url : " + uploaded.getUrl()
                                + " shareLink = " + uploaded.getShareLink());
                    }
                }
                LocalStickerHelper.addToLocalStickers(virtualSticker.getId() + ".webp");
                LocalStickerHelper.addNewSticker(virtualSticker.getId() + ".webp");

                MineRedDotHelper.INSTANCE.setTabRedDot();
                MineRedDotHelper.INSTANCE.setNavRedDot();
                recordDownloadEvent(true, start, "TenorSticker", 1);
                waitMinDownloadTime(start);
                EventBus.getDefault().post(new StickerEvent(400001, "new tenor sticker"));
                return true;
            } else {
                recordDownloadEvent(false, start, "TenorSticker", 1);
                return false;
            }
        } else if (simpleSticker != null) {
            // This branch returns true unless a call throws. It sends Base_Download_Start and
            // Base_Download_Succ directly instead of going through recordDownloadEvent, so push
            // sources get no Noti prefix here.
            EventTracker.sendMap("Base_Download_Start",
                    EventBuilder2.newParams()
                            .put("type", "Mine")
                            .put("firstIn", String.valueOf(DateUtils.getFirstIn()))
                            .put("firstDay", String.valueOf(DateUtils.getFirstDay()))
                            .put("source", source)
                            .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                            .put("anim", "0")
                            .build());
            // Only a simple sticker that is already downloaded is uploaded from its file. Either
            // way its id is registered as a local sticker below.
            if (MineStickerUtils.isDownloaded(simpleSticker)) {
                String filePath = simpleSticker.getUri().getPath();
                OnlineSticker onlineSticker = StickerHelper.fromWhatsAppFile(filePath, "Mine", "download");
                if (onlineSticker != null) {
                    Logger.debug(TAG, "mine local sticker upload id : " + onlineSticker.getId() + " url : " + onlineSticker.getUrl()
                            + " shareLink = " + onlineSticker.getShareLink());
                }
            }
            LocalStickerHelper.addToLocalStickers(simpleSticker.getId() + ".webp");
            LocalStickerHelper.addNewSticker(simpleSticker.getId() + ".webp");
            MineRedDotHelper.INSTANCE.setTabRedDot();
            MineRedDotHelper.INSTANCE.setNavRedDot();
            waitMinDownloadTime(start);
            EventTracker.sendMap("Base_Download_Succ",
                    EventBuilder2.newParams()
                            .put("time_used", EventBuilder2.formatDuration(System.currentTimeMillis() - start))
                            .put("source", source)
                            .put("type", "Mine")
                            .put("anim", "0")
                            .put("firstIn", String.valueOf(DateUtils.getFirstIn()))
                            .put("firstDay", String.valueOf(DateUtils.getFirstDay()))
                            .build());
            EventBus.getDefault().post(new StickerEvent(400001, "new mine sticker"));
            return true;
        } else if (mixSticker != null) {
            EventTracker.sendMap("Base_Download_Start",
                    EventBuilder2.newParams()
                            .put("type", "MixSticker")
                            .put("firstIn", String.valueOf(DateUtils.getFirstIn()))
                            .put("firstDay", String.valueOf(DateUtils.getFirstDay()))
                            .put("source", source)
                            .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                            .put("anim", "0")
                            .build());
            // A missing file returns false before any upload or registration. By then only the
            // start event has been sent.
            File f = new File(mixSticker.getPath());
            if (!f.exists()) {
                Logger.debug(TAG, "mix sticker not exist ");
                return false;
            }
            try {

                OnlineSticker onlineSticker;
                Material rtr = mixSticker.getMaterial();
                // With a material, a single-material template is serialised to JSON. It is stored
                // under "s_tmpl:" plus the online id and embedded in the share link, and the
                // sticker is synced with the material's template id. Without a material, the file
                // is uploaded plainly.
                if (rtr != null) {
                    List materials = new ArrayList();
                    materials.add(rtr);
                    StickerTemplate tmpl = new StickerTemplate(materials);

                    Gson gson = new Gson();
                    String data = gson.toJson(tmpl);
                    Logger.debug(TAG, "originalTmpl data: " + data);

                    String shareLink = StickerHelper.buildShareLink(mixSticker.getSourceOriginal(), null, data, mixSticker.getOnlineId());
                    KeyValueStore.getInstance().put("s_tmpl:" + mixSticker.getOnlineId(), data);
                    onlineSticker = StickerHelper.syncSticker(f.getPath(), mixSticker.getClassification(), mixSticker.getOnlineId(), mixSticker.getSourceOnlineId(),
                            shareLink, rtr.getTid(), true, "download", "MixSticker", true);
                } else {
                    onlineSticker = StickerHelper.fromWhatsAppFile(f.getPath(), mixSticker.getClassification(), "download");
                }
                if (onlineSticker != null) {
                    EventTracker.sendMap("Sticker_Upload_Succ", EventBuilder2.newParams()
                            .put("portal", mixSticker.getUpdatePortal()).build());
                    Logger.debug(TAG, "mix sticker upload id : " + onlineSticker.getId() + " url : " + onlineSticker.getUrl()
                            + " shareLink = " + onlineSticker.getShareLink());
                }
                LocalStickerHelper.addToLocalStickers(mixSticker.getOnlineId() + ".webp");
                LocalStickerHelper.addNewSticker(mixSticker.getOnlineId() + ".webp");
                waitMinDownloadTime(start);
                EventTracker.sendMap("Base_Download_Succ",
                        EventBuilder2.newParams()
                                .put("time_used", EventBuilder2.formatDuration(System.currentTimeMillis() - start))
                                .put("source", "tenor")
                                .put("type", "MixSticker")
                                .put("anim", "0")
                                .put("firstIn", String.valueOf(DateUtils.getFirstIn()))
                                .put("firstDay", String.valueOf(DateUtils.getFirstDay()))
                                .build());
                EventBus.getDefault().post(new StickerEvent(400001, "new mix sticker"));
                return true;
            } catch (Throwable e) {
                Logger.error(TAG, "mix sticker bitmap error ", e);
                return false;
            }
        } else {
            try {
                // Forces a copy of the WA file into local storage unless it is already registered
                // as local. If that copy fails, a failed result event is sent.
                if (!prepareWaFile(true)) {
                    recordDownloadEvent(false, start, "WASticker", 0);
                    return false;
                }

                OnlineSticker online = StickerHelper.fromWhatsAppSticker(waSticker, "download");
                // A successful conversion becomes the current onlineSticker. Queries that look
                // only at onlineSticker, such as getItems, isLocked and isEditable, then see it,
                // while getSource still prefers waSticker.
                if (online != null) {
                    onlineSticker = online;
                } else {

                    // When no online sticker came back, event 400011 is posted and the download
                    // still counts as successful.
                    EventBus.getDefault().post(new StickerEvent(400011, String.valueOf(true)));
                }

                // The sticker is removed from WaStickerManager before its internal file name is
                // marked as new.
                WaStickerManager.removeSticker(waSticker);
                LocalStickerHelper.addNewSticker(waSticker.getInternalFileName());
                MineRedDotHelper.INSTANCE.setTabRedDot();
                MineRedDotHelper.INSTANCE.setNavRedDot();
                recordDownloadEvent(true, start, "WASticker", online != null ? online.getAnim() : 0);
                waitMinDownloadTime(start);
                EventBus.getDefault().post(new StickerEvent(400001, "new local wa sticker"));
                return true;
            } catch (Exception e) {
                Logger.exception(TAG, e);
                return false;
            }
        }
    }

    /**
     * Returns true straight away when the internal file name is already local. Otherwise it saves
     * from waSticker's path under obtainStickerKey. isCollected forces the save, while getPackName
     * does not and ignores the result.
     */
    private boolean prepareWaFile(boolean forced) {
        if (LocalStickerHelper.isLocalSticker(waSticker.getInternalFileName())) {
            return true;
        }

        return LocalStickerHelper.saveStickerFromPath(waSticker.getPath(), waSticker.obtainStickerKey(), forced);
    }

    private void recordDownloadEvent(boolean success, long startTime, String type, int anim) {
        // Failed durations get a leading "-" so they can be told apart from successful ones within
        // the same time_used field.
        String timed = (success ? "" : "-") + EventBuilder2.formatDuration(System.currentTimeMillis() - startTime);
        // The event name is "Noti_Download_Sticker" when the source contains "push", and
        // "Base_Download_Sticker" otherwise.
        String event = (isReady() ? "Noti" : "Base") + "_Download_Sticker";
        EventTracker.sendMap(event, EventBuilder2.newParams()
                .put("time_used", timed)
                .put("source", source)
                .put("result", success ? "success" : "failed")
                .put("type", type)
                .put("anim", String.valueOf(anim))
                .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLangOrDefault()))
                .put("firstIn", String.valueOf(DateUtils.getFirstIn()))
                .put("firstDay", String.valueOf(DateUtils.getFirstDay()))
                .build());
    }

    // Sleeps until the configured minimum time since start has passed.
    private void waitMinDownloadTime(long start) {
        long expectTime = ConfigLoader.getInstance().getSimulateStickerTime();
        // For example, an expectTime of 1500 with 400 ms already spent leaves 1100 ms to sleep.
        // Zero or negative config values never sleep. The upper bound skips sleeping when the
        // clock moves backwards and the elapsed time comes out negative. This blocks the calling
        // thread.
        long waitRemainTime = expectTime - (System.currentTimeMillis() - start);
        Logger.debug(TAG, "waitRemainTime: " + waitRemainTime + "; expectTime=" + expectTime);
        if (waitRemainTime > 0 && waitRemainTime <= expectTime) {
            try {
                Thread.sleep(waitRemainTime);
            } catch (Throwable e) {
                Logger.exception(TAG, e);
            }
        }
    }

    @Override
    public Pair getDownloadProgress() {
        // Returns the WA path first and the online id second. A missing part is an empty string,
        // never null.
        String key = "";
        String progressKey = "";

        if (onlineSticker != null) {
            key = onlineSticker.getId();
        }
        if (waSticker != null) {
            progressKey = waSticker.getPath();
        }
        return new Pair<>(progressKey, key);
    }

    @Override
    public boolean isSelected() {
        // Online stickers count as templates when their template flag is 1 or 3, and WA stickers
        // when they carry a templateId. reload uses this to decide between fingerprint and
        // template ids.
        if (onlineSticker != null) {
            return onlineSticker.getIsTemplate() == 1 || onlineSticker.getIsTemplate() == 3;
        } else if (waSticker != null) {
            return !StringUtils.isEmpty(waSticker.getTemplateId());
        }
        return false;
    }

    @Override
    public void setListener(ListListenerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void setSource(String source) {
        // Each time a source containing "push" is set, Noti_Sticker_Detail_Show is tracked again.
        this.source = source;
        if (isReady()) {
            EventTracker.track("Noti_Sticker_Detail_Show");
        }
    }

    @Override
    public boolean isReady() {
        // Decides the Noti or Base prefix in recordDownloadEvent. A null source is handed to
        // StringUtils.contains as is.
        return StringUtils.contains(source, "push");
    }

    @Override
    public void openDetail(OpenStickerDetailParams detailParams) {
        this.detailParams = detailParams;
    }

    @Override
    public void addSticker(MixSticker mixSticker) {
        // Clears every other form, because nearly every query checks the WA and online fields
        // before the mix field. Without this, a previously set sticker would hide the mix sticker.
        this.mixSticker = mixSticker;
        waSticker = null;
        onlineSticker = null;
        virtualSticker = null;
        simpleSticker = null;
    }

    @Override
    public List getItems() {
        // Falls back to the shared immutable empty list, so callers must not add to the result.
        return (onlineSticker == null || CollectionUtils.isEmpty(onlineSticker.getTags())) ? Collections.EMPTY_LIST : onlineSticker.getTags();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Gives the same box check as isPreviewing.
        return isPreviewing();
    }

    @Override
    public Object getTag() {
        // Covers only the WA, online and virtual forms. A mix or simple sticker yields null here,
        // unlike getData.
        if (waSticker != null) {
            return waSticker;
        } else if (onlineSticker != null) {
            return onlineSticker;
        } else if (virtualSticker != null) {
            return virtualSticker;
        }
        return null;
    }

    @Override
    public boolean isPremium() {
        // True for a WA sticker or when the file for stickerId exists, without building a
        // WASticker.
        return waSticker != null || StickerFile.of(stickerId).exists();
    }

    @Override
    public boolean isEditable() {
        // Requires an id starting with "sticker_show_" and an author equal to the signed-in user's
        // id. A null id or author on a set sticker would throw here.
        return onlineSticker != null && onlineSticker.getId().startsWith("sticker_show_")
                && onlineSticker.getAuthorId().equals(UserCenter.getInstance().getUserId());
    }

    @Override
    public boolean isSaved() {
        // Checks the local-sticker registry under the same file names that getSource returns.
        // Simple stickers use their own downloaded flag instead.
        if (waSticker != null) {
            return LocalStickerHelper.isLocalSticker(waSticker.getInternalFileName());
        } else if (onlineSticker != null) {
            return LocalStickerHelper.isLocalSticker(onlineSticker.getId() + ".webp");
        } else if (virtualSticker != null) {
            return LocalStickerHelper.isLocalSticker(virtualSticker.getId() + ".webp");
        } else if (mixSticker != null) {
            boolean isDownloaded = LocalStickerHelper.isLocalSticker(mixSticker.getOnlineId() + ".webp");
            Logger.debug(TAG, "mix sticker isDownloaded = " + isDownloaded);
            return isDownloaded;
        } else if (simpleSticker != null) {
            boolean isDownloaded = simpleSticker.isDownloaded();
            Logger.debug(TAG, "mine local sticker isDownloaded = " + isDownloaded);
            return isDownloaded;
        }
        return false;
    }

    @Override
    public boolean isExpired() {
        // Reports animation: online anim equal to 1, the WA sticker's own flag, or any virtual
        // sticker. isBoxPackWhitelisted uses it to pick the box pack.
        if (onlineSticker != null) {
            return onlineSticker.getAnim() == 1;
        } else if (waSticker != null) {
            return waSticker.isAnim();
        } else if (virtualSticker != null) {
            return true;
        }
        return false;
    }

    @Override
    public void addVirtualSticker(VirtualSticker vs) {
        // Unlike addSticker, this leaves the other forms set. Most queries honour the virtual
        // sticker only when no WA or online sticker is present.
        virtualSticker = vs;
    }

    @Override
    public void removeSticker(String data) {
        // The stored value only takes effect in WASticker objects that getWaSticker builds after
        // this call.
        templateId = data;
    }

    @Override
    public String getTitle() {
        // With no online sticker, this returns the short id from the last share-link call, or null
        // before any.
        return onlineSticker != null ? onlineSticker.getShortId() : shortId;
    }

    @Override
    public boolean isPublished() {
        if (waSticker != null) {
            // Only WA stickers are compared, by path, against the standard preset. Every other
            // form returns false.
            return BrandHelper.isStandardPresetEqual(waSticker.getPath());
        }
        return false;
    }

    @Override
    public StickerPack getStickerPack() {
        // A pack is built only for a sticker that isSaved reports as local. For example, a saved
        // online sticker "abc" leads to createBoxPacks("abc.webp").
        if (!isSaved()) {
            return null;
        }

        String source = getSource();
        return StringUtils.isEmpty(source) ? null : PackBoxHelper.createBoxPacks(source);
    }

    @Override
    public void clearCache() {
        // Dropping the listener stops callbacks from reaching the screen, but late responses still
        // replace onlineStickers.
        listener = null;
    }

    @Override
    public String getSource() {
        // Gives the file name the sticker is registered under. isSaved, isPreviewing and the
        // isCollected branches use the same id plus ".webp" naming.
        if (waSticker != null) {
            return waSticker.getInternalFileName();
        } else if (onlineSticker != null) {
            return onlineSticker.getId() + ".webp";
        } else if (virtualSticker != null) {
            return virtualSticker.getId() + ".webp";
        } else if (mixSticker != null) {
            String fileName = mixSticker.getOnlineId() + ".webp";
            Logger.debug(TAG, "mix sticker fileName = " + fileName);
            return fileName;
        } else if (simpleSticker != null) {
            String fileName = simpleSticker.getId() + ".webp";
            Logger.debug(TAG, "mine local sticker fileName = " + fileName);
            return fileName;
        }

        return null;
    }

    @Override
    public Object getData() {
        // Returns the first form that is set. Otherwise it resolves stickerId: a local file builds
        // and stores a WASticker, and anything else makes a blocking fetchStickerInfoSync call.
        // Its result, which may be null, becomes onlineSticker.
        if (waSticker != null) {
            return waSticker;
        } else if (onlineSticker != null) {
            return onlineSticker;
        } else if (virtualSticker != null) {
            return virtualSticker;
        } else if (mixSticker != null) {
            return mixSticker;
        } else if (simpleSticker != null) {
            return simpleSticker;
        }
        StickerFile sf = StickerFile.of(stickerId);
        if (sf.exists()) {
            return waSticker = getWaSticker();
        } else {
            // The third argument is true unless the id contains "sticker_show".
            onlineSticker = StickerApi.fetchStickerInfoSync(stickerId, source, !StringUtils.contains(stickerId, "sticker_show"), 10000L);
        }
        return onlineSticker;
    }

    @Override
    public boolean isLocked() {
        // Only HD flag 1 counts here, while isAdded also accepts flag 2 and VIP level 1.
        return onlineSticker != null && onlineSticker.getIsHD() == 1;
    }

    @Override
    public String getKeyword() {
        // Uses the online id when an online sticker is set, otherwise the cached short id.
        return onlineSticker != null ? onlineSticker.getId() : (shortId);
    }

    @Override
    public WASticker getWaSticker() {
        // Builds a new WASticker from the stickerId file on every call and replaces the waSticker
        // field. The internal name is set after the md5 and fingerprint, so obtainStickerKey runs
        // on a populated object.
        Logger.debug(TAG, "loadSticker " + stickerId);
        StickerFile img = StickerFile.of(stickerId);
        waSticker = new WASticker();
        waSticker.setPath(img.getPath());
        waSticker.setAuthor(UserCenter.randomDefaultName());
        waSticker.setCreateTime(img.lastModified());
        waSticker.setSize(img.getSize());
        waSticker.setFingerPrint(ImageHashUtils.fingerprint(waSticker.getPath()));

        String md5 = AppUtils.fileMd5(img);
        waSticker.setMd5(md5);
        waSticker.setInternalFileName("sticker_wa_" + waSticker.obtainStickerKey() + ".webp");
        waSticker.setTemplateId(templateId);
        return waSticker;
    }

    @Override
    public void setName(String value) {
        // Must be called before getData, getWaSticker, isOnline or isPremium, since they all
        // locate files through this id.
        stickerId = value;
    }

    @Override
    public String getPackName() {
        // For an online sticker, the link is reused or created by ensureShareLink. Otherwise the
        // WA sticker's md5, fingerprint and internal name are refreshed from its path, the file is
        // saved without forcing, and the sticker is converted for sharing.
        if (onlineSticker != null) {
            return shareLink = ensureShareLink(onlineSticker);
        } else {
            try {
                StickerFile s = StickerFile.of(waSticker.getPath());
                String md5 = AppUtils.fileMd5(s);
                waSticker.setMd5(md5);
                waSticker.setFingerPrint(ImageHashUtils.fingerprint(waSticker.getPath()));
                waSticker.setInternalFileName("sticker_wa_" + waSticker.obtainStickerKey() + ".webp");

                prepareWaFile(false);

                OnlineSticker online = StickerHelper.fromWhatsAppSticker(waSticker, "share");
                if (online != null) {
                    return shareLink = ensureShareLink(online);
                }
            } catch (Exception e) {
                // Any exception, including one from a null waSticker, is logged and leads to the
                // null return below.
                Logger.exception(TAG, e);
            }
        }

        return null;
    }

    // Returns the sticker's share link, creating one when it has no valid link yet.
    private String ensureShareLink(OnlineSticker sticker) {
        // A valid existing link is returned as is. Otherwise buildLink is asked for one, which is
        // stored on the sticker and sent to the server only when its first value is true. Its
        // second value is returned either way, and shortId is refreshed on both paths.
        if (ShareLinkHelper.isValidLink(sticker.getShareLink())) {
            shortId = sticker.getShortId();
            return sticker.getShareLink();
        }

        Pair<Boolean, String> p = ShareLinkHelper.buildLink(ShareLinkHelper.ShareLinkType.STICKER, sticker.getId(),
                sticker.getShortId());
        if (p.first) {
            sticker.setShareLink(p.second);
            StickerApi.updateShareLink(sticker);
        }
        shortId = sticker.getShortId();
        return p.second;
    }

    @Override
    public OnlineSticker getOnlineSticker() {
        // Can change after isCollected converts a WA sticker or after getData fetches by id.
        return onlineSticker;
    }
}
