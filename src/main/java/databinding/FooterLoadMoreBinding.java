package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds R.layout.footer_load_more: the loading, no-more and load-more views and the store-link group.
 */
public final class FooterLoadMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView noMore;

  @NonNull
  public final TextView clickLoadMore;

  @NonNull
  public final Group gpLoadMore;

  private FooterLoadMoreBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar loading, @NonNull TextView noMore, @NonNull TextView clickLoadMore, @NonNull Group gpLoadMore) {
    this.rootView = rootView;
    this.loading = loading;
    this.noMore = noMore;
    this.clickLoadMore = clickLoadMore;
    this.gpLoadMore = gpLoadMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterLoadMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      id = R.id.no_more;
      TextView noMore = ViewBindings.findChildViewById(rootView, id);
      if (noMore == null) {
        break missingId;
      }
      id = R.id.click_load_more;
      TextView clickLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (clickLoadMore == null) {
        break missingId;
      }
      id = R.id.gp_load_more;
      Group gpLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (gpLoadMore == null) {
        break missingId;
      }
      return new FooterLoadMoreBinding((ConstraintLayout) rootView, loading, noMore, clickLoadMore, gpLoadMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
