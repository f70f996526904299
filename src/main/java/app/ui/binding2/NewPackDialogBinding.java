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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

/**
 * Binds new_pack_dialog: the pack name, the publish switch and box, the terms and the buttons.
 */
public final class NewPackDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText packNameEditText;

  @NonNull
  public final View editTextRedStar;

  @NonNull
  public final SwitchCompat portalSwitch;

  @NonNull
  public final CheckBox portalCheckBox;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  private NewPackDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText packNameEditText, @NonNull View editTextRedStar, @NonNull SwitchCompat portalSwitch, @NonNull CheckBox portalCheckBox, @NonNull TextView termsText, @NonNull TextView cancelButton, @NonNull TextView confirmButton) {
    this.rootView = rootView;
    this.packNameEditText = packNameEditText;
    this.editTextRedStar = editTextRedStar;
    this.portalSwitch = portalSwitch;
    this.portalCheckBox = portalCheckBox;
    this.termsText = termsText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_pack_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPackDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.pack_name_edit_text;
      EditText packNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (packNameEditText == null) {
        break missingId;
      }

      id = R.id.edit_text_red_star;
      View editTextRedStar = ViewBindings.findChildViewById(rootView, id);
      if (editTextRedStar == null) {
        break missingId;
      }

      id = R.id.portal_switch;
      SwitchCompat portalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (portalSwitch == null) {
        break missingId;
      }

      id = R.id.portal_check_box;
      CheckBox portalCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (portalCheckBox == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new NewPackDialogBinding((LinearLayout) rootView, packNameEditText, editTextRedStar, portalSwitch, portalCheckBox, termsText, cancelButton, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
