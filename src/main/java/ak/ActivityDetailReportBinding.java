package ak;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

/**
 * Binds activity_detail_report: the title bar above the report_content_container that holds the
 * report form.
 */
public final class ActivityDetailReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTitleBar titleBar;

  private ActivityDetailReportBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailReportBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_detail_report, null, false);
    return new ActivityDetailReportBinding((LinearLayout) root);
  }
}
