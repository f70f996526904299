package presenter;

/** A screen's presenter: told when the screen pauses, and detached when it is released. */
public interface Presenter {
    void onPause();

    void detach();
}
