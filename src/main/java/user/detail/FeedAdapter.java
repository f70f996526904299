/*
 * Subclass of StickerFeedAdapter that keeps the parent's constructor and replaces only how the
 * footer row is built. It inflates layout_feed_footer, wraps the view in a holder, turns off the
 * loading state when the view is a CommonFooterView, and runs setupHolder before returning the
 * holder.
 */
package user.detail;

import sticker.feed.ad.StickerFeedAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.R;

public class FeedAdapter extends StickerFeedAdapter {
    public FeedAdapter(LayoutInflater layoutInflater, StickerFeedAdapter.StickerClickListener listener) {
        super(layoutInflater, listener);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterView(LayoutInflater inflater, ViewGroup parent) {
        View footerView = inflater.inflate(R.layout.layout_feed_footer, parent, false);
        com.bratelio.sticker.feed.FeedAdapter footerViewHolder = new com.bratelio.sticker.feed.FeedAdapter(footerView);
        if (footerView instanceof CommonFooterView) {
            ((CommonFooterView) footerView).setLoading(false);
        }
        // The holder goes through setupHolder before it is returned, so it gets the same setup
        // step as the holders made by StickerFeedAdapter.
        setupHolder(footerViewHolder);
        return footerViewHolder;
    }
}
