/*
 * Outcome of adding a sticker pack to WhatsApp; each state maps to a click event, a show event,
 * and whether the status text appears.
 */
package app.config;

import analytics.EventTracker;

import android.view.View;
import android.widget.TextView;

import com.bratelio.sticker.R;

public enum AddToWhatsAppStatus {
	NONE,
	SUCCESS,
	FAIL,
	/**
	 * A failure after an earlier success still counts as successful in isSuccessful.
	 */
	FAIL_AFTER_SUCCESS;

	public void trackClick() {
		switch (this) {
			case SUCCESS:
				EventTracker.track("StickerDetail_PeltaRex_ReAdd_Click");
				break;
			case FAIL:
			case FAIL_AFTER_SUCCESS:
				EventTracker.track("StickerDetail_PeltaRex_Retry_Click");
				break;
			// NONE sends no event.
			default:
				break;
		}
	}

	public void trackShow() {
		switch (this) {
			case SUCCESS:
				EventTracker.track("StickerDetail_PeltaRex_Succ_Show");
				break;
			case FAIL:
			case FAIL_AFTER_SUCCESS:
				EventTracker.track("StickerDetail_PeltaRex_Fail_Show");
				break;
			default:
				break;
		}
	}

	public void bindStatusText(TextView tvStatus) {
		// Text is only ever set, never cleared: for NONE or FAIL the view keeps its earlier text
		// and visibility.
		if (tvStatus == null || !isSuccessful())
			return;

		tvStatus.setText(R.string.add_to_wa);
		tvStatus.setVisibility(View.VISIBLE);
	}

	public boolean isSuccessful() {
		return this == SUCCESS || this == FAIL_AFTER_SUCCESS;
	}
}
