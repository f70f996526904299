package pack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.ImageLoader;
import com.calrolin.common.utils.ThreadUtils;

import app.brand.WaHelper;
import core.AppContext;

/**
 * The local pack a made sticker went into (argument pack_id): its stickers, and Add to WhatsApp.
 * from_anim says the pack came from the animated maker; it names the portal of the add.
 */
public class PhotoPackFragment extends Fragment {
    private StickerPack pack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_pack, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String packId = requireArguments().getString("pack_id");
        String portal = requireArguments().getBoolean("from_anim") ? "AnimPack" : "PhotoPack";
        TextView name = view.findViewById(R.id.pack_name);
        RecyclerView stickers = view.findViewById(R.id.pack_stickers);
        View add = view.findViewById(R.id.pack_add_whatsapp);
        stickers.setLayoutManager(new GridLayoutManager(getContext(), 4));
        add.setEnabled(false);
        add.setOnClickListener(v -> WaHelper.addStickerPack(requireActivity(), pack, portal));
        ThreadUtils.execute(new ThreadUtils.Task() {
            StickerPack loaded;

            @Override
            public void execute() {
                loaded = StickerPackLoader.getStickerPack(AppContext.get(), packId);
            }

            @Override
            public void callback(@Nullable Exception e) {
                if (loaded == null || getView() == null) {
                    return;
                }
                pack = loaded;
                name.setText(pack.getName());
                stickers.setAdapter(new StickerAdapter(pack));
                add.setEnabled(true);
            }
        });
    }

    private static class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final StickerPack pack;

        StickerAdapter(StickerPack pack) {
            this.pack = pack;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int size = parent.getWidth() / 4;
            image.setLayoutParams(new RecyclerView.LayoutParams(size > 0 ? size : ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Sticker sticker = pack.getStickers().get(position);
            ImageLoader.loadFitUri((ImageView) holder.itemView, StickerPackLoader.getAssetUri(pack.getIdentifier(), sticker.getImageFileName()));
        }

        @Override
        public int getItemCount() {
            return pack.getStickers() == null ? 0 : pack.getStickers().size();
        }
    }
}
