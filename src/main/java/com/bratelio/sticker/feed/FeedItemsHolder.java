package com.bratelio.sticker.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a feed's header view. HEADER and FOOTER are the view types of a feed's header and
 * footer rows.
 */
public class FeedItemsHolder extends RecyclerView.ViewHolder {
    public static final int HEADER = "Feed.Header".hashCode();
    public static final int HEADER_TYPE = HEADER;
    public static final int FOOTER = "Feed.Footer".hashCode();

    public FeedItemsHolder(View itemView) {
        super(itemView);
    }

    public interface FeedEventListener extends FeedAdapter.FeedEventListener {
    }
}
