/*
 * Shows one folder row: its name, its image count as text, and a cover loaded from the folder
 * item's path as a file URI. A tap reports the folder's id, not its path, to the listener.
 */
package image.picker;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.ImageLoader;

import java.io.File;

public class FolderViewHolder extends RecyclerView.ViewHolder{
    private final String TAG = "FolderViewHolder";
    private final TextView nameView;
    private final TextView countView;
    private final SimpleDraweeView coverView;

    public FolderViewHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        countView = itemView.findViewById(R.id.tv_count);
        coverView = itemView.findViewById(R.id.img_content);
    }

    public void bind(FolderItem folderItem, FolderAdapter.OnFolderClickListener listener) {
        nameView.setText(folderItem.getName());
        countView.setText(String.valueOf(folderItem.getCount()));
        // The path is wrapped as a file URI, so it must name a local image file for the cover to
        // load.
        ImageLoader.loadUriAdaptive(coverView, Uri.fromFile(new File(folderItem.getPath())));
        itemView.setOnClickListener(v -> {
            // Checked at tap time, so with a null listener the tap does nothing.
            if (listener != null) {
                listener.onClick(folderItem.getId());
            }
        });
    }
}
