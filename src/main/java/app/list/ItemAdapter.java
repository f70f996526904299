/*
 * Adds pack rows to the superclass's list adapter. createViewHolder gives pack view types an
 * OnlinePackViewHolder and leaves other types to the superclass. bindItem runs the superclass
 * binding first and then, for pack rows, passes the click listener, highlight flag and mode to
 * bindPack.
 */
package app.list;

import app.bratevex.PackItem;
import app.packlist.OnlinePackViewHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import db.ListItem;

/**
 * An adapter that extends upon {@link id.ItemAdapter} by making it pack aware.
 */
public class ItemAdapter extends id.ItemAdapter {

  private final OnItemClickListener listener;

  private boolean highlighted = false;
  private String title;
  private int mode = 0;

  public ItemAdapter(LayoutInflater inflater, OnItemClickListener listener) {
    super(inflater);
    this.listener = listener;
  }

  @Override
  protected void bindViewHolder(RecyclerView.ViewHolder holder, Object o) {
    // The cast assumes every bound object is a ListItem; any other type throws ClassCastException.
    bindItem(holder, (ListItem) o);
  }

  @Override
  protected RecyclerView.ViewHolder createViewHolder(
      LayoutInflater inflater, ViewGroup parent, int viewType) {
    if (PackItem.isPackViewType(viewType)) {
      return new OnlinePackViewHolder(inflater.inflate(R.layout.online_pack_item, parent, false));
    } else {
      return super.createViewHolder(inflater, parent, viewType);
    }
  }

  @Override
  protected void bindItem(RecyclerView.ViewHolder holder, ListItem item) {
    super.bindItem(holder, item);

    // Both checks must pass, so other rows get only the superclass binding.
    if (holder instanceof OnlinePackViewHolder && item instanceof PackItem) {
      ((OnlinePackViewHolder) holder).bindPack(
          (PackItem) item, this.listener, this.highlighted, this.mode);
    }
  }

  /**
   * The setters do not notify the adapter; the new values reach pack rows only when they are next
   * bound.
   */
  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }
}
