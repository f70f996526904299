package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

/**
 * Binding for R.layout.ai_search_header: the text-sticker header of the AI search results. Its
 * screen imports it as SearchHeaderBinding, the name the app bar's search header already holds.
 */
public final class AiSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout loadingArea;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView emptyArea;

  @NonNull
  public final RecyclerView recyclerView;

  private AiSearchHeaderBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout loadingArea,
      @NonNull ProgressBar loading, @NonNull TextView emptyArea,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.loadingArea = loadingArea;
    this.loading = loading;
    this.emptyArea = emptyArea;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSearchHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSearchHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading_area;
      FrameLayout loadingArea = ViewBindings.findChildViewById(rootView, id);
      if (loadingArea == null) {
        break missingId;
      }
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      id = R.id.empty_area;
      TextView emptyArea = ViewBindings.findChildViewById(rootView, id);
      if (emptyArea == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      return new AiSearchHeaderBinding((LinearLayout) rootView, loadingArea, loading, emptyArea,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
