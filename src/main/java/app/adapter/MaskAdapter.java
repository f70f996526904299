package app.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;

/** The masks of the mask editor, each shown on the picture; the first is selected at the start. */
public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.Holder> {
    public interface OnItemSelectedListener {
        void onItemSelected(int maskRes, int position);
    }

    private static final int[] MASKS = {R.drawable.mask_circle, R.drawable.mask_rounded, R.drawable.mask_arch};

    private Bitmap bitmap;
    private OnItemSelectedListener listener;
    private int selectedPosition = 0;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedMaskRes() {
        return MASKS[selectedPosition];
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
        MaskImageView view = new MaskImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(size / 12, size / 12, size / 12, size / 12);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MaskImageView view = (MaskImageView) holder.itemView;
        view.setBitmap(bitmap);
        view.setMaskRes(MASKS[position]);
        view.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        view.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            int old = selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) {
                listener.onItemSelected(MASKS[pos], pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return MASKS.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(MaskImageView itemView) {
            super(itemView);
        }
    }
}
