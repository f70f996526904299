/*
 * Stores the ad on the activity. It then clears and shows the banner container, hides the
 * placeholder view, and renders the ad into the container with a freshly inflated placeholder
 * layout.
 */
package com.bratelio.sticker.moudle.detail

import ads.AdWrapper
import adutil.AdRenderer
import android.view.View
import com.bratelio.sticker.R

/**
 * 广告占位渲染工具。
 */
class AdPlaceholderLoader(
    private val activity: PackDetail2Activity,
    private val ad: AdWrapper,
) {
    fun load() {
        activity.bannerAd = ad
        val b = activity.binding
        // Clearing first keeps earlier ad views from stacking up.
        b.bannerContainer.removeAllViews()
        b.bannerContainer.visibility = View.VISIBLE
        b.adPlaceholder.visibility = View.GONE
        val view = View.inflate(activity, R.layout.item_ad_placeholder, null)
        AdRenderer.show(activity, b.bannerContainer, view, ad, "pdb1")
    }
}
