package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** Binds gallery_select: the grid, and the ask for gallery access with its allow button. */
public final class GallerySelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View permissionLayout;

  @NonNull
  public final Button allowButton;

  private GallerySelectBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull View permissionLayout, @NonNull Button allowButton) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.permissionLayout = permissionLayout;
    this.allowButton = allowButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GallerySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new GallerySelectBinding((FrameLayout) root, root.findViewById(R.id.recycler_view),
        root.findViewById(R.id.permission_layout), root.findViewById(R.id.allow_button));
  }
}
