/*
 * Shows a loaded ad on the bookmark screen: it hides the loading view, shows the ad badge and
 * renders the ad into the content frame, and does nothing when the wrapper is null.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import adutil.AdRenderer
import ads.AdInfo
import ads.AdWrapper
import android.view.View
import android.view.ViewGroup
import com.dratetia.textsticker.R
import logging.Logger
import ui.ViewUtils

internal fun StyleBookmarkDetailActivity.renderAd(adWrapper: AdWrapper?, pid: AdInfo?) {
    if (adWrapper != null) {
        Logger.d("StyleBookmarkUI", "onAdLoadSucc and rander ad")
        ViewUtils.setVisible(
            StyleBookmarkDetailActivity.getBinding(this).adLoading,
            false
        )
        ViewUtils.setVisible(
            StyleBookmarkDetailActivity.getBinding(this).adBadge,
            true
        )
        // The ad layout is inflated without a parent, and the pid passed on may be null.
        AdRenderer.render(
            this,
            StyleBookmarkDetailActivity.getBinding(this).contentFrame,
            View.inflate(this, R.layout.layout_ad_message_list, null as ViewGroup?),
            adWrapper,
            pid?.pid
        )
    }
}
