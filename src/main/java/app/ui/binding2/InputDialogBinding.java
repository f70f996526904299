/*
 * Binds the dialog_input layout: a label, an EditText inside a CardView, a state ImageView and a
 * FrameLayout, all under a LinearLayout root. Callers either go through inflate, which delegates
 * to bind, or pass an existing root to bind directly. Both routes end in the same all-or-nothing
 * lookup.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

public final class InputDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView inputDialogLabel;

  @NonNull
  public final FrameLayout inputDialogLayout;

  @NonNull
  public final EditText inputDialogText;

  /**
   * Declared as CardView, so the view under input_dialog_text_layout must be a CardView or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final CardView inputDialogTextLayout;

  @NonNull
  public final ImageView inputDialogTextState;

  private InputDialogBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView inputDialogLabel, @NonNull final FrameLayout inputDialogLayout,
      @NonNull final EditText inputDialogText,
      @NonNull final CardView inputDialogTextLayout, @NonNull final ImageView inputDialogTextState) {
    this.rootView = rootView;
    this.inputDialogLabel = inputDialogLabel;
    this.inputDialogLayout = inputDialogLayout;
    this.inputDialogText = inputDialogText;
    this.inputDialogTextLayout = inputDialogTextLayout;
    this.inputDialogTextState = inputDialogTextState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent here only shapes the root's layout params; with attachToParent false the caller must
    // add the view to a hierarchy itself.
    final View root = inflater.inflate(R.layout.dialog_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputDialogBinding bind(@NonNull final View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // exception code below, with id recording which lookup failed.
    missingId: {
      id = R.id.input_dialog_label;
      final TextView inputDialogLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogLabel == null) {
        break missingId;
      }

      id = R.id.input_dialog_layout;
      final FrameLayout inputDialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogLayout == null) {
        break missingId;
      }

      id = R.id.input_dialog_text;
      final EditText inputDialogText = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogText == null) {
        break missingId;
      }

      id = R.id.input_dialog_text_layout;
      final CardView inputDialogTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogTextLayout == null) {
        break missingId;
      }

      id = R.id.input_dialog_text_state;
      final ImageView inputDialogTextState = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogTextState == null) {
        break missingId;
      }

      // Built only after all five lookups return non-null; the root cast requires the dialog_input
      // root to be a LinearLayout.
      return new InputDialogBinding((LinearLayout) rootView, inputDialogLabel, inputDialogLayout,
          inputDialogText, inputDialogTextLayout, inputDialogTextState);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    // The thrown type is NullPointerException, and the message carries the full resource name from
    // getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
