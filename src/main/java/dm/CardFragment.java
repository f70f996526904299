package dm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.ImageLoader;
import com.calrolin.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import api.sticker.StickerApi;
import app.listener.ListListener;
import app.login.ContentOpener;
import base.BaseFragment;
import core.AppContext;

/**
 * A card's page (CardActivity): the stickers of the card "id" (the group list of StickerApi) in a
 * grid; a tap opens the sticker. The arguments also carry the card's "style" and "title", which
 * the activity's title bar shows.
 */
public class CardFragment extends BaseFragment {
    private final List<OnlineSticker> stickers = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pack_box, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            OnlineSticker sticker = stickers.get(position);
            ImageLoader.load((ImageView) holder.itemView.findViewById(R.id.image), sticker.getThumb() != null ? sticker.getThumb() : sticker.getUrl());
            holder.itemView.setOnClickListener(v -> ContentOpener.openStickerAsync(AppContext.get(), sticker.getId(), null, null,
                    false, "Card", null, sticker.getIsHD(), sticker.getAnim(), null, null));
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.content_list);
        list.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String id = requireArguments().getString("id");
        ThreadUtils.runInBackground(() -> StickerApi.loadStickerListByIdWithCache(String.valueOf(hashCode()), "Card", 3, id,
                true, true, new ListListener<OnlineSticker>() {
                    @Override
                    public void onResult(boolean resetPage, boolean hasMore, List<OnlineSticker> data) {
                        ThreadUtils.runOnUi(() -> show(data));
                    }

                    @Override
                    public void onError(List<OnlineSticker> data, String msg) {
                    }

                    @Override
                    public void onUpdate(List<OnlineSticker> data) {
                        ThreadUtils.runOnUi(() -> show(data));
                    }
                }));
    }

    private void show(List<OnlineSticker> data) {
        stickers.clear();
        stickers.addAll(data);
        adapter.notifyDataSetChanged();
    }
}
