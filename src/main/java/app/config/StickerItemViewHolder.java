/*
 * Shows one ad in a list row's container and skips the work when the same ad info is bound again.
 * bind clears the container, renders through AdRenderer and records the AdInfo hash, which
 * isSameItem compares against.
 */
package app.config;

import android.view.View;
import android.view.ViewGroup;

import com.bratelio.sticker.R;

import app.packlist.PackViewHolder;

import adutil.AdRenderer;

import ads.AdInfo;
import ads.AdWrapper;

public class StickerItemViewHolder extends PackViewHolder {

	private ViewGroup container;
	/**
	 * Zero means nothing is bound, so an AdInfo whose hash is zero counts as already bound.
	 */
	private int boundHash;


	public StickerItemViewHolder(View itemView) {
		super(itemView);
		container = itemView.findViewById(R.id.video_ad_media_view_container);
	}

	public void bind(AdWrapper adWrapper) {
		// Null is ignored, and the current ad stays on screen.
		if (adWrapper == null || isSameItem(adWrapper)) {
			return;
		}

		container.removeAllViews();
		// Reset so that, when the new item has no AdInfo, the empty container is not taken as
		// bound.
		boundHash = 0;

		// Without AdInfo, the container stays empty and no hash is remembered.
		AdInfo adInfo = adWrapper.getAdInfo();
		if (adInfo != null) {
			AdRenderer.render(container.getContext(), container, null, adWrapper, adInfo.getPid());
			rememberItem(adWrapper);
		}
	}

	private void rememberItem(AdWrapper adWrapper) {
		if (adWrapper != null && adWrapper.getAdInfo() != null) {
			boundHash = adWrapper.getAdInfo().hashCode();
		}
	}

	private boolean isSameItem(AdWrapper adWrapper) {
		return adWrapper != null && adWrapper.getAdInfo() != null
				  && adWrapper.getAdInfo().hashCode() == boundHash;
	}
}
