package wn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.BaseRecyclerAdapter;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;
import com.bumptech.glide.Glide;

import java.util.List;

import bm.AdPopItem;
import bm.PopCardItem;
import db.ListItem;
import wm.CardClickListener;

/**
 * The home pop-up cards under a header view: the maker tools card (501) as a row of tool buttons,
 * the ad row (no ad fills it here), every other card as its title image and title. Taps go to the
 * listener; a tool button puts its view id on the card as "action_id".
 */
public class HomePopAdapter extends BaseRecyclerAdapter {
    private static final int TYPE_HEADER = "HomePop.Header".hashCode();
    private final CardClickListener listener;
    private View headerView;

    public HomePopAdapter(LayoutInflater layoutInflater, CardClickListener listener) {
        super(layoutInflater);
        this.listener = listener;
    }

    public void addHeaderView(View header) {
        headerView = header;
        headerItem = new ListItem(header) {
            @Override
            public int getViewType() {
                return TYPE_HEADER;
            }
        };
    }

    public void notifyItemsAdded(List<? extends ListItem> items) {
        if (!items.isEmpty()) {
            notifyItemRangeInserted(getItemPosition(items.get(0)), items.size());
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(headerView) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        if (viewType == 501) {
            view = inflater.inflate(R.layout.item_home_pop_tools, parent, false);
        } else if (viewType == AdPopItem.TYPE) {
            view = new View(parent.getContext());
            view.setVisibility(View.GONE);
        } else {
            view = inflater.inflate(R.layout.item_home_pop_card, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, ListItem item) {
        if (!(item instanceof PopCardItem)) {
            return;
        }
        PopCardItem cardItem = (PopCardItem) item;
        OnlineCard card = cardItem.getCard();
        View view = holder.itemView;
        if (card.getType() == 501) {
            for (int id : new int[]{R.id.meme_btn, R.id.mask_btn, R.id.text_btn, R.id.subject_btn, R.id.gallery_btn}) {
                view.findViewById(id).setOnClickListener(v -> {
                    cardItem.putExtra("action_id", (Object) v.getId());
                    listener.onCardItemClick(cardItem, null);
                });
            }
            return;
        }
        ImageView image = view.findViewById(R.id.image);
        TextView title = view.findViewById(R.id.title);
        title.setText(titleOf(view, card));
        StickerPack pack = (StickerPack) card.getExtrasData().getExtra("local_pack");
        if (pack != null) {
            ImageLoader.load(image, StickerPackLoader.getAssetUri(pack.getIdentifier(), pack.getTrayImageFile()));
        } else if (!StringUtils.isEmpty(card.getTitleImageUrl())) {
            ImageLoader.load(image, StickerPackLoader.getFileUri(card.getTitleImageUrl()));
        } else {
            Glide.with(image.getContext()).clear(image);
        }
        view.setOnClickListener(v -> listener.onCardClick(cardItem));
    }

    private static String titleOf(View view, OnlineCard card) {
        if (!StringUtils.isEmpty(card.getName())) {
            return card.getName();
        }
        switch (card.getType()) {
            case 502:
                return view.getContext().getString(R.string.main_pop_card_preset);
            case 503:
                return view.getContext().getString(R.string.pop_whatsapp_join_title);
            case 505:
                StickerPack pack = (StickerPack) card.getExtrasData().getExtra("local_pack");
                return view.getContext().getString(R.string.main_pop_card_last_pack, pack.getName());
            case 506:
                return view.getContext().getString(R.string.main_pop_card_own_stickers);
            case 507:
                return view.getContext().getString(R.string.main_pop_card_rate);
            case 509:
                return view.getContext().getString(R.string.main_pop_card_status);
            default:
                return "";
        }
    }
}
