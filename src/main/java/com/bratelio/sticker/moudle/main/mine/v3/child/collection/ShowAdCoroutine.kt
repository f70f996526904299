/*
 * Shows a loaded ad on the bookmark detail page. If an ad wrapper is present, it hides the loading
 * view, shows the ad badge, and renders a new copy of the common ad layout into the ad container.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import ads.AdInfo
import ads.AdWrapper
import android.view.View
import com.bratelio.sticker.R
import databinding.MineBookmarkDetailLayoutBinding
import adutil.AdRenderer
import ui.ViewUtils
import logging.Logger

// 广告加载成功后渲染到页面
class ShowAdCoroutine(
  private val adWrapper: AdWrapper?,
  private val activity: MineCollectionDetailActivity,
  private val adInfo: AdInfo?
) {
    suspend fun invoke(): Unit {
        // With a null wrapper nothing changes, so the loading view stays visible.
        adWrapper?.let {
            Logger.d(activity.logTag, "onAdLoadSucc and rander ad")
            activity.mBinding.let { binding: MineBookmarkDetailLayoutBinding ->
                ViewUtils.setVisible(binding.adLoading, false)
                ViewUtils.setVisible(binding.adBadge, true)
                val adRoot: View = View.inflate(activity, R.layout.ad_common_layout, null)
                // A null adInfo passes a null pid to the renderer.
                AdRenderer.render(activity, binding.adContainer, adRoot, it, adInfo?.pid)
            }
        }
    }
}
