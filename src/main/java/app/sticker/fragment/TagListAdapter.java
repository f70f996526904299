/*
 * RecyclerView adapter that shows online tags as "#name" rows with an icon and reports row taps to
 * a TagClickListener. bindItem lets the base class bind first, then binds a row only when the
 * holder is a TagViewHolder and the data is a TagItem wrapping an OnlineTag. The footer comes from
 * the base class with its GP option and hint turned off, and the header holder is a FeedAdapter
 * built around the footerView field.
 */
package app.sticker.fragment;

import app.feed.BaseViewHolder;
import app.feed.TagItem;
import db.ListItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.BaseRecyclerAdapter;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.utils.ImageLoader;

public class TagListAdapter extends BaseRecyclerAdapter {
    private View footerView;
    /**
     * May be null; rows then ignore taps because the click handler checks it.
     */
    private final TagClickListener listener;

    public interface TagClickListener {
        void onTagClicked(TagItem tag);
    }

    public TagListAdapter(LayoutInflater inflater, TagClickListener listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, ListItem item) {
        bindItem(holder, item);
    }

    @Nullable
    @Override
    protected RecyclerView.ViewHolder onCreateFooterView(LayoutInflater inflater, ViewGroup parent) {
        // The base class builds the footer; only a CommonFooterView gets its GP option and hint
        // disabled.
        RecyclerView.ViewHolder holder = super.onCreateFooterView(inflater, parent);
        View v = holder.itemView;
        if (v instanceof CommonFooterView) {
            ((CommonFooterView) v).setGpEnabled(false);
            ((CommonFooterView) v).setHintVisible(false);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        FeedAdapter fv = new FeedAdapter(footerView);
        // The holder is registered with the base class through setHeaderHolder before it is
        // returned.
        setHeaderHolder(fv);
        return fv;
    }

    @Nullable
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new TagViewHolder(inflater.inflate(R.layout.item_tag_list, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object data) {
        super.bindItem(holder, data);
        // The type checks keep header, footer and other data types away from bindTag.
        if (holder instanceof TagViewHolder && data instanceof TagItem) {
            ((TagViewHolder) holder).bindTag((TagItem) data, listener);
        }
    }

    private static class TagViewHolder extends BaseViewHolder {
        private SimpleDraweeView iconView;
        private TextView titleView;

        private void bindTag(final TagItem item, final TagClickListener listener) {
            // This cast assumes every TagItem wraps an OnlineTag; any other payload throws
            // ClassCastException.
            OnlineTag t = (OnlineTag) item.getData();
            titleView.setText("#" + t.getName());

            // Load the tag icon
            ImageLoader.loadWithFallbackText(iconView, t.getIcon(), t.getName());

            // Each bind replaces the click handler, so a recycled row reports the item it
            // currently shows.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClicked(item);
                }
            });
        }

        private TagViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.tag_icon);
            titleView = itemView.findViewById(R.id.tag_text);
        }
    }
}
