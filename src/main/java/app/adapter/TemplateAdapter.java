package app.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;

import app.template.TemplateType;

/** The meme text templates (every TemplateType), each shown as sample text on the picture. */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.Holder> {
    public interface OnItemSelectedListener {
        void onItemSelected(TemplateType type, int position);
    }

    private static final TemplateType[] TYPES = TemplateType.values();

    private Bitmap bitmap;
    private OnItemSelectedListener listener;
    private int selectedPosition = -1;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getPosition(TemplateType type) {
        return type.ordinal();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
        FrameLayout item = new FrameLayout(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        item.setPadding(size / 12, size / 12, size / 12, size / 12);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(image, new FrameLayout.LayoutParams(-1, -1));
        TextTemplate sample = new TextTemplate(parent.getContext());
        sample.setTitle("Aa");
        sample.setSubTitle("Aa");
        item.addView(sample, new FrameLayout.LayoutParams(-1, -1));
        return new Holder(item, image, sample);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.image.setImageBitmap(bitmap);
        holder.sample.setType(TYPES[position]);
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            int previous = selectedPosition;
            selectedPosition = pos;
            if (previous != -1 && previous != pos) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(pos);
            if (listener != null) {
                listener.onItemSelected(TYPES[pos], pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextTemplate sample;

        Holder(FrameLayout itemView, ImageView image, TextTemplate sample) {
            super(itemView);
            this.image = image;
            this.sample = sample;
        }
    }
}
