package listeners;

/** Told when the share panel shows and when it is dismissed. */
public interface OpenTimeDefaults {
    void onShow();

    void onDismiss();
}
