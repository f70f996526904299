package app.ui.base;

/** The app's fragment base (see base.BaseFragment). */
public abstract class BaseFragment extends base.BaseFragment {
}
