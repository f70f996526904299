package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

/**
 * Binds activity_pack_feedback: the title bar, the reasons, the free-text box, the submit area and
 * the thank-you view shown after a submit.
 */
public final class ActivityPackFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTitleBar titleBar;

  @NonNull
  public final LinearLayout reasonContainer;

  @NonNull
  public final EditText reportContent;

  @NonNull
  public final View submitContainer;

  @NonNull
  public final View submitButton;

  @NonNull
  public final View reportSuccessContainer;

  private ActivityPackFeedbackBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.reasonContainer = rootView.findViewById(R.id.reasonContainer);
    this.reportContent = rootView.findViewById(R.id.reportContent);
    this.submitContainer = rootView.findViewById(R.id.submitContainer);
    this.submitButton = rootView.findViewById(R.id.submitButton);
    this.reportSuccessContainer = rootView.findViewById(R.id.reportSuccessContainer);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPackFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPackFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pack_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActivityPackFeedbackBinding((LinearLayout) root);
  }
}
