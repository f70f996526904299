/*
 * Binds one online sticker pack row: name, author, thumbnail count, a whitelist badge or a lock,
 * up to five thumbnails and an animation marker. After a fast-click check, taps on the row, the
 * badge and the lock go to the ItemAdapter listener as an item click, action 4 and action 1. Views
 * are looked up once in the constructor and set again on each bind, because the holder is reused
 * for other packs.
 */
package sticker.packlist2;

import core.AppContext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;

import app.bratevex.PackItem;

import app.packlist.PackViewHolder;

import id.ItemAdapter;

public class OnlinePackViewHolder extends PackViewHolder {
    public View itemRoot;
    private TextView nameText;
    private TextView authorText;
    private TextView countText;
    private LinearLayout thumbContainer;
    private View badgeView;
    private View lockView;
    private ImageView animIcon;

    public OnlinePackViewHolder(View itemView) {
        super(itemView);
        itemRoot = itemView;
        nameText = itemView.findViewById(R.id.name_view);
        authorText = itemView.findViewById(R.id.author_name);
        countText = itemView.findViewById(R.id.sticker_count_view);
        thumbContainer = itemView.findViewById(R.id.thumbnails);
        badgeView = itemView.findViewById(R.id.badge);
        lockView = itemView.findViewById(R.id.lock_view);
        animIcon = itemView.findViewById(R.id.img_anim);
    }

    public void bind(PackItem item, ItemAdapter.OnItemClickListener onItemListener, boolean hasMore) {
        OnlineStickerPack pack = (OnlineStickerPack) item.getData();
        // An item without a pack returns before any view is touched, so the row keeps what an
        // earlier bind showed.
        if (pack == null) {
            return;
        }
        Context context = authorText.getContext();
        // Assumes the pack has author info, since getName is called on it directly.
        authorText.setText(pack.getAuthorInfo().getName());
        // The number shown is the count of MEDIUM thumbnails, not of stickers.
        countText.setText(AppContext.get().getResources().getString(R.string.pack_count_tip, String.valueOf(CollectionUtils.sizeOf(pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)))));
        nameText.setText(StringUtils.format(pack.getName()));
        itemRoot.setOnClickListener(v -> {
            // Quick repeated taps on the same view are filtered out by ViewUtils.isFastClick.
            if (ViewUtils.isFastClick(v)) return;
            onItemListener.onItemClick(item);
        });

        boolean whitelisted = ((OnlineStickerPack) item.getData()).isWhitelisted();
        // Exactly one of the badge and the lock is visible: whitelisted packs show the badge, and
        // all others show the lock.
        if (whitelisted) {
            badgeView.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.GONE);
        } else {
            lockView.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.GONE);
        }
        badgeView.setOnClickListener(v -> {
            if (ViewUtils.isFastClick(v)) return;
            onItemListener.onActionClick(4, item);
        });
        lockView.setOnClickListener(v -> {
            if (ViewUtils.isFastClick(v)) return;
            onItemListener.onActionClick(1, item);
        });

        // Old thumbnails go first, because a recycled holder still carries the previous pack's
        // views.
        thumbContainer.removeAllViews();
        int addCount = 0;
        int count = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size();
        // At most five are shown. For example, with 7 thumbnails and sticker 1 matching
        // brand_preset, indexes 0, 2, 3, 4 and 5 are shown.
        int showCount = Math.min(5, count);
        // i walks the thumbnail list while addCount counts the ones shown, so skipped entries do
        // not use up the five slots.
        for (int i = 0; addCount < showCount && i < count; i++) {
            // An exception, for example from a sticker list shorter than the thumbnail list, skips
            // only that index, and the loop goes on.
            try {
                // Sticker i and thumbnail i are treated as the same entry; entries whose id
                // StringUtils.matches against brand_preset are skipped.
                if (!StringUtils.matches(pack.getStickers().get(i).getId(), "brand_preset")) {
                    addCount++;
                    // Inflating against the container without attaching yields LinearLayout
                    // params, which is what makes the cast below valid.
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.pack_item_thumb, thumbContainer, false);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
                    // Weight 1 on every thumbnail lets them share the container's space.
                    params.weight = 1;
                    simpleDraweeView.setLayoutParams(params);
                    // The layout's width and height are passed as the target size for loading the
                    // image.
                    ImageLoader.displaySized(simpleDraweeView, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i), params.width, params.height);

                    thumbContainer.addView(simpleDraweeView);
                }
            } catch (Exception ignored) {
            }
        }
        animIcon.setVisibility(pack.getAnim() ? View.VISIBLE : View.GONE);
    }
}
