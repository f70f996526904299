package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/**
 * Binds R.layout.crop_base_dialog_result_container: CropResultDialog's sheet (bottomSheet), whose
 * result_fragment_container holds the result page.
 */
public final class CropBaseDialogResultContainerBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final FrameLayout bottomSheet;

  private CropBaseDialogResultContainerBinding(CoordinatorLayout rootView) {
    this.rootView = rootView;
    this.bottomSheet = rootView.findViewById(R.id.bottom_sheet);
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CropBaseDialogResultContainerBinding bind(View rootView) {
    return new CropBaseDialogResultContainerBinding((CoordinatorLayout) rootView);
  }

  public static CropBaseDialogResultContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.crop_base_dialog_result_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
