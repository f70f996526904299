/*
 * RecyclerView adapter that lists fonts, each row showing its name in its own typeface. Items are
 * FontItem objects. A click reports the row's font resource id to the listener.
 * setSelectedPosition stores an id that bind compares with each item's font id to highlight the
 * match.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.R;

import core.AppContext;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {
    private final List items;
    private final OnItemSelectedListener listener;
    private final LayoutInflater inflater;
    /**
     * Holds a font resource id, not a list index, because bind compares it with
     * FontItem.getFontId. It starts at 0, which highlights nothing unless an item has id 0.
     */
    private int selectedPosition;

    public FontAdapter(List items, LayoutInflater inflater, OnItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        this.inflater = inflater;
    }

    public void setSelectedPosition(int selected) {
        selectedPosition = selected;
        // Rebinds every row, so both the old and the new selection update.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Elements are cast to FontItem, so the list must hold only FontItem objects.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind((FontItem) items.get(position), selectedPosition, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.text_font_item, parent, false));

    }


    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.a0);
        }


        /**
         * The typeface is loaded from the app context on each bind. Text size is 11 for R.font.a
         * and 14 for every other font.
         */
        public void bind(FontItem item, int selectedPosition, OnItemSelectedListener listener) {
            Typeface typeface = ResourcesCompat.getFont(AppContext.getAppContext(), FontItem.getFontId(item));
            boolean isMatch = selectedPosition == FontItem.getFontId(item);
            textView.setTypeface(typeface);
            textView.setText(FontItem.getName(item));
            textView.setTextColor(ContextCompat.getColor(itemView.getContext(), isMatch ? R.color.a : R.color.m));
            textView.setSelected(isMatch);
            textView.setTextSize(FontItem.getFontId(item) == R.font.a ? 11 : 14);
            // The click reports the font id, not the position; with a null listener the click does
            // nothing.
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemSelected(FontItem.getFontId(item));
                }
            });
        }
    }


    public interface OnItemSelectedListener {
        void onItemSelected(int fontId);
    }

    /**
     * Immutable pair of display name and font resource id, read through static accessors.
     */
    public static class FontItem {
        private final String name;
        private final int fontId;

        public FontItem(String name, int fontId) {
            this.name = name;
            this.fontId = fontId;
        }

        static String getName(FontItem e) {
            return e.name;
        }

        static int getFontId(FontItem e) {
            return e.fontId;
        }
    }
}
