/*
 * Listens to the ad reveal animation. On start it stores the running animator in the ad
 * container's tag, so renderAd and onDestroyView can cancel it. On end it clears that tag, returns
 * the sheet to zero translation and resumes the native ad. Cancelling an Animator also triggers
 * onAnimationEnd, so a cancelled reveal gets the same cleanup even though the cancel and repeat
 * handlers do nothing.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.Animator
import android.view.View
import ads.AdWrapper
import app.ui.binding2.StickerItemBinding4
import ads.adapter.NativeAdAdapter

internal class RevealAnimationListener(
	private val endBinding: StickerItemBinding4,
	private val bottomSheet: View?,
	private val adWrapper: AdWrapper,
	private val startBinding: StickerItemBinding4,
): Animator.AnimatorListener {

	override fun onAnimationEnd(animator: Animator) {
		endBinding.adContainer.setTag(null)
		if (bottomSheet != null) {
			bottomSheet.setTranslationY(0.toFloat())
		}
		NativeAdAdapter.resumeAd(adWrapper)
	}

	override fun onAnimationCancel(animator: Animator) {
		Unit
	}

	override fun onAnimationRepeat(animator: Animator) {
		Unit
	}

	override fun onAnimationStart(animator: Animator) {
		startBinding.adContainer.setTag(animator)
	}

}
