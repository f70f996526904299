package app.sticker.helper;

/**
 * Holds the app's one pack download session.
 */
public class DownloadManagerHolder {
    private static final DownloadManagerHolder INSTANCE = new DownloadManagerHolder();

    private final PackDownloadHub session = new PackDownloadHub();

    public static DownloadManagerHolder getInstance() {
        return INSTANCE;
    }

    public PackDownloadHub getSession() {
        return session;
    }

    public PackDownloadHub getDownloadManager() {
        return session;
    }
}
