package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/** Binds item_add_more: a full-width row with one add button. */
public final class AddMoreItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addButton;

  private AddMoreItemBinding(@NonNull FrameLayout rootView, @NonNull TextView addButton) {
    this.rootView = rootView;
    this.addButton = addButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMoreItemBinding bind(@NonNull View rootView) {
    TextView addButton = ViewBindings.findChildViewById(rootView, R.id.add_button);
    if (addButton == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.add_button)));
    }
    return new AddMoreItemBinding((FrameLayout) rootView, addButton);
  }
}
