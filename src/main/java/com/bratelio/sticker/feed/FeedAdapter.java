package com.bratelio.sticker.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a feed's own header or footer view, and {@link FeedEventListener}, what a feed
 * reports to its screen.
 */
public class FeedAdapter extends RecyclerView.ViewHolder {
    public FeedAdapter(View itemView) {
        super(itemView);
    }

    /**
     * A feed calls onFooterAction with 1 when the footer's store link is clicked, 2 when the next
     * page is wanted and 3 when the footer is shown, and onMoreClick when its "more" row is
     * clicked. Screens name these callbacks in several ways; each default passes the call on to
     * the next name, so whichever one a screen overrides is the one that runs.
     */
    public interface FeedEventListener extends FeedEventDispatcher.FeedEventListener {
        @Override
        default void onFooter(int action) {
            onFooterAction(action);
        }

        @Override
        default void onEmpty() {
        }

        default void onFooterAction(int action) {
            onFooterEvent(action);
        }

        default void onFooterEvent(int action) {
            onFooterClick(action);
        }

        default void onFooterClick(int action) {
            onAction(action);
        }

        default void onAction(int action) {
            onEvent(action);
        }

        default void onEvent(int action) {
        }

        default void onMoreClick() {
            onLoadMore();
        }

        default void onLoadMore() {
            onLoadNext();
        }

        default void onLoadNext() {
        }

        default void onFooterDismissed() {
        }

        default void onFooterShown() {
        }
    }
}
