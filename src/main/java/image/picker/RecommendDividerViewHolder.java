/*
 * Plain holder for the divider row; ImagePickerAdapter only toggles its visibility.
 */
package image.picker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecommendDividerViewHolder extends RecyclerView.ViewHolder {
    public RecommendDividerViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
