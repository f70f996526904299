package com.yalantis.ucrop.widgets.photoeditor;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The text editor's palette: one round swatch a colour (a gradient for several), reporting the
 * tapped colour and its position.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum ColorAdapterMode { ANIM }

    public interface OnColorSelectedListener {
        void onColorSelected(ColorItem colorItem, int position);
    }

    private final ColorAdapterMode mode;
    private final List<ColorItem> colors = new ArrayList<>();
    private OnColorSelectedListener listener;

    public ColorAdapter(ColorAdapterMode mode) {
        this.mode = mode;
    }

    public void setColors(List<ColorItem> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
        notifyDataSetChanged();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_color_item, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorItem item = colors.get(position);
        GradientDrawable swatch = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                item.getColorCount() > 1 ? item.getColors() : new int[]{item.getColor(), item.getColor()});
        swatch.setShape(GradientDrawable.OVAL);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onColorSelected(colors.get(pos), pos);
            }
        });
    }
}
