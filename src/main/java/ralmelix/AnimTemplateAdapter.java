/*
 * Shows a grid of animated images bundled under the app's anim asset folder. The caller owns the
 * list and shares it, so after changing it the caller must notify the adapter. Each item is a bare
 * file name. Each holder turns it into an asset URI, loads it through Fresco with autoplay set by
 * ConfigLoader, and reports clicks with the full asset path rather than the name.
 */
package ralmelix;

import app.config2.ConfigLoader;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.ViewUtils;

import java.util.List;

import logging.Logger;

public class AnimTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A raw List whose elements are cast to String at bind time; a non-String element throws
     * ClassCastException there.
     */
    private final List items;
    private final LayoutInflater inflater;
    private final OnItemClickListener listener;

    public AnimTemplateAdapter(List items, LayoutInflater inflater, OnItemClickListener listener) {
        this.items = items;
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one view type is ever created, so this check always passes for holders from
        // onCreateViewHolder.
        if (holder instanceof AnimTemplateViewHolder) {
            AnimTemplateViewHolder viewHolder = (AnimTemplateViewHolder) holder;
            String assetName = (String) items.get(position);
            viewHolder.bind(assetName, listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_anim_template_item, parent, false);
        return new AnimTemplateViewHolder(view);
    }

    private static class AnimTemplateViewHolder extends RecyclerView.ViewHolder {

        private final String logTag = "AnimTemplateViewHolder";
        private final SimpleDraweeView image;

        public AnimTemplateViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }

        public void bind(String assetName, OnItemClickListener listener) {
            String assetPath = "asset:///anim/" + assetName;
            Logger.debug(logTag, assetPath);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(assetPath)).build();
            // Passing the old controller lets Fresco reuse the one left on a recycled holder
            // instead of starting from scratch.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                    .setOldController(image.getController())
                    .build();

            image.setController(draweeController);
            // The click listener is replaced on every bind, so a recycled item view always reports
            // the asset it currently shows.
            itemView.setOnClickListener(view -> {
                // A null listener turns off clicks, and clicks that ViewUtils.isFastClick flags
                // are dropped.
                if (listener != null && !ViewUtils.isFastClick(view)) {
                    listener.onItemClick(assetPath);
                }
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the full asset URI string, not the bare file name.
         */
        void onItemClick(String decPath);
    }
}
