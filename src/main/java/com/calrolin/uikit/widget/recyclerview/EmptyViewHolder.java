/*
 * Holds an item view for a RecyclerView row without adding fields or binding logic.
 */
package com.calrolin.uikit.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @ClassName: EmptyViewHolder
 * EmptyView 的ViewHolder
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
  public EmptyViewHolder(View itemView) {
    super(itemView);
  }
}
