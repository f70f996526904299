/*
 * Callback with start, cancel, dismiss and success notifications, none carrying data.
 */
package crop.callback;

public interface ActionCallback {

    void onStart();

    void onCancel();

    void onDismiss();

    void onSuccess();

}
