package guide;

/** A guide's spotlight listener under the names the list screens give its calls. */
public interface GuideListener extends spotlight.Listener {
    void onGuideShown();

    void onGuideDismissed();

    @Override
    default void onShow() {
        onGuideShown();
    }

    @Override
    default void onDismiss() {
        onGuideDismissed();
    }
}
