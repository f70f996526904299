package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds layout od.
 */
public final class MemeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView indexText;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CardView clickView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView text;

  @NonNull
  public final ConstraintLayout container2;

  @NonNull
  public final CardView clickView2;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView text2;

  private MemeItemBinding(@NonNull LinearLayout rootView, @NonNull TextView indexText, @NonNull ConstraintLayout container, @NonNull CardView clickView, @NonNull ImageView img, @NonNull ImageView text, @NonNull ConstraintLayout container2, @NonNull CardView clickView2, @NonNull ImageView img2, @NonNull ImageView text2) {
    this.rootView = rootView;
    this.indexText = indexText;
    this.container = container;
    this.clickView = clickView;
    this.img = img;
    this.text = text;
    this.container2 = container2;
    this.clickView2 = clickView2;
    this.img2 = img2;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.od, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemeItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.index_text;
      TextView indexText = ViewBindings.findChildViewById(rootView, id);
      if (indexText == null) {
        break missingId;
      }
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      id = R.id.click_view;
      CardView clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }
      id = R.id.text;
      ImageView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }
      id = R.id.container2;
      ConstraintLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }
      id = R.id.click_view2;
      CardView clickView2 = ViewBindings.findChildViewById(rootView, id);
      if (clickView2 == null) {
        break missingId;
      }
      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }
      id = R.id.text2;
      ImageView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }
      return new MemeItemBinding((LinearLayout) rootView, indexText, container, clickView, img, text, container2, clickView2, img2, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
