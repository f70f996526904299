package app.mvp;

/**
 * Steps of a presenter's life that BasePresenter runs: createModel then attachCallbacks when the
 * presenter is made, onPageShown when its page pauses, detachCallbacks when it is released.
 */
public interface PresenterLifecycle {
    void createModel();

    void attachCallbacks();

    void onPageShown();

    void detachCallbacks();
}
