package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

/**
 * The "add more" tile of a sticker grid: a tap runs the callback last set.
 */
public class AddItemViewHolder extends RecyclerView.ViewHolder {
    private Function0 onAddClick;

    public AddItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (onAddClick != null) {
                onAddClick.invoke();
            }
        });
    }

    public void setOnAddClick(Function0 onAddClick) {
        this.onAddClick = onAddClick;
    }
}
