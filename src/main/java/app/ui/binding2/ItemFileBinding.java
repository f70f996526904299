package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

/**
 * Binds R.layout.item_file: a saved sticker file's preview with a lock badge.
 */
public final class ItemFileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemFileIv;

  @NonNull
  public final ImageView lockIv;

  private ItemFileBinding(@NonNull FrameLayout rootView, @NonNull ImageView itemFileIv, @NonNull ImageView lockIv) {
    this.rootView = rootView;
    this.itemFileIv = itemFileIv;
    this.lockIv = lockIv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_file_iv;
      ImageView itemFileIv = ViewBindings.findChildViewById(rootView, id);
      if (itemFileIv == null) {
        break missingId;
      }
      id = R.id.lock_iv;
      ImageView lockIv = ViewBindings.findChildViewById(rootView, id);
      if (lockIv == null) {
        break missingId;
      }
      return new ItemFileBinding((FrameLayout) rootView, itemFileIv, lockIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
