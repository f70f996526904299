package com.bratelio.sticker.moudle.box;

import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.brand.PackBoxHelper;
import base.BaseFragment;
import storage.KeyValueStore;

/**
 * The sticker box: the stickers of the two box packs (PackBoxHelper, static then animated) in a
 * grid. In edit mode a tap takes the sticker out of its box pack.
 */
public class PackBoxFragment extends BaseFragment {
    private final List<Pair<StickerPack, Sticker>> items = new ArrayList<>();
    private final BoxAdapter adapter = new BoxAdapter();
    private boolean editMode;
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_box, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.box_list);
        emptyView = view.findViewById(R.id.box_empty);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(adapter);
        load();
    }

    /** Switches edit mode; true when it is on now. */
    public boolean toggleEditMode() {
        editMode = !editMode;
        adapter.notifyDataSetChanged();
        return editMode;
    }

    private void load() {
        items.clear();
        for (boolean animated : new boolean[]{false, true}) {
            StickerPack pack = PackBoxHelper.getBoxPack(animated);
            if (pack == null || pack.getStickers() == null) {
                continue;
            }
            for (Sticker sticker : pack.getStickers()) {
                items.add(new Pair<>(pack, sticker));
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Takes the sticker out of its box pack: the pack, the pack's key list and the boxed set. */
    private void remove(int position) {
        Pair<StickerPack, Sticker> item = items.remove(position);
        StickerPack pack = item.first;
        String name = item.second.getImageFileName();
        pack.getStickers().remove(item.second);
        StickerPackLoader.updateStickerPack(requireContext(), pack);
        List<String> names = KeyValueStore.getInstance().getArray(pack.getIdentifier());
        names.remove(name);
        KeyValueStore.getInstance().putArray(pack.getIdentifier(), names.toArray());
        KeyValueStore.getInstance().remove("BoxStickerKey", name);
        adapter.notifyItemRemoved(position);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class BoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pack_box, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Sticker sticker = items.get(position).second;
            ImageView image = holder.itemView.findViewById(R.id.image);
            ImageLoader.load(image, Uri.fromFile(new File(holder.itemView.getContext().getFilesDir(), sticker.getImageFileName())));
            holder.itemView.findViewById(R.id.delete).setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getBindingAdapterPosition();
                if (editMode && at != RecyclerView.NO_POSITION) {
                    remove(at);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
