/*
 * RecyclerView adapter that shows text-style choices, each label drawn in its own font. A tap on a
 * row stores that item as selected in the adapter and rebinds every row so the highlight moves. It
 * then tells the listener. Rows count as selected when their font resource matches the selected
 * item's.
 */
package com.bratelio.sticker.moudle.maker.obtenia;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;

import java.util.List;

import core.AppContext;

public class ObteniaStyleAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to ObteniaStyleItem on bind, so any other element type
     * throws ClassCastException.
     */
    private final List items;
    /**
     * May be null; onItemClick checks it before calling.
     */
    private final OnStyleSelectedListener listener;
    private final LayoutInflater inflater;
    /**
     * Null until the first selectStyle, so no row starts highlighted.
     */
    private ObteniaStyleItem selectedItem;

    public interface OnStyleSelectedListener {
        void onStyleSelected(ObteniaStyleItem item);
    }

    public static class ObteniaStyleItem {
        private final String label;
        private final String fontName;
        private final int fontResId;

        public ObteniaStyleItem(String label, String fontName, int fontResId) {
            this.label = label;
            this.fontName = fontName;
            this.fontResId = fontResId;
        }

        /**
         * Static accessors used by the view holder to read the private fields.
         */
        static String labelOf(ObteniaStyleItem item) {
            return item.label;
        }

        static int fontResIdOf(ObteniaStyleItem item) {
            return item.fontResId;
        }

        public String getFontName() {
            return fontName;
        }

        public String getLabel() {
            return label;
        }
    }

    private static class StyleViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;

        public StyleViewHolder(View view) {
            super(view);
            labelView = view.findViewById(R.id.text);
        }

        public void bind(ObteniaStyleItem item, ObteniaStyleItem selected, OnStyleSelectedListener listener) {
            // The font is resolved again on every bind, so fast scrolling reloads it for each row.
            Context context = AppContext.get();
            Typeface typeface = ResourcesCompat.getFont(context, ObteniaStyleItem.fontResIdOf(item));
            // Items are matched by their font resource
            boolean isSelected = selected != null && ObteniaStyleItem.fontResIdOf(selected) == ObteniaStyleItem.fontResIdOf(item);
            // Because matching uses the font id, two items sharing a font resource would both show
            // as selected.
            labelView.setTypeface(typeface);
            labelView.setText(ObteniaStyleItem.labelOf(item));
            labelView.setSelected(isSelected);
            labelView.setOnClickListener(v -> onItemClick(item, listener, v));
        }

        private void onItemClick(ObteniaStyleItem item, OnStyleSelectedListener listener, View v) {
            // The adapter's selection is updated before the listener runs, so the rebinding is
            // already requested when the callback sees the item.
            RecyclerView.Adapter binding = getBindingAdapter();
            if (binding instanceof ObteniaStyleAdapter) {
                ObteniaStyleAdapter adapter = (ObteniaStyleAdapter) binding;
                adapter.selectStyle(item);
            }
            if (listener != null) {
                listener.onStyleSelected(item);
            }
        }
    }

    public ObteniaStyleAdapter(List items,
                               LayoutInflater inflater,
                               OnStyleSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        this.inflater = inflater;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        return new StyleViewHolder(inflater.inflate(R.layout.obtenia_item_style, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int item) {
        if (holder instanceof StyleViewHolder) {
            StyleViewHolder styleHolder = (StyleViewHolder) holder;
            styleHolder.bind((ObteniaStyleItem) items.get(item), selectedItem, listener);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, clearing the old highlight; a direct call does not
     * notify the listener.
     */
    public void selectStyle(ObteniaStyleItem item) {
        selectedItem = item;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // items must not be null, since the count comes from it.
        return items.size();
    }

}
