/*
 * Feeds a list of folders to a RecyclerView, inflating one folder row per entry and handing each
 * FolderViewHolder its FolderItem and the current click listener. Entries are cast to FolderItem
 * when bound, so the list must hold only FolderItem objects.
 */
package image.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {
    private final String TAG = "FolderAdapter";
    private final List folders;
    private final LayoutInflater inflater;
    private OnFolderClickListener folderClickListener;

    public FolderAdapter(LayoutInflater inflater, List folders) {
        this.inflater = inflater;
        this.folders = folders;
    }

    /**
     * The listener is handed to rows as they bind, so rows bound before this call keep the old one
     * until they are bound again.
     */
    public void setOnFolderClickListener(OnFolderClickListener folderClickListener) {
        this.folderClickListener = folderClickListener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FolderViewHolder) {
            ((FolderViewHolder) holder).bind((FolderItem) folders.get(position), this.folderClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.image_picker_folder_item, parent, false);
        return new FolderViewHolder(view);
    }

    /**
     * Receives the tapped folder's id from FolderViewHolder, whatever the parameter is called.
     */
    public interface OnFolderClickListener {
        void onClick(String path);
    }
}
