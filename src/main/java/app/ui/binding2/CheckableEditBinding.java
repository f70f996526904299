/*
 * Gives typed access to the checkable_edittext layout: a CheckBox, an EditText with label, unit
 * and category TextViews, and an inner LinearLayout, all under a LinearLayout root. inflate builds
 * the tree and defers to bind. bind looks each view up by ID in a fixed order and builds the
 * instance only when all six are found, so callers never see a null field.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

public final class CheckableEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkableEdit;

  @NonNull
  public final TextView checkableEditCategory;

  /**
   * A LinearLayout found among the root's descendants by ID, a different view from the root that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout checkableEditLayout;

  @NonNull
  public final EditText checkableEditText;

  @NonNull
  public final TextView checkableEditTextLabel;

  @NonNull
  public final TextView checkableEditTextUnit;

  private CheckableEditBinding(@NonNull final LinearLayout rootView,
      @NonNull final CheckBox checkableEdit, @NonNull final TextView checkableEditCategory,
      @NonNull final LinearLayout checkableEditLayout,
      @NonNull final EditText checkableEditText,
      @NonNull final TextView checkableEditTextLabel, @NonNull final TextView checkableEditTextUnit) {
    this.rootView = rootView;
    this.checkableEdit = checkableEdit;
    this.checkableEditCategory = checkableEditCategory;
    this.checkableEditLayout = checkableEditLayout;
    this.checkableEditText = checkableEditText;
    this.checkableEditTextLabel = checkableEditTextLabel;
    this.checkableEditTextUnit = checkableEditTextUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableEditBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated against parent for its layout params but not attached, so the call returns the new
    // root; addView then attaches it only on request.
    final View root = inflater.inflate(R.layout.checkable_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableEditBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.checkable_edit;
      // findChildViewById searches below the root's children, not the root itself, and returns
      // null when the ID is absent; the generic result is cast on assignment, so a view of another
      // class under this ID throws ClassCastException instead.
      final CheckBox checkableEdit = ViewBindings.findChildViewById(rootView, id);
      if (checkableEdit == null) {
        break missingId;
      }

      id = R.id.checkable_edit_category;
      final TextView checkableEditCategory = ViewBindings.findChildViewById(rootView, id);
      if (checkableEditCategory == null) {
        break missingId;
      }

      id = R.id.checkable_edit_layout;
      final LinearLayout checkableEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkableEditLayout == null) {
        break missingId;
      }

      id = R.id.checkable_edit_text;
      final EditText checkableEditText = ViewBindings.findChildViewById(rootView, id);
      if (checkableEditText == null) {
        break missingId;
      }

      id = R.id.checkable_edit_text_label;
      final TextView checkableEditTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkableEditTextLabel == null) {
        break missingId;
      }

      id = R.id.checkable_edit_text_unit;
      final TextView checkableEditTextUnit = ViewBindings.findChildViewById(rootView, id);
      if (checkableEditTextUnit == null) {
        break missingId;
      }

      return new CheckableEditBinding((LinearLayout) rootView, checkableEdit, checkableEditCategory,
          checkableEditLayout, checkableEditText, checkableEditTextLabel, checkableEditTextUnit);
    }
    // Example: if checkable_edit_text_label is missing, the four earlier lookups succeed, id is
    // left at R.id.checkable_edit_text_label, and the message ends in that resource's full name;
    // later IDs are never tried.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
