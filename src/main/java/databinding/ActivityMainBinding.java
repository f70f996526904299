package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import app.ui.binding2.AppBarHeaderBinding;
import com.bratelio.sticker.R;

/** Views of layout/activity_main. */
public final class ActivityMainBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final CoordinatorLayout mainContainer;
    public final AppBarHeaderBinding appbarLayout;
    public final FrameLayout appContent;
    public final FrameLayout navigationContainer;
    public final FrameLayout fabFrame;

    private ActivityMainBinding(FrameLayout rootView) {
        this.rootView = rootView;
        mainContainer = rootView.findViewById(R.id.main_container);
        appbarLayout = AppBarHeaderBinding.bind(rootView.findViewById(R.id.appbar_layout));
        appContent = rootView.findViewById(R.id.app_content);
        navigationContainer = rootView.findViewById(R.id.navigation_container);
        fabFrame = rootView.findViewById(R.id.fab_frame);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding((FrameLayout) root);
    }
}
