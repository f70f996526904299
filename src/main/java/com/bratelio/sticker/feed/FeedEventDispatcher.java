package com.bratelio.sticker.feed;

/**
 * Events a feed list reports to its screen: a footer shown or clicked, and the list becoming
 * empty.
 */
public final class FeedEventDispatcher {
    private FeedEventDispatcher() {
    }

    public interface FeedEventListener {
        /** action 1: the footer was clicked; 3: the footer was shown. */
        void onFooter(int action);

        void onEmpty();
    }
}
