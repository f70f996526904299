package app.popup;

/** What the user did with a JoinPopup; slot is the one given to show. */
public interface JoinPopupListener {
    void onClose(int slot);

    void onJoin(int slot);
}
