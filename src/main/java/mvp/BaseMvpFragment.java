package mvp;

import app.ui.tab.TabBaseFragment;

import presenter.Presenter;

import view.MvpView;

/**
 * A tab page driven by a presenter: made on first use by createPresenter, told when the page pauses,
 * and detached when the page is destroyed.
 */
public abstract class BaseMvpFragment<P> extends TabBaseFragment implements MvpView {
    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    /** The same presenter, under the name some pages use. */
    public P presenter() {
        return getPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded only if a presenter was ever created, because creation is lazy.
        if (presenter instanceof Presenter) {
            ((Presenter) presenter).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter instanceof Presenter) {
            ((Presenter) presenter).detach();
        }
        presenter = null;
    }
}
