/*
 * Decides when to preload and show page-change interstitial ads, using one shared page-change
 * counter and two shown flags. preloadPageChangeAd counts each change and preloads the periodic
 * "pci1" ad or the one-off "pcbi1" ad two changes before each is due. showPageChangeAd tries the
 * periodic ad first, falls back to the one-off, renders whichever is cached and updates the flags.
 * A periodic show resets the counter, and resetCounters clears the counter and both flags. Config
 * values below 1 turn a slot off.
 */
package app.brand;

import app.core.AppLifecycleObserver;
import app.feed2.PageChangeAdController;
import app.config2.ConfigLoader;

import android.app.Activity;

import com.bratelio.sticker.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ads.AdWrapper;
import ads.manager.AdManager;
import ads.config.AdPlacements;
import adutil.AdRenderer;
import logging.Logger;

public abstract class PageChangeAdHelper {
	/**
	 * Counts page changes since start, since the last periodic ad or since resetCounters.
	 */
	private final static AtomicInteger pageChangeCount = new AtomicInteger(0);

	/**
	 * Set once the one-off ad has been shown; it blocks the one-off until resetCounters runs.
	 */
	private final static AtomicBoolean beginShown = new AtomicBoolean(false);
	/**
	 * Set once a periodic ad has been shown; it also blocks the one-off ad until resetCounters
	 * runs.
	 */
	private final static AtomicBoolean rateShown = new AtomicBoolean(false);

	public static final PageChangeAdController interstitialSlot =
			new PageChangeAdController(
					"mmci1",
					"mmci1",
					AdPlacements::createLoadInfo,
					AdPlacements::createShowInfo
			);

	/**
	 * Jumps the counter to rate so the periodic checks pass at once. For example, rate 5 sets
	 * count 5, so needShowByRate is true and the next preload raises the count to 6, which is at
	 * least 3. Nothing happens if either value is below 1.
	 */
	public static void forcePreload() {
		Logger.debug("AD.PageChange", "forcePreload start");
		// 小于1则不展示
		long begin = ConfigLoader.getInstance().getPageChangeBegin();
		long rate = ConfigLoader.getInstance().getPageChangeRate();

		if (rate < 1 || begin < 1) {
			return;
		}

		Logger.debug("AD.PageChange", "forcePreload set");
		pageChangeCount.set((int) rate);
	}

	/**
	 * Uses the same gates as needShowByBegin, without the previous-activity check, and turns true
	 * two changes early. For example, begin 5 preloads from count 2 (5 - 1 - 2), while showing
	 * waits for count 4.
	 */
	private static boolean needPreloadByBegin() {
		Logger.debug("AD.PageChange", "needPreloadByBegin");
		// 小于1则不展示
		long begin = ConfigLoader.getInstance().getPageChangeBegin();
		long rate = ConfigLoader.getInstance().getPageChangeRate();

		// 已经展示了则不展示
		if (beginShown.get()) {
			Logger.debug("AD.PageChange", "needPreloadByBegin false -> { begin is showed }");
			return false;
		}
		if (rateShown.get()) {
			Logger.debug("AD.PageChange", "needPreloadByBegin false -> { rate is showed }");
			return false;
		}

		if (begin < 1) {
			Logger.debug("AD.PageChange", "needPreloadByBegin false -> { begin < 1 }");
			return false;
		}

		// 如果关闭了rate，则仅考虑begin
		if (begin > rate && rate > 0) {
			Logger.debug("AD.PageChange", "needPreloadByBegin false -> { begin > rate And rate > 0}");
			return false;
		}

		long count = pageChangeCount.get();
		boolean preloadResult = count >= (begin - 1 - 2);
		Logger.debug("AD.PageChange", "needPreloadByBegin " + preloadResult + " { " + count + " >= " + (begin - 1) + "-2 }");
		return preloadResult;
	}

	/**
	 * Turns true two changes before a periodic show. For example, rate 5 preloads from count 3.
	 */
	private static boolean needPreloadByRate() {
		Logger.debug("AD.PageChange", "needPreloadByRate");
		// 小于1则不展示
		long rate = ConfigLoader.getInstance().getPageChangeRate();

		if (rate < 1) {
			Logger.debug("AD.PageChange", "needPreloadByRate false -> { rate < 1 }");
			return false;
		}

		long count = pageChangeCount.get();
		boolean preloadResult = count >= (rate - 2);
		Logger.debug("AD.PageChange", "needPreloadByRate " + preloadResult + " -> { " + count + " >= " + rate + "-2 }");
		return preloadResult;
	}

