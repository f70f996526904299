/*
 * Shared base type for pack list row holders, adding nothing to BaseViewHolder.
 */
package app.packlist;

import app.feed.BaseViewHolder;

import android.view.View;

public abstract class PackViewHolder extends BaseViewHolder {
    public PackViewHolder(View itemView) {
        super(itemView);
    }
}
