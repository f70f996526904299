package callbacks;

/** Result of sending a sticker from the editor. */
public interface ResultCallback {
    void onResult(boolean success);
}
