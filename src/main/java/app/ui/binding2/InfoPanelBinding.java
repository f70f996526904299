/*
 * Holds a ConstraintLayout root and six views found beneath it by id: four text views, an image
 * view and a plain View. bind takes a view that is already inflated and checks each id in turn. It
 * either returns a binding with all six fields set or throws a NullPointerException naming the
 * resource of the first id it cannot find.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

public final class InfoPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView detail;

  @NonNull
  public final AppCompatTextView footer;

  @NonNull
  public final AppCompatTextView summary;

  @NonNull
  public final AppCompatTextView title;

  private InfoPanelBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatImageView icon, @NonNull AppCompatTextView detail,
      @NonNull AppCompatTextView footer, @NonNull AppCompatTextView summary,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.icon = icon;
    this.detail = detail;
    this.footer = footer;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Field names differ from the ids they are read from: divider comes from R.id.ivs_back, icon
    // from R.id.ivsCloseSticker, footer from R.id.btnStill and title from R.id.btnClose. Renaming
    // either a field or an id means checking both.
    missingId: {
      id = R.id.ivs_back;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivsCloseSticker;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.detail;
      AppCompatTextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.btnStill;
      AppCompatTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.summary;
      AppCompatTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.btnClose;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, which matches the lookup order. The root
      // cast needs a ConstraintLayout.
      return new InfoPanelBinding((ConstraintLayout) rootView, divider, icon, detail, footer,
          summary, title);
    }
    // This line is reached only after a break, so id holds the failed lookup's id. For example, it
    // holds R.id.detail when divider and icon were found but detail was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
