/*
 * Binds a pack's name, sticker count and up to five sticker thumbnails into a list row and sends
 * taps to the item click listener. Optional parts of the layout are hidden on every bind, and the
 * thumbnail strip is rebuilt from scratch each time.
 */
package app.packlist;

import app.feed.StickerListItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.UriUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.CollectionUtils;

import id.ItemAdapter;

import model.PackMetadata;

public class PackPreviewViewHolder extends PackViewHolder {

    public View itemView;
    private TextView nameText, countText, subtitleText, extraText;
    private View countRow, hintView, moreView;
    private LinearLayout stickerContainer;

    public PackPreviewViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        nameText = itemView.findViewById(R.id.name);
        countText = itemView.findViewById(R.id.publisher);
        countRow = (View) countText.getParent();
        subtitleText = itemView.findViewById(R.id.subtitle);
        extraText = itemView.findViewById(R.id.extra);
        hintView = itemView.findViewById(R.id.hint);
        moreView = itemView.findViewById(R.id.more_btn);
        stickerContainer = itemView.findViewById(R.id.pack_stickers_container);
    }

    /**
     * Assumes the item wraps a PackMetadata; any other type makes the cast throw.
     */
    public void bind(StickerListItem stickerItem, ItemAdapter.OnItemClickListener listener) {
        PackMetadata pack = (PackMetadata) stickerItem.getItem();

        Context context = countText.getContext();

        int count = CollectionUtils.size(pack.getStickers());

        nameText.setText(StringUtils.nonNull(pack.getName()));
        // Each view's visibility is set on every bind, so a row bound earlier keeps nothing of its
        // last pack.
        subtitleText.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);

        moreView.setVisibility(View.GONE);

        countRow.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);

        countText.setText(count + " stickers");

        this.itemView.setOnClickListener(v -> {
            // Taps that ViewUtils.isFastClick reports are ignored and never reach the listener.
            if (ViewUtils.isFastClick(v)) {
                return;
            }
            listener.onItemClick(stickerItem);
        });

        // Old thumbnails are removed first; otherwise each rebind would append more views.
        stickerContainer.removeAllViews();
        // Caps thumbnails at five: a pack of 3 stickers gets 3 views, one of 8 gets 5.
        int maxCount = Math.min(5, CollectionUtils.size(pack.getStickers()));
        for (int i = 0; i < maxCount; i++) {
            SimpleDraweeView stickerView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.message_home_sticker_pack_mini, stickerContainer, false);
            // 设置权重
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stickerView.getLayoutParams();
            params.weight = 1; // 每个表情包占据相等的空间

            stickerView.setLayoutParams(params);
            // A null sticker still adds its blank view, so the slot count stays equal to maxCount.
            if (pack.getStickers().get(i) != null) {
                ImageLoader.displayUriSized(stickerView, UriUtils.parseUri("file://" + pack.getStickers().get(i).getPath()), params.width, params.height);
            }
            stickerContainer.addView(stickerView);
        }
    }



}
