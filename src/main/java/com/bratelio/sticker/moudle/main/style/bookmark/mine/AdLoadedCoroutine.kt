package com.bratelio.sticker.moudle.main.style.bookmark.mine

import ad.LoadedAd
import adrender.AdViewFactory
import logging.Logger
import ui.ViewUtils

internal class AdLoadedCoroutine(
    private val ad: LoadedAd?,
    private val activity: MineBookmarkDetailActivity,
) {
    fun run() {
        // A null ad, or no view for it, returns before the loading view is hidden and the badge shown.
        val adItem = ad ?: return
        val adView = AdViewFactory.create(
            activity.mBinding.adContainer, adItem.adInfo().key().hashCode(),
        ) ?: return
        ViewUtils.updateVisibility(activity.mBinding.adLoading, false)
        ViewUtils.updateVisibility(activity.mBinding.adBadge, true)
        Logger.debug(activity.logTag, "onAdLoadSucc and rander ad")
        adView.bind(adItem)
        // The view is attached only after it has been bound to the ad.
        activity.mBinding.adContainer.addView(adView.rootView())
    }
}