	/**
	 * Turns false when AppLifecycleObserver.isPreFnActivity() is true. Otherwise it is true from
	 * count begin - 1, so begin 3 shows at count 2.
	 */
	private static boolean needShowByBegin() {
		Logger.debug("AD.PageChange", "needShowByBegin");
		boolean preIsFn = AppLifecycleObserver.isPreFnActivity();
		if (preIsFn) {
			Logger.debug("AD.PageChange", "needShowByBegin false -> { preIsFn }");
			return false;
		}

		// 小于1则不展示
		long begin = ConfigLoader.getInstance().getPageChangeBegin();
		long rate = ConfigLoader.getInstance().getPageChangeRate();

		// 已经展示了则不展示
		if (beginShown.get()) {
			Logger.debug("AD.PageChange", "needShowByBegin false -> { begin is showed }");
			return false;
		}
		if (rateShown.get()) {
			Logger.debug("AD.PageChange", "needShowByBegin false -> { rate is showed }");
			return false;
		}

		if (begin < 1) {
			Logger.debug("AD.PageChange", "needShowByBegin false -> { begin < 1 }");
			return false;
		}

		// 如果关闭了rate，则仅考虑begin
		if (begin > rate && rate > 0) {
			Logger.debug("AD.PageChange", "needShowByBegin false -> { begin > rate And rate > 0 }");
			return false;
		}

		long count = pageChangeCount.get();
		boolean showResult = count >= (begin - 1);
		Logger.debug("AD.PageChange", "needShowByBegin " + showResult + " { " + count + " >= " + (begin - 1) + " }");
		return showResult;
	}

	/**
	 * Has the same isPreFnActivity gate. It is true once the count reaches rate, so rate 5 shows
	 * at count 5.
	 */
	private static boolean needShowByRate() {
		Logger.debug("AD.PageChange", "needShowByRate");
		boolean preIsFn = AppLifecycleObserver.isPreFnActivity();
		if (preIsFn) {
			Logger.debug("AD.PageChange", "needShowByRate false -> { preIsFn }");
			return false;
		}

		// 小于1则不展示
		long rate = ConfigLoader.getInstance().getPageChangeRate();
		if (rate < 1) {
			Logger.debug("AD.PageChange", "needPreloadByRate false -> { rate < 1 }");
			return false;
		}

		long count = pageChangeCount.get();
		boolean showResult = count >= rate;
		Logger.debug("AD.PageChange", "needPreloadByRate " + showResult + " -> { " + count + " >= " + rate + " }");
		return showResult;
	}

	/**
	 * The counter is increased before the checks so they see this change. Both slots may preload
	 * in the same call.
	 */
	public static void preloadPageChangeAd() {
		Logger.debug("AD.PageChange", "preloadPageChangeAd");
		pageChangeCount.incrementAndGet();

		if (needPreloadByRate()) {
			Logger.debug("AD.PageChange", "preloadPageChangeAd preload rate");
			AdManager.getInstance().preloadAds(AdPlacements.create("pci1"));
		}

		if (needPreloadByBegin()) {
			Logger.debug("AD.PageChange", "preloadPageChangeAd preload begin");
			AdManager.getInstance().preloadAds(AdPlacements.create("pcbi1"));
		}
	}

	public static void resetCounters() {
		Logger.debug("AD.PageChange", "reset { count -> 0; begin -> false; rate -> false }");
		pageChangeCount.set(0);
		// 恢复状态，满足条件则可以继续展示下次
		beginShown.set(false);
		rateShown.set(false);
	}

	public static boolean showPageChangeAd(Activity activity) {
		Logger.debug("AD.PageChange", "showPageChangeAd");
		if (ViewUtils.isContextDestroyed(activity)) {
			Logger.debug("AD.PageChange", "showPageChangeAd false -> { activity id dead }");
			return false;
		}

		boolean fromBegin = false;
		AdWrapper targetAd = null;
		if (needShowByRate()) {
			targetAd = AdManager.getInstance().loadAdFromCache(AdPlacements.create("pci1"), true);
		}

		// If the periodic ad is due but not cached, the one-off is tried instead when it is
		// eligible.
		if (targetAd == null && needShowByBegin()) {
			targetAd = AdManager.getInstance().loadAdFromCache(AdPlacements.create("pcbi1"), true);
			fromBegin = true;
		}

		if (targetAd == null) {
			Logger.debug("AD.PageChange", "showPageChangeAd false -> { adWrapper == null }");
			return false;
		} else {
			Logger.debug("AD.PageChange", "showPageChangeAd true -> { adWrapper render }");
			AdRenderer.render(activity, targetAd, targetAd.getAdId());
		}

		// Only a periodic show resets the counter. A one-off show leaves the count running toward
		// the next periodic ad.
		if (fromBegin) {
			Logger.debug("AD.PageChange", "set { begin -> true }");
			beginShown.set(true);
		} else {
			Logger.debug("AD.PageChange", "set { count -> 0; rate -> true }");
			rateShown.set(true);
			// 是rate广告，重置计数器，重新计数
			pageChangeCount.set(0);
		}
		return true;
	}
}
