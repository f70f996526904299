/*
 * Decides what the user sees when leaving the main screen: a cached ad shown in an exit dialog or,
 * for a pre-shown native ad, a bottom sheet, or a rating prompt when no ad is ready. tryShowAd and
 * showPreloadedAd take an ad from the AdManager cache, register the shared adListener for its
 * placement and pass the ad to showAd. showAd refuses while dialog or quitSheet is set, so at most
 * one exit surface exists at a time. The dismiss listeners clear those fields, which lets a later
 * call show again. release drops the activity and unregisters adListener; surfaces stay open until
 * dismissDialogs runs.
 */
package app.main

import android.view.View
import analytics.EventTracker
import app.brand.PageChangeAdHelper
import app.config2.ConfigLoader
import app.login.ActivityRef
import app.rate.RateDialogFragment2
import app.rate.RatePrompter
import app.sticker.helper.DateUtils
import app.tools.ExitDialog
import app.tools.QuitSheet
import ads.AdInfo
import ads.AdType
import ads.AdWrapper
import adlistener.AdListener2
import ads.manager.AdManager
import ads.manager.AdPlacementKeys
import com.google.android.gms.ads.nativead.NativeAd
import com.calrolin.common.utils.ThreadUtils
import com.bratelio.sticker.moudle.search.SearchActivity
import com.bratelio.sticker.utils.ViewUtils
import ads.config.AdPlacements
import ads.placement.AdPreloader
import adutil.AdRenderer
import ads.validation.AdValidator

/**
 * 退出广告控制器
 * 负责处理退出应用时的广告逻辑
 */
class QuitAdController(activityRef: ActivityRef?) {
    /**
     * Cleared by release(), so the click handlers check it for null before finishing the activity
     * or opening search.
     */
    var activity: ActivityRef? = activityRef
        private set
    /**
     * Non-null only while an exit dialog exists; its dismiss listener resets it, and it is half of
     * the guard in showAd and tryShowAd.
     */
    var dialog: ExitDialog? = null
        private set
    /**
     * The other half of that guard, reset by the dismissListener set in showQuitSheet.
     */
    private var quitSheet: QuitSheet? = null
    private val adEnabled: Boolean = DateUtils.isFirstLaunch()

    /**
     * One instance serves both entry points; it is added per placement when a cached ad is taken
     * and removed only in release().
     */
    private val adListener: AdListener2 = object : AdListener2() {
        override fun onAdShown(adWrapper: AdWrapper) {
            // Once an ad is on screen, both the quit placement and AdPreloader are refilled so the
            // next exit finds an ad ready.
            AdManager.getInstance().preloadAds(
                AdPlacements.getAdInfo(AdPlacementKeys.quitKey())
            )
            AdPreloader.preload(AdPlacements.getQuitAdInfo())
        }

        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
            // Ad callbacks may arrive off the main thread, and views and dialogs must be touched
            // on it.
            ThreadUtils.runOnUiThread {
                // An ad accepted by AdValidator is rendered through AdRenderer and returns early;
                // any other ad goes to showAd as a normal exit ad, which still declines if a
                // surface is already open.
                if (AdValidator.isValid(adWrapper)) {
                    AdRenderer.render(
                        this@QuitAdController.activity,
                        adWrapper,
                        AdPlacementKeys.quitKey()
                    )
                    return@runOnUiThread
                }
                showAd(adWrapper, false)
            }
        }

        // Closes whichever surface is open. Dismissing the dialog fires its dismiss listener,
        // which releases the ad, clears the field and runs onAdClose.
        override fun onAdClosed(adWrapper: AdWrapper) {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }

            if (quitSheet != null && quitSheet!!.dialog != null && quitSheet!!.dialog!!.isShowing) {
                quitSheet!!.dismiss()
            }
        }
    }

    init {
        AdManager.getInstance().logCacheStatusAsync()
        PageChangeAdHelper.resetCounters()
    }

    /**
     * Returns false without showing anything if the activity is destroyed or invalid or a surface
     * is already open. Otherwise it picks the surface: preShow true with a NATIVE ad opens the
     * quit sheet, preShow true with another type opens the dialog in pre-show mode, and preShow
     * false always opens the dialog. onAdClose only reaches the dialog path.
     */
    private fun showAd(adWrapper: AdWrapper, preShow: Boolean, onAdClose: () -> Unit = {}): Boolean {
        if (ViewUtils.isContextDestroyed(activity) || activity?.isInvalid == true
            || dialog != null || quitSheet != null
        ) {
            return false
        }

        val ad = adWrapper.adObject
        if (ad is NativeAd) {
            ad.adChoicesInfo
        }

        // Check if preShow is true and the AdWrapper.AdInfo type is NATIVE
        if (preShow && adWrapper.adInfo.type == AdType.NATIVE) {
            showQuitSheet(adWrapper)
        } else {
            showDialog(preShow, adWrapper, onAdClose)
        }

        // Only the pre-show path records a display event here.
        if (preShow) {
            EventTracker.track("Main_Quit_Ad_Showed")
        }

        return true
    }

    /**
     * Not cancelable, so only a button or dismissDialogs/onAdClosed can close it. Back finishes
     * the activity and tracks it the same way the sheet's quit button does.
     */
    private fun showDialog(preShow: Boolean, adWrapper: AdWrapper, onAdClose: () -> Unit) {
        dialog = ExitDialog(activity, preShow)
        dialog!!.setAd(adWrapper)
        dialog!!.setCancelable(false)
        dialog!!.setBackClickListener(View.OnClickListener { btn ->
            EventTracker.track("Main_Quit_OK")
            if (activity != null) activity!!.finish()
        })
        // The rate button, and back outside search mode, open the rate prompt as settings' Rate us
        // does.
        dialog!!.setPrimaryClickListener(View.OnClickListener { btn ->
            activity?.let { RatePrompter.openRatePrompt(it) }
        })
        dialog!!.setSecondaryClickListener(View.OnClickListener { btn ->
            activity?.let { SearchActivity.startWithParams(it, "Quit") }
            EventTracker.track("Main_Quit_Search")
        })
        dialog!!.show()
        // Clearing the field re-opens the guards in showAd and tryShowAd; onAdClose runs on every
        // dismissal, including those from dismissDialogs or onAdClosed. Set after show(), whose
        // onCreate sets the dialog's own listener (the ad's release), which this one takes over.
        dialog!!.setOnDismissListener { dialogInterface ->
            AdRenderer.release(adWrapper)
            dialog = null
            onAdClose.invoke()
        }
    }

    private fun showQuitSheet(adWrapper: AdWrapper) {
        // A remote config flag chooses the sheet's style.
        val qd1Style = ConfigLoader.getInstance().getIsAdQd1Style()
        quitSheet = QuitSheet.create(qd1Style)

        quitSheet?.apply {
            this.ad = adWrapper
            // Uses the same handlers as the dialog's back and search buttons, so both surfaces
            // track the same events.
            primaryClickListener = this@QuitAdController::onQuitClick
            secondaryClickListener = this@QuitAdController::onQuitSearch
            // Only reopens the guard; unlike the dialog, it neither releases the ad nor runs a
            // close callback.
            dismissListener = { quitSheet = null }
            show(this@QuitAdController.activity!!.supportFragmentManager, "main_quit_dlg")
        }
    }

    /**
     * 退出确认按钮点击处理
     */
    private fun onQuitClick(): kotlin.Unit {
        EventTracker.track("Main_Quit_OK")
        if (activity != null) activity!!.finish()
    }

    /**
     * 搜索按钮点击处理
     */
    private fun onQuitSearch(): kotlin.Unit {
        activity?.let { SearchActivity.startWithParams(it, "Quit") }
        EventTracker.track("Main_Quit_Search")
    }

    /**
     * After this, AdManager no longer calls adListener, and click handlers that need the activity
     * do nothing.
     */
    fun release() {
        activity = null
        AdManager.getInstance().removeListener(adListener)
    }

    /**
     * Each dismissal runs that surface's dismiss listener, which clears the field.
     */
    fun dismissDialogs() {
        if (dialog != null) {
            dialog!!.dismiss()
        }

        if (quitSheet != null) {
            quitSheet!!.dismiss()
        }
    }

    /**
     * Uses the pre-show placement. The listener is added before showAd runs, so it stays
     * registered even if showAd declines. The result is false when the cache is empty, otherwise
     * it is showAd's answer.
     */
    fun showPreloadedAd(): Boolean {
        EventTracker.track("Main_Quit_Ad_PreShow")
        // 检查预加载广告是否可用
        var adInfo = AdPlacements.getAdInfo(AdPlacementKeys.preShowKey())
        var adWrapper =
            AdManager.getInstance().loadAdFromCache(adInfo, true)
        if (adWrapper != null) {
            AdManager.getInstance().addListener(adInfo, adListener)
            return showAd(adWrapper, true)
        }
        return false
    }

    fun tryShowAd(showAdSuccessCallback: () -> Unit): Boolean {
        // An open surface blocks a second one, even if it is only the pre-show sheet.
        if (dialog != null || quitSheet != null) return false

        // 检查广告是否可以展示
        if (!AdPreloader.isReady()) {
            // 广告不可用时启动评分器
            if (!RatePrompter.isRateEnabled()) {
                // Reached only when AdPreloader has no ad ready and RatePrompter.isRateEnabled()
                // returns false.
                RateDialogFragment2.showIfEligible(activity, false)
            }
            return false
        }

        val placement = AdPlacements.getAdInfo(AdPlacementKeys.quitKey())

        // Starts a refill before taking from the cache, so a later exit can find an ad.
        AdManager.getInstance().preloadAds(placement)

        val adWrapper = AdManager.getInstance().loadAdFromCache(placement, false)
        if (adWrapper != null) {
            AdManager.getInstance().addListener(placement, adListener)
            // The callback runs only when the dialog is dismissed. The result of showAd is
            // ignored, so true means a cached ad was found, not that it was shown.
            showAd(adWrapper, false, showAdSuccessCallback)
            return true
        }
        return false
    }
}
