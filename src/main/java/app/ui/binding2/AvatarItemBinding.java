/*
 * Holds direct references to the views of one avatar list item, resolved once from an already
 * inflated root so callers can reach each child without repeated id lookups. The static bind
 * method is the only way to build an instance. It looks up twelve child views by id in a fixed
 * order and stops at the first one that is missing, throwing a NullPointerException that names
 * that id; otherwise it casts the root to ConstraintLayout and hands every view to the private
 * constructor. There is no inflate method here, so the caller must inflate the matching layout
 * before calling bind.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.widgets.CircleAvatarView;

/**
 * Every public field is final and set once in the constructor, so a binding keeps pointing at the
 * same views for its whole life; binding another root needs a fresh call to bind.
 */
public final class AvatarItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind fills it with the same ConstraintLayout
   * object that contentLayout receives.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleAvatarView avatarView;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final SimpleDraweeView photoImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final AppCompatTextView firstLabel;

  @NonNull
  public final AppCompatTextView secondLabel;

  @NonNull
  public final AppCompatTextView thirdLabel;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final View separator;

  /**
   * Not found by id: it is the same object as the root, so a change made through this field or
   * through getRoot affects one view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout packParent;

  @NonNull
  public final TextView desc;

  /**
   * The parameter order differs from the field order, and bind must pass its arguments in exactly
   * this order; several parameters share a type (three AppCompatTextView, three plain View), so a
   * swap there would not be caught at build time.
   */
  private AvatarItemBinding(@NonNull ConstraintLayout rootView, @NonNull CircleAvatarView avatarView,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull SimpleDraweeView photoImage,
      @NonNull TextView nameText, @NonNull AppCompatTextView firstLabel,
      @NonNull AppCompatTextView secondLabel, @NonNull AppCompatTextView thirdLabel,
      @NonNull LinearLayout actionLayout, @NonNull View separator,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout packParent, @NonNull TextView desc) {
    this.packParent = packParent;
    this.desc = desc;
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.photoImage = photoImage;
    this.nameText = nameText;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.actionLayout = actionLayout;
    this.separator = separator;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup returns null, the break leaves the
    // labelled block with id still set to that lookup's id, and the error message below reports
    // it.
    int id;
    missingId: {
      id = com.bratelio.sticker.R.id.avatar_view;
      // findChildViewById searches the views below rootView. Assigning the result to a
      // CircleAvatarView variable casts it, so a view with this id but of another class fails with
      // ClassCastException rather than the missing-view error.
      CircleAvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.photo_image;
      SimpleDraweeView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.first_label;
      AppCompatTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.second_label;
      AppCompatTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.third_label;
      AppCompatTextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.action_layout_2;
      // Found under the action_layout_2 id, which is not an id matching the field name, so the
      // layout must declare that exact id.
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.pack_parent;
      LinearLayout packParent = ViewBindings.findChildViewById(rootView, id);
      if (packParent == null) {
        break missingId;
      }

      id = com.bratelio.sticker.R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // The root view doubles as the content layout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // contentLayout goes in twice, as the root and as the content layout. The cast above runs
      // only after all twelve lookups succeed, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-view message.
      return new AvatarItemBinding(contentLayout, avatarView, topDivider, bottomDivider,
          photoImage, nameText, firstLabel, secondLabel, thirdLabel, actionLayout, separator,
          contentLayout, packParent, desc);
    }
    // getResourceName turns the numeric id into its full package:id/entry name. For example, if
    // avatar_view is found but top_divider is not, id still holds the top_divider value here and
    // the message ends with that resource's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
