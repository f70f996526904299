/*
 * Receives a confirmed image URI string, or a cancel or dismiss notification.
 */
package crop.callback;

public interface ConfirmDialogCallback {

    void onConfirm(String imageUri);

    void onCancel();

    void onDismiss();

}
