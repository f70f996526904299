/*
 * Inserts native-ad items into a feed page that is being appended, using per-feed start and
 * interval values read from the remote ad-feed JSON config. Positions are counted in units, where
 * a JoinFeedItem is worth rate units and any other item one, so the spacing continues across pages
 * from the last ad in the list already shown. Each insert asks AdPlacements for an ad under a slot
 * id built by getSlotId from the feed name and the running ad count. The insert is skipped when no
 * valid ad is returned.
 */
package app.tools;

import app.feed.FeedAdItem;
import app.feed.JoinFeedItem;

import app.config2.ConfigLoader;

import logging.Logger;

import android.text.TextUtils;

import com.bratelio.sticker.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdInfo;

import ads.config.AdPlacements;

public abstract class FeedAdHelper {

    /**
     * 根据 prop 返回对应的广告位 id，id遵守一定的命名规则
     */
    public static String getSlotId(String prop, int insertOffset) {
        // An offset past the last slot stays on that slot, and an unknown prop falls back to sl2.
        // For example, home_card with offset 3 gives hl2, and pack_online with offset 2 gives pl3
        // only when the extended list is on, else pl2.
        if (StringUtils.equals(prop, "pack_online")) {
            if (AdPlacements.isPackListExtended()) {
                if (insertOffset == 0) {
                    return "pl1";
                } else if (insertOffset == 1) {
                    return "pl2";
                } else {
                    return "pl3";
                }
            } else {
                if (insertOffset == 0) {
                    return "pl1";
                } else {
                    return "pl2";
                }
            }
        } else if (StringUtils.equals(prop, "sticker_online")) {
            if (insertOffset == 0) {
                return "sl1";
            } else if (insertOffset == 1) {
                return "sl2";
            } else {
                return "sl3";
            }
        } else if (StringUtils.equals(prop, "bookmark_online")) {
            return "bl1";
        } else if (StringUtils.equals(prop, "home_card")) {
            if (insertOffset == 0) {
                return "hl1";
            } else {
                return "hl2";
            }
        } else if (StringUtils.equals(prop, "pack_related")) {
            if (insertOffset == 0) {
                return "prb1";
            } else if (insertOffset == 1) {
                return "prb2";
            } else {
                return "prb3";
            }
        } else if (StringUtils.equals(prop, "sticker_related")) {
            return "srrb1";
        } else if (StringUtils.equals(prop, "pack_featured")) {
            if (insertOffset == 0) {
                return "pf1";
            } else if (insertOffset == 1) {
                return "pf2";
            } else {
                return "pf3";
            }
        } else if (StringUtils.equals(prop, "sticker_featured")) {
            if (insertOffset == 0) {
                return "sf1";
            } else if (insertOffset == 1) {
                return "sf2";
            } else {
                return "sf3";
            }
        } else {
            return "sl2";
        }
    }

    /**
     * start is the number of units before the first ad, and interval is the number of units
     * between ads, both before scaling by rate.
     */
    public static class FeedAdConfig {
        public int start;
        public int interval;

        FeedAdConfig(int start, int interval) {
            this.start = start;
            this.interval = interval;
        }

        @Override
        public String toString() {
            return "FeedAdConfig{" +
                    "start=" + start +
                    ", interval=" + interval +
                    '}';
        }
    }

    public static FeedAdConfig parseFeedConfig(String prop) {
        try {
            String content = ConfigLoader.getInstance().getAdFeedConf();
            // A missing prop key or a missing start or interval field throws JSONException, which
            // makes the method return null.
            JSONObject posObj = new JSONObject(content).getJSONObject(prop);
            int start = posObj.getInt("start");
            int interval = posObj.getInt("interval");
            return new FeedAdConfig(start, interval);
        } catch (JSONException ignored) {
        }
        return null;
    }

    private static int insertAds(String prop,
                                 FeedAdConfig posConf,
                                 List originList,
                                 List newList,
                                 int rate) {
        // A missing config, a negative start or an interval below 1 means no ads, and newList is
        // left unchanged.
        if (posConf == null || posConf.start < 0 || posConf.interval < 1) {
            return 0;
        }

        int adOffset = -1;
        int start = posConf.start * rate;
        int interval = posConf.interval * rate;
        if (!originList.isEmpty()) {
            // When the original list already has items, the configured start no longer applies;
            // the start is recomputed below from the items after the last ad.
            start = 0;
        }

        // 统计原列表最后一个广告之后的条目数
        int itemCount = 0;
        // adOffset becomes the index of the last ad in the original list, or stays -1 when there
        // is none. For example, with rate 2 and interval 8, the list [x, Ad, y, Join] gives
        // adOffset 0 and itemCount 1+2=3, so start = 8-3 = 5.
        if (!originList.isEmpty()) {
            for (Object o : originList) {
                if (o instanceof FeedAdItem) {
                    adOffset++;
                    itemCount = 0;
                } else if (o instanceof JoinFeedItem) {
                    itemCount += rate;
                } else {
                    itemCount += 1;
                }
            }
            start = interval - itemCount;
        }

        // The loop walks a copy because inserting into newList would otherwise shift the indices
        // being visited.
        List tempList = new ArrayList(newList);
        int i = 0;
        int realIndex = 0;
        int insertedCount = 0;
        for (int k = 0; k < tempList.size(); k++, i++) {
            // This is tested before the current item's extra width is added, so a JoinFeedItem
            // pushes back only the positions after it. i always equals k.
            boolean insertable = (i + realIndex - start) % interval == 0;
            if (tempList.get(k) instanceof JoinFeedItem) {
                realIndex += rate - 1;
            }
            if (k - start >= 0 && insertable) {// 当前是合适的位置
                if (!(tempList.get(k) instanceof FeedAdItem)) {// 当前不是广告。
                    adOffset++;
                    AdInfo adInfo;
                    // sticker_related always uses the single slot srrb1, with no position suffix.
                    if (TextUtils.equals(prop, "sticker_related")) {
                        adInfo = AdPlacements.getAdInfo("srrb1");
                    } else {
                        String id = getSlotId(prop, adOffset);
                        // The suffix is the absolute feed position, counting earlier pages and ads
                        // inserted so far. For example, sl1#12.
                        id = id + "#" + (originList.size() + i + insertedCount);
                        adInfo = AdPlacements.getAdInfo(id);
                    }

                    if (adInfo != null && adInfo.isValid()) {// 按需要插入
                        // Offsetting by insertedCount accounts for the ads already added ahead of
                        // k in newList.
                        newList.add(k + insertedCount, new FeedAdItem(adInfo));
                        insertedCount += 1;
                    } else {
                        // This undoes the increment, so the next insertable position retries the
                        // same slot number.
                        adOffset--;
                    }
                }
            }
        }

        return insertedCount;
    }

    /**
     * newList is changed in place, and the return value is the number of ads inserted.
     */
    public static int insertFeedAds(String prop,
                                    List originList,
                                    List newList,
                                    int rate) {
        FeedAdHelper.FeedAdConfig posConf = FeedAdHelper.parseFeedConfig(prop);
        Logger.debug("FeedAdHelper", "insertFeedAd: portal=" + prop + "; posConf=" + posConf +
                "; srcList=" + originList.size() +
                "; newList=" + newList.size());
        return FeedAdHelper.insertAds(prop, posConf, originList, newList, rate);
    }
}
