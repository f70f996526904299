package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/**
 * Binds R.layout.activity_save_to_pack: an empty host for the pack sheets.
 */
public final class ActivitySaveToPackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivitySaveToPackBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySaveToPackBinding inflate(@NonNull LayoutInflater inflater) {
    return new ActivitySaveToPackBinding((FrameLayout) inflater.inflate(R.layout.activity_save_to_pack, null, false));
  }
}
