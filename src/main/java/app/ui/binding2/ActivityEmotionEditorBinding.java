package app.ui.binding2;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** EmotionEditorActivity's content (activity_emotion_editor): the pages go into its main_container. */
public final class ActivityEmotionEditorBinding implements ViewBinding {
  private final FrameLayout rootView;

  private ActivityEmotionEditorBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityEmotionEditorBinding inflate(LayoutInflater inflater) {
    return new ActivityEmotionEditorBinding((FrameLayout) inflater.inflate(R.layout.activity_emotion_editor, null, false));
  }
}
