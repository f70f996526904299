/*
 * Resolves the obtenia_editor view tree into typed references: nested ConstraintLayouts, three
 * RecyclerViews, several ImageViews, a LoadingView, a CustomObteniaView overlay and a keyword
 * input built from a CardView, an AppCompatEditText and TextViews. inflate creates the tree and
 * passes its root to bind. bind looks up twenty-one IDs in a fixed order and fills
 * obteniaEditorInput from the root itself. The constructor only stores what bind found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.obtenia.CustomObteniaView;

/**
 * Holds typed references to the views of the obtenia_editor layout, resolved once in bind so
 * callers need no findViewById or casts. Every field is non-null because bind throws rather than
 * build an instance with a view absent.
 */
public final class ObteniaEditorBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; declared as ConstraintLayout, so the cast in bind decides
   * which roots are accepted.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout obteniaEditorContent;

  @NonNull
  public final ConstraintLayout obteniaEditorPanel;

  @NonNull
  public final ImageView obteniaVisibleIcon;

  @NonNull
  public final FrameLayout obteniaEditorInputFrame;

  /**
   * Typed as LoadingView, so bind accepts the view under obtenia_editor_loading only if it is that
   * class or a subclass.
   */
  @NonNull
  public final LoadingView obteniaEditorLoading;

  @NonNull
  public final FrameLayout obteniaEditorPreview;

  /**
   * Typed as the app's CustomObteniaView, so code using this field can call that class's own
   * methods without casting.
   */
  @NonNull
  public final CustomObteniaView obteniaEditorOverlay;

  @NonNull
  public final LinearLayout obteniaEditorInputLayout;

  @NonNull
  public final ImageView obteniaEditorInputClose;

  /**
   * The only field bind fills without an ID lookup; no ID is searched for it, and it takes the
   * root directly.
   */
  @NonNull
  public final ConstraintLayout obteniaEditorInput;

  @NonNull
  public final ImageView obteniaEditorInputSearchClose;

  /**
   * One of three RecyclerViews here, told apart only by their IDs; none is configured in this
   * class, so adapters and layout managers must be attached elsewhere before they show items.
   */
  @NonNull
  public final RecyclerView obteniaEditorList;

  @NonNull
  public final RecyclerView obteniaEditorCategories;

  @NonNull
  public final LinearLayout obteniaEditorCategoryLayout;

  @NonNull
  public final TextView obteniaEditorTitle;

  @NonNull
  public final ConstraintLayout obteniaEditorEmptyLayout;

  @NonNull
  public final RecyclerView obteniaEditorLinkList;

  @NonNull
  public final CardView obteniaEditorKeywordInput;

  @NonNull
  public final ConstraintLayout obteniaEditorInputContent;

  /**
   * Typed as AppCompatEditText, which extends EditText, so the view under
   * obtenia_editor_input_field must be that class or a subclass.
   */
  @NonNull
  public final AppCompatEditText obteniaEditorInputField;

  @NonNull
  public final TextView obteniaEditorInputHint;

  @NonNull
  public final TextView obteniaEditorInputLabel;

  /**
   * Private, so bind is the only way to obtain an instance; argument order must match the order
   * bind passes views in, since many parameters share a type and a swap would still compile.
   */
  private ObteniaEditorBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout obteniaEditorContent,
      @NonNull final ConstraintLayout obteniaEditorPanel,
      @NonNull final ImageView obteniaVisibleIcon, @NonNull final FrameLayout obteniaEditorInputFrame,
      @NonNull final LoadingView obteniaEditorLoading,
      @NonNull final FrameLayout obteniaEditorPreview,
      @NonNull final CustomObteniaView obteniaEditorOverlay,
      @NonNull final LinearLayout obteniaEditorInputLayout,
      @NonNull final ImageView obteniaEditorInputClose,
      @NonNull final ConstraintLayout obteniaEditorInput,
      @NonNull final ImageView obteniaEditorInputSearchClose,
      @NonNull final RecyclerView obteniaEditorList,
      @NonNull final RecyclerView obteniaEditorCategories,
      @NonNull final LinearLayout obteniaEditorCategoryLayout,
      @NonNull final TextView obteniaEditorTitle,
      @NonNull final ConstraintLayout obteniaEditorEmptyLayout,
      @NonNull final RecyclerView obteniaEditorLinkList,
      @NonNull final CardView obteniaEditorKeywordInput,
      @NonNull final ConstraintLayout obteniaEditorInputContent,
      @NonNull final AppCompatEditText obteniaEditorInputField,
      @NonNull final TextView obteniaEditorInputHint,
      @NonNull final TextView obteniaEditorInputLabel) {
    // Plain reference assignments; the constructor does no lookups or checks of its own and relies
    // on bind for both.
    this.rootView = rootView;
    this.obteniaEditorContent = obteniaEditorContent;
    this.obteniaEditorPanel = obteniaEditorPanel;
    this.obteniaVisibleIcon = obteniaVisibleIcon;
    this.obteniaEditorInputFrame = obteniaEditorInputFrame;
    this.obteniaEditorLoading = obteniaEditorLoading;
    this.obteniaEditorPreview = obteniaEditorPreview;
    this.obteniaEditorOverlay = obteniaEditorOverlay;
    this.obteniaEditorInputLayout = obteniaEditorInputLayout;
    this.obteniaEditorInputClose = obteniaEditorInputClose;
    // obteniaEditorInput is the same object as rootView, so anything done to it also affects the
    // view returned by getRoot.
    this.obteniaEditorInput = obteniaEditorInput;
    this.obteniaEditorInputSearchClose = obteniaEditorInputSearchClose;
    this.obteniaEditorList = obteniaEditorList;
    this.obteniaEditorCategories = obteniaEditorCategories;
    this.obteniaEditorCategoryLayout = obteniaEditorCategoryLayout;
    this.obteniaEditorTitle = obteniaEditorTitle;
    this.obteniaEditorEmptyLayout = obteniaEditorEmptyLayout;
    this.obteniaEditorLinkList = obteniaEditorLinkList;
    this.obteniaEditorKeywordInput = obteniaEditorKeywordInput;
    this.obteniaEditorInputContent = obteniaEditorInputContent;
    this.obteniaEditorInputField = obteniaEditorInputField;
    this.obteniaEditorInputHint = obteniaEditorInputHint;
    this.obteniaEditorInputLabel = obteniaEditorInputLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout type rather than View, narrowing the ViewBinding return so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static ObteniaEditorBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates with parent for layout params but without attaching, then adds the root to parent
    // only when attachToParent is true, which requires a non-null parent.
    final View root = inflater.inflate(R.layout.obtenia_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the freshly inflated tree, so a layout that lacks a required ID fails here on
    // the first inflation.
    return bind(root);
  }

  @NonNull
  public static ObteniaEditorBinding bind(@NonNull final View rootView) {
    // Tracks the current lookup's ID so the exception after the labeled block can name the first
    // view that was missing.
    int id;
    missingId: {
      id = R.id.obtenia_editor_content;
      // Each lookup searches below the root's children, not the root; a null result breaks out at
      // once, so later IDs are not tried.
      final ConstraintLayout obteniaEditorContent = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorContent == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_panel;
      final ConstraintLayout obteniaEditorPanel = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorPanel == null) {
        break missingId;
      }

      id = R.id.obtenia_visible_icon;
      final ImageView obteniaVisibleIcon = ViewBindings.findChildViewById(rootView, id);
      if (obteniaVisibleIcon == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_input_frame;
      final FrameLayout obteniaEditorInputFrame = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorInputFrame == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_loading;
      final LoadingView obteniaEditorLoading = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorLoading == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_preview;
      final FrameLayout obteniaEditorPreview = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorPreview == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_overlay;
      // If the view under this ID is not a CustomObteniaView, the cast made on assignment throws
      // ClassCastException rather than the missing-view exception below.
      final CustomObteniaView obteniaEditorOverlay = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorOverlay == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_input_layout;
      final LinearLayout obteniaEditorInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorInputLayout == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_input_close;
      final ImageView obteniaEditorInputClose = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorInputClose == null) {
        break missingId;
      }

      // This view is the root of the layout itself
      final ConstraintLayout obteniaEditorInput = (ConstraintLayout) rootView;

      // Between the root cast and this line id still holds R.id.obtenia_editor_input_close, but
      // the root cast never breaks to the exception code, so the message cannot name input_close
      // for a failure elsewhere.
      id = R.id.obtenia_editor_input_search_close;
      final ImageView obteniaEditorInputSearchClose = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorInputSearchClose == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_list;
      final RecyclerView obteniaEditorList = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorList == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_categories;
      final RecyclerView obteniaEditorCategories = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorCategories == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_category_layout;
      final LinearLayout obteniaEditorCategoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorCategoryLayout == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_title;
      final TextView obteniaEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorTitle == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_empty_layout;
      final ConstraintLayout obteniaEditorEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorEmptyLayout == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_link_list;
      final RecyclerView obteniaEditorLinkList = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorLinkList == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_keyword_input;
      final CardView obteniaEditorKeywordInput = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorKeywordInput == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_input_content;
      final ConstraintLayout obteniaEditorInputContent = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorInputContent == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_input_field;
      final AppCompatEditText obteniaEditorInputField = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorInputField == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_input_hint;
      final TextView obteniaEditorInputHint = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorInputHint == null) {
        break missingId;
      }

      id = R.id.obtenia_editor_input_label;
      // Last lookup; an absent obtenia_editor_input_label is only noticed after all twenty earlier
      // views were found.
      final TextView obteniaEditorInputLabel = ViewBindings.findChildViewById(rootView, id);
      if (obteniaEditorInputLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is passed twice, once as the root and
      // once as obteniaEditorInput.
      return new ObteniaEditorBinding((ConstraintLayout) rootView, obteniaEditorContent,
          obteniaEditorPanel, obteniaVisibleIcon, obteniaEditorInputFrame,
          obteniaEditorLoading, obteniaEditorPreview, obteniaEditorOverlay,
          obteniaEditorInputLayout, obteniaEditorInputClose, obteniaEditorInput,
          obteniaEditorInputSearchClose, obteniaEditorList, obteniaEditorCategories,
          obteniaEditorCategoryLayout, obteniaEditorTitle, obteniaEditorEmptyLayout,
          obteniaEditorLinkList, obteniaEditorKeywordInput, obteniaEditorInputContent,
          obteniaEditorInputField, obteniaEditorInputHint, obteniaEditorInputLabel);
    }
    // Example: if obtenia_editor_title is missing, thirteen lookups pass, id holds
    // R.id.obtenia_editor_title, and getResourceName turns it into a full name ending in
    // id/obtenia_editor_title for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
