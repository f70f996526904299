package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** Binds the gallery grid of the gallery sheet (GalleryEditorFragment): the grid, the permission prompt with its template list or empty state. */
public final class GalleryEditorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View contentRoot;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final View allowButton;

  @NonNull
  public final FrameLayout templateContainer;

  @NonNull
  public final View ngalleryContainer;

  @NonNull
  public final RectFrameLayout ratioFrame;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView action;

  private GalleryEditorBinding(@NonNull View rootView) {
    this.rootView = (FrameLayout) rootView;
    this.contentRoot = rootView.findViewById(R.id.content_root);
    this.recycler = rootView.findViewById(R.id.recycler);
    this.allowButton = rootView.findViewById(R.id.allow_button);
    this.templateContainer = rootView.findViewById(R.id.templateContainer);
    this.ngalleryContainer = rootView.findViewById(R.id.ngallery_container);
    this.ratioFrame = rootView.findViewById(R.id.ratio_frame);
    this.image = rootView.findViewById(R.id.image);
    this.title = rootView.findViewById(R.id.title);
    this.subtitle = rootView.findViewById(R.id.subtitle);
    this.action = rootView.findViewById(R.id.action);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new GalleryEditorBinding(root);
  }
}
