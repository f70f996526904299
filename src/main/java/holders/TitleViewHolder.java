package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The holder of a title row of the sticker feed. */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TitleViewHolder(View itemView) {
        super(itemView);
    }
}
