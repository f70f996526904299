package user.detail;

import sticker.feed.ad.StickerFeedAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FooterViewHolder;

public class FeedAdapter extends StickerFeedAdapter {
    public FeedAdapter(LayoutInflater layoutInflater, StickerFeedAdapter.StickerClickListener listener) {
        super(layoutInflater, listener);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The footer holder is stored with setFooter each time it is created; a CommonFooterView
        // starts with loading turned off.
        View footerView = inflater.inflate(R.layout.layout_feed_footer, parent, false);
        FooterViewHolder footerViewHolder = new FooterViewHolder(footerView, listener);
        if (footerView instanceof CommonFooterView) {
            ((CommonFooterView) footerView).setLoading(false);
        }
        setFooter(footerViewHolder);
        return footerViewHolder;
    }
}
