package app.ui.binding2;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** The emotion editor's EditorSaveActivity content (activity_editor_save): its pages go into container. */
public final class ActivityEditorSaveBinding implements ViewBinding {
  private final FrameLayout rootView;

  private ActivityEditorSaveBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityEditorSaveBinding inflate(LayoutInflater inflater) {
    return new ActivityEditorSaveBinding((FrameLayout) inflater.inflate(R.layout.activity_editor_save, null, false));
  }
}
