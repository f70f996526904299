/*
 * Holds one card view and binds its AdCardBinding once, so later binds reuse the looked-up child
 * views.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding2.AdCardBinding;

public class PackViewHolder extends RecyclerView.ViewHolder {
    public AdCardBinding binding;

    PackViewHolder(View view) {
        super(view);
        this.binding = AdCardBinding.bind(view);
    }
}
