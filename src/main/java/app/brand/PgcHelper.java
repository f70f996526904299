/*
 * Shows or clears the PGC user flag icon as the right-side compound drawable of a TextView; a null
 * view is ignored.
 */
package app.brand;

import com.bratelio.sticker.R;
import core.AppContext;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import logging.Logger;

public final class PgcHelper {
	public static final PgcHelper INSTANCE = new PgcHelper();

	private PgcHelper() {
	}

	public static void setPgcUserFlag(TextView textView, boolean isPgcUser) {
		Logger.debug("PgcHelper", "pgc user flag try add");
		if (textView != null) {
			int drawableId = R.drawable.ic_pgc_user_flag;
			// Passing null for the other three sides also removes any left, top or bottom drawable
			// the view had.
			textView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					isPgcUser ? ContextCompat.getDrawable(AppContext.get(), drawableId) : null,
					null
			);
			Logger.debug("PgcHelper", "pgc user flag added");
		}
	}
}
