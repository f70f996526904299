package login;

/** Told how a login started from a screen ended, by the tag of where to return. */
public interface LoginCallback {
    void onResult(String type);
}
