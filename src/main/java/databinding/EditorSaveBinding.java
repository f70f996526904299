package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/**
 * Binds R.layout.editor_save: the maker's save page (previews for one, two or more results, tags,
 * publish switch, save-to-pack and done, and the send panel's parent).
 */
public final class EditorSaveBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout contentLayout;
  public final ImageView backBtn;
  public final View singleContainer;
  public final ImageView singleImage;
  public final View doubleContainer;
  public final ImageView doubleImage1;
  public final ImageView doubleImage2;
  public final FrameLayout multiContainer;
  public final RecyclerView multiList;
  public final LinearLayout menuLayout;
  public final View addTagLayout;
  public final TextView addTagText;
  public final LinearLayout tagContainer;
  public final SwitchCompat publicSwitch;
  public final View saveToPack;
  public final View doneBtn;
  public final TextView doneText;
  public final FrameLayout sendParent;

  private EditorSaveBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.contentLayout = rootView;
    this.backBtn = rootView.findViewById(R.id.backBtn);
    this.singleContainer = rootView.findViewById(R.id.singleContainer);
    this.singleImage = rootView.findViewById(R.id.singleImage);
    this.doubleContainer = rootView.findViewById(R.id.doubleContainer);
    this.doubleImage1 = rootView.findViewById(R.id.doubleImage1);
    this.doubleImage2 = rootView.findViewById(R.id.doubleImage2);
    this.multiContainer = rootView.findViewById(R.id.multiContainer);
    this.multiList = rootView.findViewById(R.id.multiList);
    this.menuLayout = rootView.findViewById(R.id.menuLayout);
    this.addTagLayout = rootView.findViewById(R.id.addTagLayout);
    this.addTagText = rootView.findViewById(R.id.addTagText);
    this.tagContainer = rootView.findViewById(R.id.tagContainer);
    this.publicSwitch = rootView.findViewById(R.id.publicSwitch);
    this.saveToPack = rootView.findViewById(R.id.saveToPack);
    this.doneBtn = rootView.findViewById(R.id.doneBtn);
    this.doneText = rootView.findViewById(R.id.doneText);
    this.sendParent = rootView.findViewById(R.id.sendParent);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static EditorSaveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new EditorSaveBinding((ConstraintLayout) root);
  }
}
