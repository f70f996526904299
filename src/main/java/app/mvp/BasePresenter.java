package app.mvp;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.calrolin.common.utils.ThreadUtils;

import presenter.Presenter;
import view.MvpView;

/**
 * A presenter bound to its screen until detach. A presenter that is also a PresenterLifecycle has
 * its model created and its callbacks attached when it is made, its page hooks run on pause and its
 * callbacks detached when it is released.
 */
public abstract class BasePresenter<V extends MvpView> implements Presenter {
    private V view;

    public BasePresenter(V view) {
        this.view = view;
        if (this instanceof PresenterLifecycle) {
            ((PresenterLifecycle) this).createModel();
            ((PresenterLifecycle) this).attachCallbacks();
        }
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public FragmentActivity getContext() {
        return view == null ? null : view.getActivity();
    }

    /** Runs the action on the main thread with the view, if one is still attached then. */
    public void runOnView(Consumer<V> action) {
        ThreadUtils.runOnMain(() -> {
            V current = view;
            if (current != null) {
                action.accept(current);
            }
        });
    }

    /** Runs the action on the main thread with the view's activity, if there is one then. */
    public void runOnActivity(Consumer<FragmentActivity> action) {
        ThreadUtils.runOnMain(() -> {
            FragmentActivity activity = getContext();
            if (activity != null) {
                action.accept(activity);
            }
        });
    }

    @Override
    public void onPause() {
        if (this instanceof PresenterLifecycle) {
            ((PresenterLifecycle) this).onPageShown();
        }
    }

    @Override
    public void detach() {
        if (this instanceof PresenterLifecycle) {
            ((PresenterLifecycle) this).detachCallbacks();
        }
        view = null;
    }
}
