/*
 * Shared base for this package's view holders; passes the view to BaseViewHolder.
 */
package sticker.feed.ad;

import android.view.View;

import app.feed.BaseViewHolder;

public abstract class AdViewHolderBase extends BaseViewHolder {
    public AdViewHolderBase(View view) {
        super(view);
    }
}
