package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;
import com.bratelio.sticker.widgets.CommonTitleView;
import com.facebook.drawee.view.SimpleDraweeView;

/** Binding for R.layout.edit_profile_dialog: the profile editor (title bar with save, background, avatar, name and website with their counters). */
public final class EditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonTitleView titleView;

  @NonNull
  public final SimpleDraweeView background;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView nameCount;

  @NonNull
  public final EditText websiteInput;

  @NonNull
  public final TextView websiteCount;

  private EditProfileBinding(@NonNull LinearLayout rootView, @NonNull CommonTitleView titleView, @NonNull SimpleDraweeView background, @NonNull SimpleDraweeView avatar, @NonNull EditText nameInput, @NonNull TextView nameCount, @NonNull EditText websiteInput, @NonNull TextView websiteCount) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.background = background;
    this.avatar = avatar;
    this.nameInput = nameInput;
    this.nameCount = nameCount;
    this.websiteInput = websiteInput;
    this.websiteCount = websiteCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_profile_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_view;
      CommonTitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      id = R.id.background;
      SimpleDraweeView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      id = R.id.name_input;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }
      id = R.id.name_count;
      TextView nameCount = ViewBindings.findChildViewById(rootView, id);
      if (nameCount == null) {
        break missingId;
      }
      id = R.id.website_input;
      EditText websiteInput = ViewBindings.findChildViewById(rootView, id);
      if (websiteInput == null) {
        break missingId;
      }
      id = R.id.website_count;
      TextView websiteCount = ViewBindings.findChildViewById(rootView, id);
      if (websiteCount == null) {
        break missingId;
      }
      return new EditProfileBinding((LinearLayout) rootView, titleView, background, avatar, nameInput, nameCount, websiteInput, websiteCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
